/*
 * Lists the user's collected exam papers page by page and lets each one be uncollected. loadData
 * requests the page in currentPage from MineApi and appends it, clearing the old rows first on a
 * refresh. It tells the base list through loadFinished whether any rows came back. Confirming the
 * dialog opened by a row's child click calls cancelCollect. cancelCollect sends the exam id to
 * ExamApi.deleteCollectAsync under a "取消中" dialog and removes that row on success.
 */
package com.valdevik.app.main.fragment

import androidx.recyclerview.widget.LinearLayoutManager
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction
import com.valdevik.app.ToastDialogCallback
import com.valdevik.app.api.ExamApi
import com.valdevik.app.api.MineApi
import com.valdevik.app.bean.ExamListBean
import com.valdevik.app.core.RetrofitClient
import com.valdevik.app.core.base.BaseListFragment
import com.valdevik.app.core.exception.RequestException
import com.valdevik.app.core.extension.launchNet
import com.valdevik.app.main.adapter.CollectionExamAdapter

class CollectionExamFragment : BaseListFragment() {

    /**
     * Turned off here, while the course collection list keeps the inherited value.
     */
    override var openLoading: Boolean = false

    private val mType by lazy {
        arguments?.getInt("type", 0) ?: 0
    }

    private val api by lazy {
        RetrofitClient.getInstance().create(MineApi::class.java)
    }

    override val mAdapter: CollectionExamAdapter = CollectionExamAdapter()

    override fun initViewAfterView() {
        super.initViewAfterView()
        setGrayBackground()
        set12ItemDecoration()
        mAdapter.setOnItemChildClickListener { _, _, position ->
            val dialogBuilder = QMUIDialog.MessageDialogBuilder(activity)
            // The dialog can only be closed through its buttons, so no back press leaves a
            // half-finished choice.
            dialogBuilder.setCancelable(false)
            dialogBuilder.setTitle("温馨提示")
            dialogBuilder.setMessage("请确认是否取消收藏")
            dialogBuilder.addAction("取消") { dialog: QMUIDialog, _: Int ->
                dialog.dismiss()
            }
            dialogBuilder.addAction(0, "确定", QMUIDialogAction.ACTION_PROP_NEGATIVE) { dialog: QMUIDialog, _: Int ->
                cancelCollect(position)
                dialog.dismiss()
            }
            dialogBuilder.create().show()
        }
    }

    override fun loadData(refresh: Boolean) {
        launchNet(api.showECollectAsync(page = currentPage), object : ToastDialogCallback<List<ExamListBean>>() {
            override fun onSuccess(result: List<ExamListBean>) {
                // Rows are cleared inside onSuccess, so a refresh that fails keeps the current
                // list visible.
                if (refresh) {
                    mAdapter.data.clear()
                }
                mAdapter.addData(result)
                // A page with 0 exams passes false, the same signal onError gives.
                loadFinished(result.isNotEmpty())
            }

            override fun onError(e: RequestException) {
                super.onError(e)
                // Runs after the inherited error handling, so the list stops loading even when the
                // request fails.
                loadFinished(false)
            }
        }, scope)
    }

    override fun layoutManager() = LinearLayoutManager(context)

    private fun cancelCollect(position: Int) {
        // The exam is the row at the clicked position, read when the request is built; that row
        // is the one removed afterwards.
        val item = mAdapter.data[position]
        launchNet(RetrofitClient.getInstance().create(ExamApi::class.java).deleteCollectAsync(examId = item.exam_id), object : ToastDialogCallback<String>(dialog = dialog("取消中")) {
            // The returned string is not used; only a successful response removes the row.
            override fun onSuccess(result: String) {
                // Removal goes by item, so it does nothing if a refresh has already dropped this
                // exam. The list is redrawn either way.
                mAdapter.data.remove(item)
                mAdapter.notifyDataSetChanged()
            }
        }, scope)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object

}
