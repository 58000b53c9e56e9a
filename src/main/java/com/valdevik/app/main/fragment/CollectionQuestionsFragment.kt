/*
 * Lists saved questions page by page from one endpoint and lets the user act on each row. Tapping
 * the answer area opens QuestionDetailActivity for that question. Tapping cancel deletes the saved
 * question at once, with no confirmation step. The row is dropped locally only after the server
 * succeeds. Click handling is wired in setListener, while initViewAfterView only styles the list.
 */
package com.valdevik.app.main.fragment

import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.ToastUtils
import com.valdevik.app.ToastDialogCallback
import com.valdevik.app.api.MineApi
import com.valdevik.app.bean.QuestionDetailBean
import com.valdevik.app.core.RetrofitClient
import com.valdevik.app.core.base.BaseListFragment
import com.valdevik.app.core.exception.RequestException
import com.valdevik.app.core.extension.launchNet
import com.valdevik.app.main.activity.QuestionDetailActivity
import com.valdevik.app.main.adapter.CollectionQuestionAdapter
import com.valdevik.kaogong.R

/**
 * 我收藏的题目
 *
 */
class CollectionQuestionsFragment : BaseListFragment() {

    override var openLoading: Boolean  = false

    private val adapter = CollectionQuestionAdapter()

    private val api by lazy { RetrofitClient.getInstance().create(MineApi::class.java) }

    override val mAdapter: CollectionQuestionAdapter
        get() = adapter

    override fun layoutManager(): LinearLayoutManager {
        return LinearLayoutManager(context)
    }

    override fun initViewAfterView() {
        super.initViewAfterView()
        set12ItemDecoration()
        setGrayBackground()
    }

    override fun loadData(isRefresh: Boolean) {
        // Paging follows the same rules as the news list: a refresh clears the rows, and an empty
        // result or an error ends loading.
        launchNet(api.showQCollectAsync(page = currentPage), object : ToastDialogCallback<List<QuestionDetailBean.Data>>() {
            override fun onSuccess(result: List<QuestionDetailBean.Data>) {
                if (isRefresh) mAdapter.data.clear()
                mAdapter.addData(result)
                loadFinished(result.isNotEmpty())
            }

            override fun onError(e: RequestException) {
                super.onError(e)
                loadFinished(false)
            }
        }, scope)
    }

    override fun setListener() {
        mAdapter.setOnItemChildClickListener { _, view, position ->
            when (view.id) {
                R.id.rl_show_answer -> {
                    // Both identifiers come from the tapped row, so the detail screen opens on
                    // that exact exam and question.
                    QuestionDetailActivity.start(mContext, mAdapter.data[position].exam_id, mAdapter.data[position].question_code)
                }
                R.id.tv_cancel_collect -> {
                    // Unlike the news list, no confirmation dialog appears first; the request
                    // starts immediately.
                    deleteCollect(position, mAdapter.data[position].question_code)
                }
            }
        }
    }

    /**
     * 取消收藏
     */
    private fun deleteCollect(position: Int, questionCode: String) {
        // The question code tells the server which item to delete, while the position is kept only
        // for removing the local row afterward.
        launchNet(api.deleteQCollectAsync(questionCode), object : ToastDialogCallback<String>(dialog = dialog("取消中")){
            override fun onSuccess(result: String) {
                ToastUtils.showShort("取消成功")
                mAdapter.data.removeAt(position)
                // The whole list rebinds, so every row after the removed one moves up by one
                // position.
                mAdapter.notifyDataSetChanged()
            }
        }, scope)
    }
}
