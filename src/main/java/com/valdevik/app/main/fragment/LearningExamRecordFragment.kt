/*
 * Shows a paged list of exam learning-progress records inside the base list fragment's refreshable
 * view. loadData asks the API for the current page with type "exam". On success it appends that
 * page and passes loadFinished whether the page held any items; on error it passes false. A
 * progress event on the bus sets currentPage back to 1 and reloads through initData. The adapter
 * field is what mAdapter hands to the base class.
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
import com.valdevik.app.main.adapter.LearningExamRecordAdapter
import com.valdevik.kaogong.R

class LearningExamRecordFragment : BaseListFragment() {

    /**
     * The Retrofit service is created on first use, not when the
     * fragment is constructed.
     */
    private val api by lazy { RetrofitClient.getInstance().create(LearningProgressApi::class.java) }

    /**
     * Kept in a field so that mAdapter returns the same instance on every read.
     */
    private val adapter = LearningExamRecordAdapter()

    override fun initViewAfterView() {
        super.initViewAfterView()
        smartRefreshView.setBackgroundColor(ColorUtils.getColor(R.color.transparent))
        set12ItemDecoration()
    }

    override fun loadData(refresh: Boolean) {
        launchNet(
            api.learningProgressAsync(type = "exam", page = currentPage),
            object : ToastDialogCallback<LearningProgressBean>() {
                override fun onSuccess(result: LearningProgressBean) {
                    // On a refresh the old rows are dropped before the new page is added, so
                    // reloading page 1 does not repeat entries.
                    if (refresh) mAdapter.data.clear()
                    mAdapter.addData(result.list)
                    // An empty page passes false; for example, page 3 coming back with zero items
                    // calls loadFinished(false).
                    loadFinished(result.list.isNotEmpty())
                }

                override fun onError(exception: RequestException) {
                    super.onError(exception)
                    // The base callback handles the error first, and loading is still closed with
                    // false.
                    loadFinished(false)
                }
            }, scope
        )
    }

    override fun setListener() {
        // A progress event restarts the list from the first page
        Bus.bus.ofType(EventProgressBean::class.java)
            .subscribe {
                // currentPage is reset before initData so that the new request starts from the
                // first page.
                currentPage = 1
                initData()
            }
            .registerInBus(this)
    }

    override val mAdapter: LearningExamRecordAdapter
        get() = adapter

    override fun layoutManager(): LinearLayoutManager = LinearLayoutManager(mContext)

}
