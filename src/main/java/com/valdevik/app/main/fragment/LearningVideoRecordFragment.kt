/*
 * Lists the user's course video learning records page by page inside the learning-progress pager.
 * loadData requests the course-type progress for currentPage, clears the list first on refresh,
 * appends the results and reports whether more may follow. An EventProgressBean posted on the bus
 * resets to page 1 and reloads.
 */
package com.valdevik.app.main.fragment

import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.ColorUtils
import com.eightbitlab.rxbus.Bus
import com.eightbitlab.rxbus.registerInBus
import com.valdevik.app.ToastDialogCallback
import com.valdevik.app.api.LearningProgressApi
import com.valdevik.app.bean.EventProgressBean
import com.valdevik.app.bean.LearningProgressBean
import com.valdevik.app.core.RetrofitClient
import com.valdevik.app.core.base.BaseListFragment
import com.valdevik.app.core.exception.RequestException
import com.valdevik.app.core.extension.launchNet
import com.valdevik.app.main.adapter.LearningVideoRecordAdapter
import com.valdevik.kaogong.R

class LearningVideoRecordFragment : BaseListFragment() {


    private val api: LearningProgressApi by lazy {
        RetrofitClient.getInstance().create(LearningProgressApi::class.java)
    }
    private val adapter = LearningVideoRecordAdapter()


    override fun initViewAfterView() {
        super.initViewAfterView()
        smartRefreshView.setBackgroundColor(ColorUtils.getColor(R.color.transparent))
        set12ItemDecoration()

    }

    /**
     * currentPage is sent as page. The base class is assumed to advance it between loads.
     */
    override fun loadData(refresh: Boolean) {
        launchNet(
            api.learningProgressAsync(
                type = "course",
                page = currentPage
            ), object : ToastDialogCallback<LearningProgressBean>() {
                override fun onSuccess(result: LearningProgressBean) {
                    // Clearing only on refresh keeps earlier pages in place when a further page is
                    // appended.
                    if (refresh) mAdapter.data.clear()
                    mAdapter.addData(result.list)
                    // An empty page tells the base class there is nothing more to load; a
                    // non-empty page allows another load.
                    loadFinished(result.list.isNotEmpty())
                }

                override fun onError(e: RequestException) {
                    super.onError(e)
                    // A failed request also ends the loading state with no more pages, after the
                    // parent callback has handled the error.
                    loadFinished(false)
                }

            }, scope)
    }


    override fun setListener() {
        Bus.bus.ofType(EventProgressBean::class.java).subscribe {

            // Setting page 1 before initData makes the reload start from the first page;
            // registerInBus records the subscription under this fragment.
            currentPage = 1
            initData()
        }.registerInBus(this)
    }

    override val mAdapter: LearningVideoRecordAdapter
        get() = adapter

    override fun layoutManager() = LinearLayoutManager(mContext)

}
