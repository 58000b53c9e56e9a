/*
 * Loads a paged list of news items for this screen and lets the user filter and bookmark them. The
 * filter bar above the list writes its selection into four fields, then shows loading and asks for
 * a refresh. loadData sends those fields with the base class's currentPage, and it either replaces
 * or appends the adapter's rows. Tapping an item's child view sends a toggle request for that
 * item, and its local is_collect flag flips only after success.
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

//招考资讯
class ExamNewsFragment : BaseListFragment() {

    /**
     * Lazy, so the Retrofit service is built on first request, not at construction.
     */
    private val api by lazy {
        RetrofitClient.getInstance().create(NewsApi::class.java)
    }

    // 筛选控件（来自公共组件）
    private val filterBar by lazy {
        // Needs mContext, so the first access must come after the fragment has a context;
        // initViewAfterView is that first access.
        FilterBarView(mContext).apply {
            init("zkzx")
        }
    }

    // 筛选参数
    private var code = "sakg"         // 默认：sakg
    private var attr = ""         // 子筛选
    private var area = ""          // 地区
    private var year = ""          // 年份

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
        mAdapter.setType("zkzx")

        // The position indexes mAdapter.data directly, so it must still match the row shown when
        // the click fires.
        mAdapter.setOnItemChildClickListener { _, _, position ->
            collectRecruitment(position)
        }

        // 设置筛选回调
        filterBar.setOnFilterSelectedListener { _, result ->
            code  = result.code
            attr  = result.attr
            area  = result.area
            year  = result.year
            // All four fields are set before the refresh, so the next loadData request carries the
            // new selection.
            showLoading()
            onRefresh(smartRefreshView)
        }
    }

    private fun collectRecruitment(position: Int) {
        // The item is captured when the click happens, so a refresh before the request returns
        // does not move the toggle to another item.
        val item = mAdapter.data[position]
        launchNet(request = api.collectRecruitmentInfo(item.recruitment_id),
            callback = object : ToastDialogCallback<String>(dialog = dialog("加载中")) {
                override fun onSuccess(result: String) {
                    item.apply {
                        // "1" becomes "0"; any other value becomes "1".
                        is_collect = if (is_collect=="1") "0" else "1"
                    }
                    mAdapter.notifyDataSetChanged()
                }
            }, scope = scope)
    }


    override fun loadData(isRefresh: Boolean) {
        launchNet(
            request = api.getRecruitmentInfo(code,area,attr,year,currentPage),
            callback = object : ToastDialogCallback<List<NewsBean>>() {
                override fun onSuccess(result: List<NewsBean>) {
                    // On a refresh the old rows are dropped first, so rows from an earlier filter
                    // do not stay above the new page.
                    if (isRefresh) {
                        mAdapter.data.clear()
                    }
                    mAdapter.addData(result)
                    // An empty page passes false and a non-empty page passes true.
                    loadFinished(result.isNotEmpty())
                }
                override fun onError(e: RequestException) {
                    super.onError(e)
                    // A failed request also ends loading with false, after the parent callback's
                    // own error handling.
                    loadFinished(false)
                }
            },
            scope = scope
        )
    }

}
