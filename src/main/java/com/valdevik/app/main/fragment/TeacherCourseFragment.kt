/*
 * Lists one lecturer's courses, one page at a time. newInstance stores the speaker code in the
 * arguments. loadData sends it as lecturer_code along with the current page, and each reply is
 * appended to CourseListAdapter after the list is cleared on refresh.
 */
package com.valdevik.app.main.fragment

import androidx.core.os.bundleOf
import androidx.recyclerview.widget.LinearLayoutManager
import com.valdevik.app.ToastDialogCallback
import com.valdevik.app.api.HomeApi
import com.valdevik.app.bean.CourseBean
import com.valdevik.app.core.RetrofitClient
import com.valdevik.app.core.base.BaseListFragment
import com.valdevik.app.core.exception.RequestException
import com.valdevik.app.core.extension.launchNet
import com.valdevik.app.main.adapter.CourseListAdapter

/**
 * 用途：老师详情里的课程列表。
 */
class TeacherCourseFragment : BaseListFragment() {
    /**
     * Nullable, and read once on first access; loadData turns null into an empty string.
     */
    private val speakerCode by lazy { arguments?.getString("speakerCode") }
    private val courseId by lazy { arguments?.getString("courseId") ?: "" }
    /**
     * Built on first use, and shared by every page request of this fragment.
     */
    private val api by lazy { RetrofitClient.getInstance().create(HomeApi::class.java) }
    override val mAdapter: CourseListAdapter = CourseListAdapter()
    /**
     * Overridden to false here, while the other two list fragments in this package leave the base
     * value.
     */
    override var openLoading = false
    override fun layoutManager() = LinearLayoutManager(mContext)
    /**
     * Uses the same gray background and item spacing as the other list pages.
     */
    override fun initViewAfterView() { super.initViewAfterView(); setGrayBackground(); set12ItemDecoration() }
    /**
     * A missing speakerCode is sent as an empty string. An empty page, or an error, ends the
     * paging.
     */
    override fun loadData(refresh: Boolean) { launchNet(api.getMainCourseAsync(page = currentPage, lecturer_code = speakerCode ?: ""), object : ToastDialogCallback<List<CourseBean>>(false) { override fun onSuccess(result: List<CourseBean>) { if (refresh) mAdapter.data.clear(); mAdapter.addData(result); loadFinished(result.isNotEmpty()) }; override fun onError(e: RequestException) { super.onError(e); loadFinished(false) } }, scope) }
    /**
     * Only the speakerCode key is written, and it must match the key read by the lazy property, or
     * the request sends an empty lecturer code.
     */
    companion object { fun newInstance(speakerCode: String) = TeacherCourseFragment().apply { arguments = bundleOf("speakerCode" to speakerCode) } }
}
