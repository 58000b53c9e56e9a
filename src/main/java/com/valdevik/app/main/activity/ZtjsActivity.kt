/*
 * Shows a single-column list of competition topics, fetched from TestCenterApi with type 3, below
 * a fixed header layout. Load-more is switched off, and every successful load reports
 * loadFinished(false), so the list holds one page. Before the items reach ZtjsAdapter, each one is
 * given a width and height chosen by its order_num.
 */
package com.valdevik.app.main.activity

import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import com.valdevik.app.ToastDialogCallback
import com.valdevik.app.api.TestCenterApi
import com.valdevik.app.bean.ZtjsBean
import com.valdevik.app.core.RetrofitClient
import com.valdevik.app.core.base.BaseListActivity
import com.valdevik.app.core.extension.launchNet
import com.valdevik.app.core.widget.GridSpacingItemDecoration
import com.valdevik.app.main.adapter.ZtjsAdapter
import com.valdevik.kaogong.R

/**
 * 专题竞赛
 */
class ZtjsActivity : BaseListActivity() {
    /**
     * Paging is turned off for this screen, so only refreshes call loadData.
     */
    override var openloadMore = false
    private val api by lazy { RetrofitClient.getInstance().create(TestCenterApi::class.java) }
    private val adapter = ZtjsAdapter()
    override val mAdapter get() = adapter
    override fun loadData(refresh: Boolean) {
        launchNet(api.getCourseTypeAsync(3),
                object : ToastDialogCallback<List<ZtjsBean.Data>>(){
                    override fun onSuccess(result: List<ZtjsBean.Data>) {
                        if(refresh) mAdapter.data.clear()
                        result.forEach {
                            // An item whose order_num is "1" gets 173 by 253; any other value gets
                            // 173 by 135.
                            if(it.order_num == "1") {
                                it.width=173
                                it.height=253
                            } else {
                                it.width=173
                                it.height=135
                            }
                        }
                        mAdapter.addData(result)
                        loadFinished(false)
                    }
                }, scope)
    }

    /**
     * A grid with one span lays items out like a vertical list.
     */
    override fun layoutManager() = GridLayoutManager(activity, 1)

    override fun initViewAfterView() {
        super.initViewAfterView()
        setToolbar("专题竞赛", true)
        mAdapter.addHeaderView(View.inflate(activity, R.layout.head_ztjs, null))
        setGrayBackground()
        // The decoration is built with the same span count of 1 as the layout manager, so its
        // spacing of 10 is computed for one column.
        recyclerView.addItemDecoration(GridSpacingItemDecoration(1, 10, true))
    }

    override fun hasToolbar() = true
}
