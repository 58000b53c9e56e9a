/*
 * Lists study materials filtered by a filter bar, and lets the user toggle collect on each item.
 * The filter bar sits above the list. Choosing a filter copies its code, info type and year into
 * fields, shows loading and refreshes, so the next loadData request carries the new filters. A
 * child click on a row sends a collect request for that item. On success it flips the item's
 * is_collect flag locally, without reloading the list.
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

/**
 * 用途：学习资料列表页（学习资料 Tab）。
 */
class StudyResourceFragment : BaseListFragment() {

    private val api by lazy { RetrofitClient.getInstance().create(NewsApi::class.java) }
    override val mAdapter = NewsInfoAdapter()

    /**
     * Built on first access, which is the addView in initViewAfterView.
     */
    private val filterBar by lazy {
        FilterBarView(mContext).apply { init("xxzl") }
    }

    override fun layoutManager() = LinearLayoutManager(context)

    override fun initViewAfterView() {
        super.initViewAfterView()
        // Added only after super.initViewAfterView has run, so llContain is set up by the base
        // first.
        llContain.addView(filterBar)
        setGrayBackground()
        set12ItemDecoration()

        // Any child click on a row toggles collect for that row; which child views are clickable
        // is set in the adapter.
        mAdapter.setOnItemChildClickListener { _, _, position -> toggleCollect(position) }

        filterBar.setOnFilterSelectedListener(object : FilterBarView.OnFilterSelectedListener {
            override fun onFilterSelected(category: String, result: FilterBarView.FilterResult) {
                // The fields are written before onRefresh, so the refresh request reads the new
                // filter values.
                code = result.code
                infoType = result.infoType
                year = result.year
                showLoading()
                onRefresh(smartRefreshView)
            }
        })
    }

    /**
     * The starting filter is code "sakg" with a blank info type and year, until the filter bar
     * reports a choice.
     */
    private var code = "sakg"
    private var infoType = ""
    private var year = ""

    override fun loadData(refresh: Boolean) {
        launchNet(api.getStudyLearning(code, infoType, year, page = currentPage),
            object : ToastDialogCallback<List<NewsBean>>() {
                override fun onSuccess(result: List<NewsBean>) {
                    // On paging the old rows stay, and the new page is appended after them.
                    if (refresh) mAdapter.data.clear()
                    mAdapter.addData(result)
                    // An empty page ends the paging, as an error does.
                    loadFinished(result.isNotEmpty())
                }

                override fun onError(e: RequestException) {
                    // Keeps the base callback's error handling, then passes false to loadFinished.
                    super.onError(e)
                    loadFinished(false)
                }
            }, scope)
    }

    private fun toggleCollect(position: Int) {
        // The item is captured when the request starts, so a refresh before the reply arrives
        // does not move the toggle to another item.
        val item = mAdapter.data[position]
        launchNet(api.learningCollect(item.learning_id),
            object : ToastDialogCallback<String>(dialog = dialog("加载中")) {
                override fun onSuccess(result: String) {
                    // The flag changes only after the server accepts the request; "1" becomes "0",
                    // and any other value, including empty, becomes "1".
                    item.is_collect =
                        if (item.is_collect == "1") "0" else "1"
                    // Rebinds every row rather than one position, so the change shows even if the
                    // item's index moved after a refresh.
                    mAdapter.notifyDataSetChanged()
                }
            }, this.scope)
    }
}
