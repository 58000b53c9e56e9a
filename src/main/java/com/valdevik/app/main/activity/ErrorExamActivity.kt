/*
 * Lists the user's error papers for the exam type in AppSettings.typeCode2 in a vertical list with
 * dividers. BaseListActivity drives loading through loadData, which requests the page numbered
 * currentPage. On success the adapter rows are replaced or extended before loadFinished(true) is
 * reported. A failed request keeps the existing rows, runs the base callback's error handling and
 * reports loadFinished(false).
 */
package com.valdevik.app.main.activity

import androidx.recyclerview.widget.LinearLayoutManager
import com.valdevik.app.AppSettings
import com.valdevik.app.ToastDialogCallback
import com.valdevik.app.divider
import com.valdevik.app.api.TestCenterApi
import com.valdevik.app.bean.ErrorExamBean
import com.valdevik.app.core.RetrofitClient
import com.valdevik.app.core.base.BaseListActivity
import com.valdevik.app.core.exception.RequestException
import com.valdevik.app.core.extension.launchNet
import com.valdevik.app.main.adapter.ErrorExamAdapter
import com.valdevik.kaogong.R

class ErrorExamActivity : BaseListActivity() {
    /**
     * Both pull-to-refresh and load-more are turned off for this list.
     */
    override var openRefresh: Boolean = false
    override var openloadMore: Boolean = false

    override fun initViewAfterView() {
        super.initViewAfterView()
        setToolbar(getString(R.string.ctzj), true)
        recyclerView.divider(this, 1F)

    }


    private val api: TestCenterApi by lazy { RetrofitClient.getInstance().create(TestCenterApi::class.java) }

    override fun loadData(refresh: Boolean) {
        launchNet(api.getErrPapersAsync(typeCode = AppSettings.typeCode2, page = currentPage),
                object : ToastDialogCallback<List<ErrorExamBean.Data>>() {
                    override fun onSuccess(result: List<ErrorExamBean.Data>) {
                        if (refresh) {
                            // A refresh drops the existing rows before the new page is
                            // appended; otherwise the results are added after what is already
                            // shown.
                            mAdapter.data.clear()
                        }
                        mAdapter.addData(result)
                        loadFinished(true)
                    }

                    //加载失败
                    override fun onError(e: RequestException) {
                        // The base handler runs first, then loadFinished(false) reports the
                        // failure without touching the rows already shown.
                        super.onError(e)
                        loadFinished(false)
                    }
                },scope)
    }

    /**
     * The adapter is created eagerly at construction, unlike the lazy api, and loadData's success
     * callback fills it.
     */
    override val mAdapter = ErrorExamAdapter()

    override fun layoutManager()= LinearLayoutManager(this)


    override fun hasToolbar(): Boolean =true
}
