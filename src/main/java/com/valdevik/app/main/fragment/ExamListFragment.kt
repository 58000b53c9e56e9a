/*
 * Lists ExamListBean rows from HomeApi, choosing both the request and the list styling from the
 * source argument. With source "xxjl" it pages through examProgressAsync and draws thin dividers
 * under a small top padding. With any other source it pages through getNotAnswerExamListAsync on a
 * gray list with spacing. type and source are read lazily from the fragment arguments, so create
 * is what gives them values; otherwise both fall back to empty strings.
 */
package com.valdevik.app.main.fragment

import android.view.View
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.ConvertUtils
import com.valdevik.app.ToastDialogCallback
import com.valdevik.app.divider
import com.valdevik.app.api.HomeApi
import com.valdevik.app.bean.ExamListBean
import com.valdevik.app.core.RetrofitClient
import com.valdevik.app.core.base.BaseListFragment
import com.valdevik.app.core.exception.RequestException
import com.valdevik.app.core.extension.launchNet
import com.valdevik.app.main.adapter.ExamListAdapter
import com.valdevik.kaogong.R

class ExamListFragment : BaseListFragment() {
    private val api: HomeApi by lazy {
        RetrofitClient.getInstance().create(HomeApi::class.java)
    }
    private val headView: View by lazy {
        View.inflate(activity, R.layout.head_search, null)
    }

    /**
     * Empty when the arguments or the key are missing; the value is fixed after its first read.
     */
    private val type: String by lazy {
        arguments?.getString("type") ?: ""
    }

    private val source: String by lazy {
        arguments?.getString("source") ?: ""
    }

    override val mAdapter = ExamListAdapter()
    override fun layoutManager(): LinearLayoutManager {
        return LinearLayoutManager(activity)
    }

    companion object {
        /**
         * source defaults to empty, which selects the non-"xxjl" request and styling.
         */
        fun create(type: String, source: String = ""): ExamListFragment {
            val fragment = ExamListFragment()
            fragment.arguments = bundleOf(
                "type" to type,
                "source" to source
            )
            return fragment
        }
    }

    override fun setListener() {
    }

    override fun initViewAfterView() {
        super.initViewAfterView()
        // The adapter receives the same source string that fetchList branches on, so rows and
        // request follow one mode.
        mAdapter.setSource(source)
        if (source == "xxjl"){
            // The 6dp top padding is converted to pixels; together with the 1f divider it replaces
            // the spacing decoration and gray background used for other sources.
            recyclerView.setPadding(0,ConvertUtils.dp2px(6f),0,0)
            recyclerView.divider(mContext, 1f)
        }else{
            set12ItemDecoration()
            setGrayBackground()
        }
    }
    override fun loadData(refresh: Boolean) {
        fetchList(refresh)

    }

    private fun fetchList(refresh: Boolean) {
        // "xxjl" sends type to examProgressAsync; any other source sends it as isnote to
        // getNotAnswerExamListAsync. Both requests use currentPage.
        val request = if (source == "xxjl") {
            api.examProgressAsync(
                type = type,
                page = currentPage
            )
        } else {
            api.getNotAnswerExamListAsync(
                isnote = type,
                page = currentPage
            )
        }
        launchNet(request, object : ToastDialogCallback<List<ExamListBean>>() {
                override fun onSuccess(result: List<ExamListBean>) {
                    // A refresh clears the adapter first, so the page just fetched replaces the
                    // existing rows instead of being appended.
                    if (refresh) {
                        mAdapter.data.clear()
                    }
                    mAdapter.addData(result)
                    // loadFinished gets true only when the page had rows; an empty page passes
                    // false.
                    loadFinished(result.isNotEmpty())
                }

                // A failed request passes false to loadFinished and leaves existing rows in place.
                override fun onError(e: RequestException) {
                    super.onError(e)
                    loadFinished(false)
                }

            }, scope)
    }
}
