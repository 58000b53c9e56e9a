/*
 * Shows a paged list of the user's error-question records for one subject. Each row can be
 * collected, opened in QuestionDetailActivity, or deleted. BaseListActivity drives paging: it
 * calls loadData with currentPage and a refresh flag, and loadData reports back through
 * loadFinished. The filter bar sets typeCode and restarts the list through onRefresh, so later
 * pages use the new subject. AudioPlayManager is registered while the views are set up and
 * unregistered in onDestroy, and each row action sends one request behind a progress dialog.
 */
package com.valdevik.app.main.activity

import android.content.Context
import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.ToastUtils
import com.valdevik.app.AudioPlayManager
import com.valdevik.app.ToastDialogCallback
import com.valdevik.app.api.MineApi
import com.valdevik.app.bean.ErrorQuestionBean
import com.valdevik.app.core.RetrofitClient
import com.valdevik.app.core.base.BaseListActivity
import com.valdevik.app.core.exception.RequestException
import com.valdevik.app.core.extension.launchNet
import com.valdevik.app.main.adapter.ErrorQuestionAdapter
import com.valdevik.app.widget.FilterBarView
import com.valdevik.kaogong.R

class ErrorQuestionActivity : BaseListActivity() {

    companion object {
        fun start(context: Context, type: String) {
            val starter = Intent(context, ErrorQuestionActivity::class.java)
            starter.putExtra("type", type)
            context.startActivity(starter)
        }
    }

    override var openEmpty: Boolean = false

    private val api by lazy { RetrofitClient.getInstance().create(MineApi::class.java) }

    private val filter by lazy { View.inflate(activity, R.layout.layout_error_head, null) }

    /**
     * Subject code sent with every page request; it starts at "sakg" and changes only when the
     * filter bar reports a selection.
     */
    private var typeCode: String = "sakg"

    override val mAdapter: ErrorQuestionAdapter = ErrorQuestionAdapter()

    private val filterBarView by lazy { FilterBarView(activity) }

    override fun hasToolbar(): Boolean {
        return true
    }

    override fun initViewAfterView() {
        super.initViewAfterView()

        setToolbar(getString(R.string.wrong_record), true)

        set12ItemDecoration()
        setGrayBackground()
        //初始化科目切换
        filterBarView.init("exam_error")
        // Paired with the unregister call in onDestroy, which runs before super.onDestroy.
        AudioPlayManager.register(this)

        llHeader.addView(filterBarView)

        filterBarView.setOnFilterSelectedListener(object : FilterBarView.OnFilterSelectedListener {
            override fun onFilterSelected(
                category: String,
                result: FilterBarView.FilterResult,
            ) {
                typeCode = result.code
                // A new subject is loaded through the list's refresh path, with the loading view
                // shown while it runs.
                showLoading()
                onRefresh(smartRefreshView)
            }
        })
    }

    override fun layoutManager(): LinearLayoutManager {
        return LinearLayoutManager(activity)
    }

    override fun loadData(refresh: Boolean) {

        launchNet(
            api.getErrQuestionListAsync(type_code = typeCode, page = currentPage),
            object : ToastDialogCallback<List<ErrorQuestionBean.Data>>() {
                override fun onSuccess(result: List<ErrorQuestionBean.Data>) {
                    // Only a refresh clears the rows; any other page is appended to what is
                    // already shown.
                    if (refresh) {
                        mAdapter.data.clear()
                    }
                    mAdapter.addData(result)
                    // An empty page passes false, the same value the error path below passes, so
                    // an empty result and a failed request both end loading the same way.
                    loadFinished(result.isNotEmpty())
                }

                override fun onError(e: RequestException) {
                    super.onError(e)
                    loadFinished(false)
                }
            },
            scope
        )
    }

    override fun onDestroy() {
        AudioPlayManager.unregister(this)
        super.onDestroy()
    }

    override fun setListener() {
        // Only these three child views reach the click listener below; other taps inside a row do
        // not.
        mAdapter.addChildClickViewIds(R.id.rl_collection, R.id.rl_show_answer, R.id.rl_del)
        // Row fields are read by position when clicked; exam_id and question_code may be null and
        // are then sent empty.
        mAdapter.setOnItemChildClickListener { adapter, view, position ->
            when (view.id) {
                R.id.rl_collection -> {
                    requestCollect(mAdapter.data[position].exam_id,mAdapter.data[position].question_code)
                }
                R.id.rl_show_answer -> {
                    QuestionDetailActivity.start(activity,mAdapter.data[position].exam_id,mAdapter.data[position].question_code)

                }
                R.id.rl_del -> {
                    requestDelete(position,mAdapter.data[position].question_code)
                }
                else -> {}
            }
        }
    }

    private fun requestCollect(examId: String?,questionCode:String?) {
        launchNet(
            api.addQCollectAsync(examId = examId ?: "", questioncode = questionCode ?: ""),
            object : ToastDialogCallback<String>(dialog = dialog("收藏中")) {
                override fun onSuccess(result: String) {
                    // Success only shows a toast; the row itself is left unchanged.
                    ToastUtils.showShort("收藏成功")
                }
            },
            scope
        )
    }

    /**
     * The row is found by its question code once the server confirms, so a reload or another
     * delete in between does not remove the wrong row.
     */
    private fun requestDelete(position:Int,questionCode:String?) {
        launchNet(
            api.delErrQuestionAsync(questionCode = questionCode ?: ""),
            object : ToastDialogCallback<String>(dialog = dialog("删除中")) {
                override fun onSuccess(result: String) {
                    ToastUtils.showShort("删除成功")
                    // Every row with this code is removed, so duplicate entries of the same
                    // question go together; a null code matches rows whose code is null.
                    mAdapter.data.removeAll { it.question_code == questionCode }
                    // The adapter's list is edited directly, so the adapter has to be told to
                    // redraw all rows.
                    mAdapter.notifyDataSetChanged()
                }
            },
            scope
        )
    }
}
