/*
 * Shows a single-column list of CourseBean items fetched page by page from VideoApi. When a row is
 * tapped, it marks that row selected and posts the item over RxBus. This fragment supplies the
 * adapter, layout manager and request. The paging state it reads (currentPage, scope,
 * loadFinished) comes from BaseListFragment.
 */
package com.valdevik.app.main.fragment

import androidx.recyclerview.widget.GridLayoutManager
import com.eightbitlab.rxbus.Bus
import com.valdevik.app.ToastDialogCallback
import com.valdevik.app.api.VideoApi
import com.valdevik.app.bean.CourseBean
import com.valdevik.app.core.RetrofitClient
import com.valdevik.app.core.base.BaseListFragment
import com.valdevik.app.core.exception.RequestException
import com.valdevik.app.core.extension.launchNet
import com.valdevik.app.core.widget.GridSpacingItemDecoration
import com.valdevik.app.main.adapter.DailyLessonAdapter

class DailyLessonFragment : BaseListFragment() {
    /**
     * Set to false for this list, overriding BaseListFragment's openloadMore.
     */
    override var openloadMore: Boolean = false
    override val mAdapter = DailyLessonAdapter()
    /**
     * A GridLayoutManager with span count 1 lays rows out as one column, and the spacing
     * decoration below is built with the same span count of 1.
     */
    override fun layoutManager(): GridLayoutManager {
        return GridLayoutManager(mContext, 1)
    }

    companion object {
        fun create(): DailyLessonFragment {
            return DailyLessonFragment()
        }
    }

    /**
     * Built from the shared RetrofitClient instance on first use, so the service is created only
     * when the first request is made.
     */
    private val api: VideoApi by lazy {
        RetrofitClient.getInstance().create(VideoApi::class.java)
    }

    override fun initViewAfterView() {
        super.initViewAfterView()
        setGrayBackground()
        recyclerView.addItemDecoration(GridSpacingItemDecoration(1, 10, true))
        // The selection is updated before the item is posted, so subscribers receive the same
        // CourseBean that the adapter has just marked as selected.
        mAdapter.setOnItemClickListener { adapter, view, position ->
            mAdapter.setSelectedPosition(position)
            Bus.send(mAdapter.data[position])
        }
    }

    override fun loadData(refresh: Boolean) {
        launchNet(api.getEveryListAsync(page = currentPage), object : ToastDialogCallback<List<CourseBean>>(false) {
            override fun onSuccess(result: List<CourseBean>) {
                // A refresh empties the adapter first, so the new page replaces the existing rows
                // instead of being appended to them.
                if (refresh) {
                    mAdapter.data.clear()
                }
                // An empty page adds nothing, yet loadFinished still gets true, so an empty result
                // is reported the same way as a full one.
                if(result.isNotEmpty()){
                    mAdapter.addData(result)
                }
                loadFinished(true)
            }

            // On failure the parent callback handles the error first, then loadFinished gets false
            // and existing rows stay in place.
            override fun onError(e: RequestException) {
                super.onError(e)
                loadFinished(false)
            }

        }, scope)
    }
}
