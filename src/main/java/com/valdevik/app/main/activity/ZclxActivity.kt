/*
 * Shows a paged list of exams fetched from HomeApi, filtered by a code, a year and an exam type
 * held in three mutable fields. A FilterBarView added to the header overwrites those fields when a
 * filter is chosen and then triggers a refresh. Each later loadData call sends the new values
 * together with the base class's current page. Results are appended to ExamListAdapter, and the
 * list is cleared first on a refresh.
 */
package com.valdevik.app.main.activity

import android.content.Context
import android.content.Intent
import androidx.recyclerview.widget.LinearLayoutManager
import com.valdevik.app.ToastDialogCallback
import com.valdevik.app.api.HomeApi
import com.valdevik.app.bean.ExamListBean
import com.valdevik.app.core.RetrofitClient
import com.valdevik.app.core.base.BaseListActivity
import com.valdevik.app.core.exception.RequestException
import com.valdevik.app.core.extension.launchNet
import com.valdevik.app.main.adapter.ExamListAdapter
import com.valdevik.app.widget.FilterBarView
import com.valdevik.kaogong.R

/**
 * 模拟自测
 */
class ZclxActivity : BaseListActivity() {

    private val api by lazy { RetrofitClient.getInstance().create(HomeApi::class.java) }
    private val examAdapter = ExamListAdapter()
    private val filterBarView by lazy { FilterBarView(activity) }
    /**
     * These defaults are what the first request sends before any filter is picked; the empty year
     * is passed through unchanged.
     */
    private var code = "sakg"
    private var year = ""
    private var examType = "6"

    override val mAdapter get() = examAdapter
    override fun layoutManager() = LinearLayoutManager(activity)

    override fun initViewAfterView() {
        super.initViewAfterView()
        setToolbar("模拟自测", true)
        toolbarRightImg.setImageResource(R.mipmap.ic_search)
        // The search screen is opened with fixed arguments, so it does not receive the filter
        // currently chosen here.
        toolbarRightImg.setOnClickListener {
            SearchActivity.start(activity, "examSearch", "6")
        }
        filterBarView.init("mnzc")
        setGrayBackground()
        set12ItemDecoration()
        filterBarView.setOnFilterSelectedListener(object : FilterBarView.OnFilterSelectedListener {
            override fun onFilterSelected(category: String, result: FilterBarView.FilterResult) {
                // All three fields are replaced from the filter result before the refresh starts,
                // so the next request never mixes old and new filter values.
                this@ZclxActivity.code = result.code
                this@ZclxActivity.year = result.year
                this@ZclxActivity.examType = result.examType
                this@ZclxActivity.showLoading()
                this@ZclxActivity.onRefresh(smartRefreshView)
            }

        })

        llHeader.addView(filterBarView)

    }

    override fun loadData(refresh: Boolean) {
        launchNet(api.getExamListByTypeCodeAsync(currentPage, code, examType, year),
                object : ToastDialogCallback<List<ExamListBean>>() {
                    override fun onSuccess(result: List<ExamListBean>) {
                        // Clearing only on refresh lets load-more pages accumulate; loadFinished
                        // receives false when a page comes back empty.
                        if (refresh) mAdapter.data.clear()
                        mAdapter.addData(result)
                        loadFinished(result.isNotEmpty())
                    }
                    // A failed request still calls loadFinished(false) after the callback's own
                    // error handling has run.
                    override fun onError(e: RequestException) {
                        super.onError(e)
                        loadFinished(false)
                    }
                }, scope)
    }

    override fun hasToolbar() = true

    companion object Launcher {
        fun start(context: Context) = context.startActivity(Intent(context, ZclxActivity::class.java))
    }
}
