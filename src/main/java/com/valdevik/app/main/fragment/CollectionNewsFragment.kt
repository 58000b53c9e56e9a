/*
 * Shows a paged list of saved news items whose kind and origin come from the two arguments set by
 * create. loadData uses the source to choose between two list endpoints and fills the adapter page
 * by page. When type is "0", tapping a row's child view opens a confirmation dialog, and
 * confirming runs cancelCollect. cancelCollect uses the same source check to call the matching
 * removal endpoint, so each row is removed through the API it was listed from.
 */
package com.valdevik.app.main.fragment

import androidx.core.os.bundleOf
import androidx.recyclerview.widget.LinearLayoutManager
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction
import com.valdevik.app.ToastDialogCallback
import com.valdevik.app.api.NewsApi
import com.valdevik.app.bean.NewsBean
import com.valdevik.app.core.RetrofitClient
import com.valdevik.app.core.base.BaseListFragment
import com.valdevik.app.core.exception.RequestException
import com.valdevik.app.core.extension.launchNet
import com.valdevik.app.main.adapter.CollectionNewsAdapter

/**
 * 我收藏的新闻
 *
 */
class CollectionNewsFragment : BaseListFragment() {

    /**
     * Falls back to an empty string when the argument is absent, and then no branch of the
     * child-click handler matches.
     */
    private val type by lazy { arguments?.getString("type") ?: "" }

    /**
     * A missing source becomes an empty string, which fails the "xxzl" check, so the exam-info
     * endpoints are used.
     */
    private val source by lazy { arguments?.getString("source") ?: "" }

    private val adapter = CollectionNewsAdapter()

    private val api by lazy { RetrofitClient.getInstance().create(NewsApi::class.java) }

    companion object {
        fun create(type: String, source: String): CollectionNewsFragment {
            return CollectionNewsFragment().apply {
                // Values are stored as fragment arguments rather than fields, so the lazy
                // properties above can read them after the fragment is recreated.
                arguments = bundleOf("type" to type, "source" to source)
            }
        }
    }

    override val mAdapter: CollectionNewsAdapter
        get() = adapter

    override fun layoutManager(): LinearLayoutManager {
        return LinearLayoutManager(context)
    }

    override fun initViewAfterView() {
        super.initViewAfterView()
        setGrayBackground()
        set12ItemDecoration()
        mAdapter.setSourceAndMode(source, type)
        // Only type "0" reacts to child clicks; for any other type the handler does nothing.
        mAdapter.setOnItemChildClickListener { _, view, position ->
            when (type) {
                "0" -> {
                    val builder = QMUIDialog.MessageDialogBuilder(activity)
                    // Because the dialog cannot be cancelled, it closes only through one of its
                    // two actions.
                    builder.setCancelable(false)
                    builder.setTitle("温馨提示")
                        .setMessage("请确认是否取消收藏" as CharSequence)
                        .addAction("取消") { dialog, _ -> dialog.dismiss() }
                        .addAction(0, "确定", QMUIDialogAction.ACTION_PROP_NEGATIVE) { dialog, _ ->
                            cancelCollect(position)
                            dialog.dismiss()
                        }
                    builder.create().show()

                }
            }
        }
    }

    override fun loadData(isRefresh: Boolean) {
        val request = if (source == "xxzl")
            // The page sent is the base class's currentPage, so a refresh and a load-more differ
            // only in that value.
            api.getLearningCollect(type, page = currentPage)
        else api.getExamInfoCollect(type, page = currentPage)
        launchNet(request, object : ToastDialogCallback<List<NewsBean>>() {
            override fun onSuccess(result: List<NewsBean>) {
                // A refresh empties the list before adding, so the first page replaces old rows
                // while later pages append.
                if (isRefresh) mAdapter.data.clear()
                mAdapter.addData(result)
                // An empty page signals the end. For example, if page 3 returns no items,
                // loadFinished(false) stops further paging.
                loadFinished(result.isNotEmpty())
            }

            override fun onError(e: RequestException) {
                super.onError(e)
                loadFinished(false)
            }
        }, scope)
    }

    /**
     * 取消收藏
     */
    private fun cancelCollect(position: Int) {
        val request = if (source == "xxzl")
            // Learning rows are identified by learning_id and other rows by recruitment_id, both
            // read at the position captured when the row was tapped.
            api.learningCollect(learning_id = mAdapter.data[position].learning_id)
        else api.collectRecruitmentInfo(recruitment_id = mAdapter.data[position].recruitment_id)
        launchNet(request, object : ToastDialogCallback<String>(dialog = dialog("取消中")){
            override fun onSuccess(result: String) {
                // The row is removed only after the server succeeds. The full rebind shifts the
                // positions of later rows.
                mAdapter.data.removeAt(position)
                mAdapter.notifyDataSetChanged()
            }
        }, scope)
    }
}
