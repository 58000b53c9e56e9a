/*
 * Shows a one-column list of calendar entries fetched from TestCenterApi, built on
 * BaseListActivity. The base class drives loadData and reads mAdapter and layoutManager. Load-more
 * is switched off, and the request takes no paging arguments, so each call returns the full list.
 */
package com.valdevik.app.main.activity

import androidx.recyclerview.widget.LinearLayoutManager
import com.valdevik.app.ToastDialogCallback
import com.valdevik.app.api.TestCenterApi
import com.valdevik.app.bean.CalendarBean
import com.valdevik.app.core.RetrofitClient
import com.valdevik.app.core.base.BaseListActivity
import com.valdevik.app.core.exception.RequestException
import com.valdevik.app.core.extension.launchNet
import com.valdevik.app.main.adapter.ExamCalendarAdapter

/**
 * 月历  列表
 */
class ExamCalendarActivity : BaseListActivity() {

    override fun hasToolbar(): Boolean {
        return true
    }
    /**
     * Turns off load-more in the base list, because getCalendarAsync has no page parameter and a
     * second page would only repeat the first.
     */
    override var openloadMore: Boolean = false

    private val adapter = ExamCalendarAdapter()
    private val api: TestCenterApi by lazy { RetrofitClient.getInstance().create(TestCenterApi::class.java) }

    override fun initViewAfterView() {
        super.initViewAfterView()

        setToolbar("月历",true)
    }


    /**
     * When refresh is true, old rows are cleared before the new result is added,
     * so rows are not duplicated. Otherwise the result is appended.
     */
    override fun loadData(refresh: Boolean) {
        launchNet(api.getCalendarAsync(), object : ToastDialogCallback<List<CalendarBean.Calendar>>() {
            override fun onSuccess(result: List<CalendarBean.Calendar>) {
                //刷新
                if (refresh) {
                    mAdapter.data.clear()
                }
                mAdapter.addData(result)
            }

            // super runs first to keep the inherited error handling. Then showError puts the page
            // into its error state.
            override fun onError(e: RequestException) {
                super.onError(e)
                showError()
            }

        }, scope)
    }

    /**
     * This always returns the same adapter instance, so the base class and loadData work on one
     * list.
     */
    override val mAdapter: ExamCalendarAdapter
        get() = adapter

    override fun layoutManager(): LinearLayoutManager {
        return LinearLayoutManager(activity)
    }
}
