/*
 * Pages through the exam papers related to one course. It follows the same flow as the
 * related-course list: the id comes from the arguments, and loadData requests the page at
 * currentPage. Each non-empty page is appended to RelevantPapersAdapter.
 */
package com.valdevik.app.main.fragment

import androidx.core.os.bundleOf
import androidx.recyclerview.widget.LinearLayoutManager
import com.valdevik.app.ToastDialogCallback
import com.valdevik.app.api.VideoApi
import com.valdevik.app.bean.ExamListBean
import com.valdevik.app.core.RetrofitClient
import com.valdevik.app.core.base.BaseListFragment
import com.valdevik.app.core.exception.RequestException
import com.valdevik.app.core.extension.launchNet
import com.valdevik.app.core.widget.GridSpacingItemDecoration
import com.valdevik.app.main.adapter.RelevantPapersAdapter

class RelevantPapersFragment : BaseListFragment() {

    companion object {
        /**
         * The id is stored under "courseId", the key courseId later reads. With no arguments the
         * lazy value falls back to an empty string.
         */
        fun newInstance(courseId: String) : RelevantPapersFragment {
            return RelevantPapersFragment().apply {
                arguments = bundleOf("courseId" to courseId)
            }
        }
    }

    private val courseId by lazy {
        arguments?.getString("courseId") ?: ""
    }

    /**
     * The API is created on first access, which is the first loadData call.
     */
    private val api by lazy {
        RetrofitClient.getInstance().create(VideoApi::class.java)
    }

    override var openRefresh: Boolean = false

    override var openLoading: Boolean = false

    override fun initViewAfterView() {
        super.initViewAfterView()
        setGrayBackground()
        recyclerView.addItemDecoration(GridSpacingItemDecoration(1, 10, true))
    }

    /**
     * The refresh flag is ignored, so earlier pages stay in the adapter. Which page is fetched
     * depends only on currentPage at call time.
     */
    override fun loadData(refresh: Boolean) {
        launchNet(api.relevantPapersAsync(courseId, page = currentPage), object : ToastDialogCallback<List<ExamListBean>>(false) {
            override fun onSuccess(result: List<ExamListBean>) {
                // An empty page is not added, and it ends the paging.
                if (result.isNotEmpty()) {
                    mAdapter.addData(result)
                }

                loadFinished(result.isNotEmpty())
            }

            override fun onError(e: RequestException) {
                super.onError(e)
                // A failed request ends with the same loadFinished(false) as an empty page, after
                // super.onError has handled the exception.
                loadFinished(false)
            }
        }, scope)
    }

    override val mAdapter: RelevantPapersAdapter = RelevantPapersAdapter()

    override fun layoutManager(): LinearLayoutManager = LinearLayoutManager(mContext)

}
