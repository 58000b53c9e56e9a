/*
 * Shows a paged list of "history today" entries under a header for the current day, fetched from
 * VideoApi through launchNet. The fields page, month and day are shared state that every loadList
 * call reads when it builds its request: load-more raises page by one, and pull to refresh sets
 * page back to 1 and clears the date. Picking a date from the filter sets month and day for
 * exactly one request, whose result opens the player instead of updating the list. Each success
 * also rebinds the header click to the entry in that response.
 */
package com.valdevik.app.main.activity

import android.widget.DatePicker
import androidx.recyclerview.widget.LinearLayoutManager
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import com.xzwzz.raisebook.core.utils.StatusBarUtil
import com.valdevik.app.ToastDialogCallback
import com.valdevik.app.api.VideoApi
import com.valdevik.app.bean.HistoryDayBean
import com.valdevik.app.core.RetrofitClient
import com.valdevik.app.core.base.BaseActivity
import com.valdevik.app.core.exception.RequestException
import com.valdevik.app.core.extension.launchNet
import com.valdevik.app.core.extension.uiThread
import com.valdevik.app.main.HistoryTodayPlayActivity
import com.valdevik.app.main.adapter.HistoryTodayAdapter
import com.valdevik.app.widget.MyDatePickerDialog
import com.valdevik.kaogong.R
import kotlinx.android.synthetic.main.activity_history_today.*
import java.util.Calendar

class HistoryTodayActivity : BaseActivity(), OnRefreshListener, OnLoadMoreListener {

    private val api: VideoApi by lazy { RetrofitClient.getInstance().create(VideoApi::class.java) }
    /**
     * Empty means no date filter; only the date picker sets it, and only for the duration of one
     * loadList call.
     */
    private var day = ""
    private var month = ""
    private val historyAdapter by lazy { HistoryTodayAdapter() }

    private fun showDatePicker() {
        val calendar = Calendar.getInstance()
        MyDatePickerDialog(
            activity,
            object : MyDatePickerDialog.OnDateSetListener {
                override fun onDateSet(dp: DatePicker, year: Int, month: Int, dayOfMonth: Int) {
                    // The listener gets a zero-based month, matching the Calendar.MONTH value the
                    // dialog was opened with, so it is shifted by one: 2 is sent as "3".
                    this@HistoryTodayActivity.month = (month + 1).toString()
                    this@HistoryTodayActivity.day = dayOfMonth.toString()
                    // Picking a date opens the player for that day's entry directly, without
                    // touching the list or the header; the date is sent with that request only, so
                    // later pages of the list stay on the current day.
                    this@HistoryTodayActivity.loadList(isRefresh = true, toPlayer = true)
                    // Clearing right after the call is enough, because the historyTodayAsync
                    // arguments were already read when loadList built the request.
                    this@HistoryTodayActivity.month = ""
                    this@HistoryTodayActivity.day = ""
                }
            },
            calendar[Calendar.YEAR],
            calendar[Calendar.MONTH],
            calendar[Calendar.DATE]
        ).show()
    }

    override fun getContentView(): Int = R.layout.activity_history_today

    /**
     * Runs through uiThread(500), then ends the refresh animation. It either locks load-more as
     * finished or ends the current load-more, depending on hasNextData.
     */
    private fun loadFinished(hasNextData: Boolean) {
        uiThread(500) {
            mSmartRefreshLayout.finishRefresh(100)
            if (!hasNextData) {
                mSmartRefreshLayout.finishLoadMoreWithNoMoreData()
            } else {
                mSmartRefreshLayout.finishLoadMore(200)
            }
        }
    }

    override fun initView() {

        StatusBarUtil.setPaddingSmart(activity, ll_top)
        mSmartRefreshLayout.setOnRefreshListener(this)
        mSmartRefreshLayout.setOnLoadMoreListener(this)
        mRecyclerView.apply {
            adapter = this@HistoryTodayActivity.getAdapter()
            layoutManager = LinearLayoutManager(activity)
        }

        registerLoadingLoadsir()

        // The first load runs only after the adapter is attached, so that addData has a list to
        // fill.
        loadList(isRefresh = true, toPlayer = false)

        imgClose.setOnClickListener { finish() }
        tv_filter.setOnClickListener { showDatePicker() }
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // The page is raised before the request, so loadList asks for the next page.
        this.page++
        loadList(isRefresh = false, toPlayer = false)
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        this@HistoryTodayActivity.page = 1
        this@HistoryTodayActivity.month = ""
        this@HistoryTodayActivity.day = ""
        loadList(isRefresh = true, toPlayer = false)
        // Re-enables load-more, which an earlier empty page or error may have locked.
        mSmartRefreshLayout.resetNoMoreData()
    }

    /**
     * Page numbers are one-based; 1 is the first page, as set by onRefresh.
     */
    private var page = 1

    /**
     * isRefresh clears the adapter before adding the new page. toPlayer skips the header and list
     * and opens the player for the response's today entry.
     */
    private fun loadList(isRefresh: Boolean, toPlayer: Boolean) {
        launchNet(
            request = getVideoApi()
                .historyTodayAsync(page = page, month = month, day = day),
            callback = object : ToastDialogCallback<HistoryDayBean>() {
                override fun onSuccess(data: HistoryDayBean) {
                    if (!toPlayer) {
                        // For example, red_month 3 and red_day 15 are shown as "3月15日".
                        tv_today_time.text =
                            "${data.today.red_month}月${data.today.red_day}日"
                        tv_today_time2.text = data.today.redhistory_name
                        if (isRefresh) {
                            getAdapter().data.clear()
                        }
                        getAdapter().addData(data.list)

                        // An empty page ends the paging, as a failed request does.
                        loadFinished(data.list.isNotEmpty())
                    } else {
                        openPlayer(
                            data.today.redhistory_name,
                            data.today.rid.toString(),
                            data.today.red_image,
                            data.today.redplay_url
                        )
                    }
                    // This is also set in the toPlayer case, so after picking a date, tapping the
                    // header opens the picked day's entry until the next list load.
                    ll_today.setOnClickListener {
                        openPlayer(
                            data.today.redhistory_name,
                            data.today.rid.toString(),
                            data.today.red_image,
                            data.today.redplay_url
                        )
                    }
                }

                override fun onError(e: RequestException) {
                    super.onError(e)
                    // An error marks the list as having no more data, so load-more stays off until
                    // a pull to refresh.
                    loadFinished(false)
                }

            },
            scope = scope
        )
    }

    private fun openPlayer(title: String, id: String, image: String, url: String) {
        HistoryTodayPlayActivity.launch(
            activity,
            title,
            id,
            image,
            url
        )
    }

    private fun getAdapter(): HistoryTodayAdapter {
        return historyAdapter
    }

    private fun getVideoApi(): VideoApi {
        return api
    }
}
