/*
 * Shows every subject from HomeApi's resource statistics in one unpaged list. When the activity is
 * started with a non-empty "type" string extra, it keeps the same data but changes the title and
 * switches the adapter into select mode.
 */
package com.valdevik.app.main.activity

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.LogUtils
import com.valdevik.app.ToastDialogCallback
import com.valdevik.app.api.HomeApi
import com.valdevik.app.bean.HomeClassicBean
import com.valdevik.app.core.RetrofitClient
import com.valdevik.app.core.base.BaseListActivity
import com.valdevik.app.core.extension.launchNet
import com.valdevik.app.main.adapter.HomeClassicAdapter
import com.valdevik.kaogong.R

class HomeClassicActivity : BaseListActivity() {

    /**
     * Load-more is off, so the base list never asks for a further page.
     */
    override var openloadMore: Boolean = false

    override val mAdapter = HomeClassicAdapter()

    override fun initViewAfterView() {
        super.initViewAfterView()
        // This default title is replaced below when a type is given.
        setToolbar(getString(R.string.all_the_subjects), true)
        recyclerView.setBackgroundColor(ContextCompat.getColor(this,R.color.line_color))

        // Any non-empty type switches to picking a subject for a paper type rather than browsing.
        if (type.isNotEmpty()) {
            LogUtils.e("选择试卷类型")
            setToolbar("选择科目", true)
            mAdapter.enableSelectMode()
        }
    }

    override fun loadData(refresh: Boolean) {
        launchNet(
            request = homeApi.resourceStatisticsAsync(),
            callback = object : ToastDialogCallback<List<HomeClassicBean>>() {
                override fun onSuccess(data: List<HomeClassicBean>) {
                    // Load-more is off, so every load is the whole list: a pull to refresh
                    // replaces it.
                    if (refresh) mAdapter.data.clear()
                    mAdapter.addData(data)
                }
            }, scope = scope
        )
    }

    private val homeApi by lazy { RetrofitClient.getInstance().create(HomeApi::class.java) }
    /**
     * A missing extra becomes "", which keeps the normal browsing mode.
     */
    private val type by lazy { intent.getStringExtra("type") ?: "" }

    override fun layoutManager(): LinearLayoutManager {
        return LinearLayoutManager(this)
    }

    override fun hasToolbar() = true

    companion object
}
