/*
 * Pages through the courses related to one course. newInstance puts the id in the arguments, and
 * courseId reads it back lazily. Each loadData call requests the page at currentPage and adds the
 * results to the adapter.
 */
package com.valdevik.app.main.fragment

import androidx.core.os.bundleOf
import androidx.recyclerview.widget.LinearLayoutManager
import com.valdevik.app.ToastDialogCallback
import com.valdevik.app.api.VideoApi
import com.valdevik.app.bean.CourseBean
import com.valdevik.app.core.RetrofitClient
import com.valdevik.app.core.base.BaseListFragment
import com.valdevik.app.core.exception.RequestException
import com.valdevik.app.core.extension.launchNet
import com.valdevik.app.core.widget.GridSpacingItemDecoration
import com.valdevik.app.main.adapter.RelevantCourseAdapter

class RelevantCourseFragment : BaseListFragment() {

    companion object {
        /**
         * The key must match the one courseId reads. If it differs, every request goes out with an
         * empty id.
         */
        fun newInstance(courseId: String) : RelevantCourseFragment {
            return RelevantCourseFragment().apply {
                arguments = bundleOf("courseId" to courseId)
            }
        }
    }

    private val courseId by lazy {
        arguments?.getString("courseId") ?: ""
    }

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
     * The refresh flag is not used here. Each page is appended after the earlier ones, and
     * currentPage is read when the call is made.
     */
    override fun loadData(refresh: Boolean) {
        // The callback is built with false, as in the papers list, while the PDF list uses the
        // default constructor.
        launchNet(api.relevantCourseAsync(courseId, page = currentPage), object : ToastDialogCallback<List<CourseBean>>(false) {
            override fun onSuccess(result: List<CourseBean>) {
                if (result.isNotEmpty()) {
                    mAdapter.addData(result)
                }
                // This passes true only when the page had items. Ten courses give true, and an
                // empty list gives false, the same value the error path passes.
                loadFinished(result.isNotEmpty())
            }

            override fun onError(e: RequestException) {
                super.onError(e)
                loadFinished(false)
            }
        }, scope)
    }

    override val mAdapter: RelevantCourseAdapter = RelevantCourseAdapter()

    override fun layoutManager(): LinearLayoutManager = LinearLayoutManager(mContext)

}
