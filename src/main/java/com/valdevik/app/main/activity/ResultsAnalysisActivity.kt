/*
 * Shows a paged list of results-analysis entries fetched through HomeApi. The list base class
 * calls loadData, which starts requestResults in the activity's scope. On success the rows are
 * filtered by exam style, then either replace the adapter data on page 1 or are appended to it.
 * Both the success and error paths report to loadFinished whether more data came back.
 */
package com.valdevik.app.main.activity

import androidx.recyclerview.widget.LinearLayoutManager
import com.valdevik.app.ToastDialogCallback
import com.valdevik.app.divider
import com.valdevik.app.api.HomeApi
import com.valdevik.app.bean.ResultsAnalysisBean
import com.valdevik.app.core.RetrofitClient
import com.valdevik.app.core.base.BaseListActivity
import com.valdevik.app.core.exception.RequestException
import com.valdevik.app.core.extension.launchNet
import com.valdevik.app.main.adapter.ResultsAnalysisAdapter
import com.valdevik.kaogong.R

class ResultsAnalysisActivity: BaseListActivity() {

    /**
     * Created on first access, so the Retrofit service is built only when the first page is
     * requested.
     */
    private val homeApi by lazy { RetrofitClient.getInstance().create(HomeApi::class.java) }
    private val resultsAdapter = ResultsAnalysisAdapter()

    override fun layoutManager() = LinearLayoutManager(activity)

    override fun setListener() {
        mAdapter.setOnItemClickListener { _, _, position ->
        }
    }

    /**
     * Returns the same resultsAdapter instance each time, so the base class and onSuccess work on
     * one shared data list.
     */
    override val mAdapter get() = resultsAdapter
    override fun hasToolbar() = true
    override fun initViewAfterView() {
        super.initViewAfterView()
        setToolbar(getString(R.string.results_analysis), true)
        recyclerView.divider(activity, 1f)
    }

    override fun loadData(refresh: Boolean) {
        requestResults()
    }

    private fun requestResults() {
        // currentPage comes from the list base class, and the refresh flag is not passed on;
        // paging state lives there, and page 1 replaces the rows.
        launchNet(homeApi.resultsAnalysisAsync(page = currentPage),
                object : ToastDialogCallback<List<ResultsAnalysisBean>>() {

                    override fun onSuccess(result: List<ResultsAnalysisBean>) {
                        // only exam styles above 2 are listed; unparsable styles are skipped
                        val shownResults = ArrayList<ResultsAnalysisBean>()
                        result.forEach {
                            try {
                                // For example, examStyle "3" is kept, "2" or "0" is dropped, and a
                                // non-numeric value throws and is ignored by the catch.
                                if (Integer.parseInt(it.examStyle) > 2) {
                                    shownResults.add(it)
                                }
                            } catch (ignored: Exception) {
                            }
                        }
                            // Clearing runs after filtering, so a first page whose rows are all
                            // filtered out still empties the list.
                            if (currentPage == 1) mAdapter.data.clear()
                            mAdapter.addData(shownResults)
                            // This passes the size of the unfiltered page: five rows that all have
                            // style 1 add nothing to the list, yet pass true.
                            loadFinished(result.isNotEmpty())
                    }

                    override fun onError(e: RequestException) {
                        super.onError(e)
                        // The base handler runs first, then false is passed so the list stops
                        // loading.
                        loadFinished(false)
                    }
                }, scope)
    }
}
