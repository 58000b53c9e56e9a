/*
 * Shows a paged list of courses filtered by type, used with "0" and "1" for the in-progress and
 * completed course tabs. The source argument picks both the look and the endpoint: "xxjl" gives a
 * top-padded list with thin dividers loaded from allCourseProgressAsync, and anything else gives a
 * gray background with set12ItemDecoration, loaded from courseProgressAsync. newInstance packs
 * both values into the bundle that the lazy fields read.
 */
package com.valdevik.app.main.fragment

import androidx.core.os.bundleOf
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.ConvertUtils
import com.valdevik.app.ToastDialogCallback
import com.valdevik.app.divider
import com.valdevik.app.api.VideoApi
import com.valdevik.app.bean.CourseBean
import com.valdevik.app.core.RetrofitClient
import com.valdevik.app.core.base.BaseListFragment
import com.valdevik.app.core.exception.RequestException
import com.valdevik.app.core.extension.launchNet
import com.valdevik.app.main.adapter.CourseListAdapter

// 学习中的课程/已完成的课程
class MyCourseFragment : BaseListFragment() {

    /**
     * A missing argument gives an empty string, which is still sent as the type filter.
     */
    private val type by lazy {
        arguments?.getString("type") ?: ""
    }
    private val source by lazy {
        arguments?.getString("source") ?: ""
    }
    private val api: VideoApi by lazy {
        RetrofitClient.getInstance().create(VideoApi::class.java)
    }
    private val adapter = CourseListAdapter()


    override fun initViewAfterView() {
        super.initViewAfterView()
        if (source == "xxjl") {
            recyclerView.setPadding(0, ConvertUtils.dp2px(6f), 0, 0)
            recyclerView.divider(mContext, 1f)
        } else {
            setGrayBackground()
            set12ItemDecoration()
        }
        // The adapter also gets the source, including the empty string when none was given.
        mAdapter.setListType(source)
    }

    override fun loadData(refresh: Boolean) {

        val call =
            if (source == "xxjl") api.allCourseProgressAsync(
                type,
                page = currentPage

            )
            else api.courseProgressAsync(
                type,
                page = currentPage

            )
        launchNet(call, object : ToastDialogCallback<List<CourseBean>>(false) {
            override fun onSuccess(result: List<CourseBean>) {
                if (refresh) mAdapter.data.clear()
                mAdapter.addData(result)
                // An empty result ends paging; a non-empty one allows another load, and a refresh
                // replaces the list instead of appending.
                loadFinished(result.isNotEmpty())
            }

            override fun onError(e: RequestException) {
                super.onError(e)
                loadFinished(false)
            }

        }, scope)
    }

    override val mAdapter: CourseListAdapter
        get() = adapter

    override fun layoutManager() = LinearLayoutManager(mContext)

    companion object {
        // source defaults to empty, which selects the non-"xxjl" branch in both initViewAfterView
        // and loadData.
        fun newInstance(type: String, source: String = "") = MyCourseFragment().apply {
            arguments = bundleOf("type" to type, "source" to source)
        }
    }
}
