/*
 * Searches teachers and shows them in a paged list. A lazily inflated search header is added to
 * the base list's container. Each load sends the header's current text and the base class's
 * currentPage to moreTeachersAsync, and the callback replaces or appends adapter rows, then calls
 * loadFinished.
 */
package com.valdevik.app.main.fragment

import android.view.View
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.ColorUtils
import com.xzwzz.raisebook.core.utils.StatusBarUtil
import com.valdevik.app.ToastDialogCallback
import com.valdevik.app.api.HomeApi
import com.valdevik.app.bean.TeacherBean
import com.valdevik.app.core.RetrofitClient
import com.valdevik.app.core.base.BaseListFragment
import com.valdevik.app.core.exception.RequestException
import com.valdevik.app.core.extension.launchNet
import com.valdevik.app.main.adapter.TeacherListAdapter
import com.valdevik.kaogong.R
import kotlinx.android.synthetic.main.head_search2.view.*
import org.jetbrains.anko.backgroundColor

class TeacherListFragment : BaseListFragment() {

    companion object {
        fun newInstance(title: String): TeacherListFragment {
            return TeacherListFragment().apply {
                arguments = bundleOf("title" to title)
            }
        }
    }

    /**
     * Inflated lazily without a parent, so it only appears on screen once initViewAfterView adds
     * it to llContain.
     */
    private val headView by lazy { View.inflate(mContext, R.layout.head_search2, null) }
    private val title by lazy { arguments?.getString("title") ?: "" }
    private val api by lazy { RetrofitClient.getInstance().create(HomeApi::class.java) }

    override val mAdapter = TeacherListAdapter()

    override fun layoutManager(): LinearLayoutManager {
        return LinearLayoutManager(activity)
    }

    override fun initViewAfterView() {
        super.initViewAfterView()
        llContain.addView(headView)
        StatusBarUtil.setPaddingSmart(mContext, headView)
        smartRefreshView.backgroundColor = ColorUtils.getColor(R.color.transparent)
        set12ItemDecoration()
    }

    /**
     * The refresh flag is ignored, and which page is fetched depends only on currentPage.
     */
    override fun loadData(refresh: Boolean) {
        searchTeachers()
    }

    override fun setListener() {
        headView.img_close.setOnClickListener {
            activity?.finish()
        }
        headView.tv_search.setOnClickListener {
            onRefresh(smartRefreshView)
        }
    }

    private fun searchTeachers() {
        launchNet(api.moreTeachersAsync(headView.etSearch.text.toString(), currentPage),
            object : ToastDialogCallback<MutableList<TeacherBean>>() {

                override fun onSuccess(result: MutableList<TeacherBean>) {
                    // Page 1 replaces the old rows, so a new search does not keep earlier results,
                    // while other pages append: for example, 10 rows on page 2 land after the 10
                    // from page 1.
                    if (currentPage == 1) {
                        mAdapter.data.clear()
                    }
                    mAdapter.addData(result)
                    // Passes true when this page returned rows and false for an empty page.
                    loadFinished(result.isNotEmpty())
                }

                override fun onError(e: RequestException) {
                    super.onError(e)
                    // After the base callback handles the error, the list is told the load ended
                    // with false, the same as for an empty page.
                    loadFinished(false)
                }
            }, scope)
    }
}
