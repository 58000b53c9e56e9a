/*
 * Shows the paged list for this screen, filtered only by area, in the same way as the news list.
 * The filter bar stores the selected area, shows loading and asks for a refresh, and loadData then
 * calls getExamWebsite with that area and currentPage. No item click handling is set here.
 */
package com.valdevik.app.main.fragment

import androidx.recyclerview.widget.LinearLayoutManager
import com.valdevik.app.ToastDialogCallback
import com.valdevik.app.api.NewsApi
import com.valdevik.app.bean.NewsBean
import com.valdevik.app.core.RetrofitClient
import com.valdevik.app.core.base.BaseListFragment
import com.valdevik.app.core.exception.RequestException
import com.valdevik.app.core.extension.launchNet
import com.valdevik.app.main.adapter.NewsInfoAdapter
import com.valdevik.app.widget.FilterBarView

//官方网站
class ExamWebsiteFragment : BaseListFragment() {
    private val api by lazy {
        RetrofitClient.getInstance().create(NewsApi::class.java)
    }

    /**
     * Lazy and built with mContext, so initViewAfterView, its first access, must run after the
     * fragment has a context.
     */
    private val filterBar by lazy {
        FilterBarView(mContext).apply {
            init("zkgw")
        }
    }

    private var area = ""          // 地区

    private val adapter: NewsInfoAdapter = NewsInfoAdapter()

    override val mAdapter =  adapter

    override fun layoutManager(): LinearLayoutManager {
        return LinearLayoutManager(context)
    }

    override fun initViewAfterView() {
        super.initViewAfterView()
        // 添加筛选控件到布局顶部
        llContain.addView(filterBar)
        setGrayBackground()

        set12ItemDecoration()
        // The adapter gets the same type string as the filter bar.
        mAdapter.setType("zkgw")

        filterBar.setOnFilterSelectedListener { _, result ->
            area = result.area
            showLoading()
            // area is set before the refresh, so the next request uses the new selection.
            onRefresh(smartRefreshView)
        }
    }

    override fun loadData(isRefresh: Boolean) {
        launchNet(
            request = api.getExamWebsite(area,currentPage),
            callback = object : ToastDialogCallback<List<NewsBean>>() {
                override fun onSuccess(result: List<NewsBean>) {
                    // A refresh clears the old rows first; any other load appends to them.
                    if (isRefresh) {
                        mAdapter.data.clear()
                    }
                    mAdapter.addData(result)
                    // A non-empty page passes true and an empty page passes false; errors also end
                    // with false.
                    loadFinished(result.isNotEmpty())
                }
                override fun onError(e: RequestException) {
                    super.onError(e)
                    loadFinished(false)
                }
            },
            scope = scope
        )
    }
}
