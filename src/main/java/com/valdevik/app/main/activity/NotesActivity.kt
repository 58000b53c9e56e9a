/*
 * Shows a paged list of learning notes from MineApi and lets the user open a note's detail screen
 * or delete a note after confirming. The base list activity drives paging through loadData with
 * currentPage. The adapter's data list is the source for clicks, deletes and bus updates, so
 * positions must match it.
 */
package com.valdevik.app.main.activity

import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ToastUtils
import com.eightbitlab.rxbus.Bus
import com.eightbitlab.rxbus.registerInBus
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction
import com.valdevik.app.ToastDialogCallback
import com.valdevik.app.divider
import com.valdevik.app.api.MineApi
import com.valdevik.app.bean.EventNotesBean
import com.valdevik.app.bean.LearningNotesBean
import com.valdevik.app.core.RetrofitClient
import com.valdevik.app.core.base.BaseListActivity
import com.valdevik.app.core.exception.RequestException
import com.valdevik.app.core.extension.launchNet
import com.valdevik.app.main.adapter.LearningNotesAdapter
import com.valdevik.kaogong.R

class NotesActivity : BaseListActivity() {
private val api by lazy { RetrofitClient.getInstance().create(MineApi::class.java) }

override val mAdapter = LearningNotesAdapter()

override fun initViewAfterView() {
super.initViewAfterView()
setToolbar(getString(R.string.learning_notes), true)
recyclerView.divider(activity, 1.0f)
}

/**
 * A refresh replaces the list, and any other load appends the page; an empty page passes false to
 * loadFinished.
 */
override fun loadData(refresh: Boolean) {
launchNet(api.learningNotesAsync(page = currentPage), object : ToastDialogCallback<List<LearningNotesBean.Data>>() {
override fun onSuccess(result: List<LearningNotesBean.Data>) {
if (refresh) mAdapter.data.clear()
mAdapter.addData(result)
loadFinished(result.isNotEmpty())
}

// Keeps the parent callback's error handling, then shows the list's error state.
override fun onError(e: RequestException) {
super.onError(e)
showError()
}
}, scope)
}

override fun layoutManager() = LinearLayoutManager(activity)

override fun setListener() {
super.setListener()
// Returning true marks the long press as handled.
mAdapter.setOnItemLongClickListener { _, _, position ->
showDeleteDialog(position)
true
}
// The time passed on is publicDate cut at its first dot, so "a.b" becomes "a"; a value with no dot
// is passed whole.
mAdapter.setOnItemClickListener { _, _, position ->
NotesDetailActivity.start(
this,
mAdapter.data[position].title,
mAdapter.data[position].publicDate.split(".")[0],
mAdapter.data[position].body
)
}
// Edited notes arrive on the bus: every loaded note with a matching id takes the new title and
// body, and the whole list is redrawn.
Bus.bus.ofType(EventNotesBean::class.java).subscribe { bean ->
LogUtils.e("答题卡点击的位置:${bean.title}")
mAdapter.data.forEach {
if (it.notesid == bean.notesId) {
it.title = bean.title
it.body = bean.body
}
}
mAdapter.notifyDataSetChanged()
}.registerInBus(this)
}

/**
 * Uses the position captured when the dialog opened; the row is removed only after the server call
 * succeeds.
 */
private fun deleteNote(position: Int) {
launchNet(api.deleteNotesAsync(
notesId = mAdapter.data[position].notesid
), object : ToastDialogCallback<String>(dialog = dialog("删除中")) {
override fun onSuccess(result: String) {
ToastUtils.showShort("删除成功")
mAdapter.remove(position)
}
}, scope)
}

private fun showDeleteDialog(position: Int) {
QMUIDialog.MessageDialogBuilder(activity)
.setTitle("温馨提示")
.setMessage("确定要删除吗？")
.addAction("取消", QMUIDialogAction.ActionListener { dialog, _ ->
dialog.dismiss()
})
.addAction(0, "删除", QMUIDialogAction.ACTION_PROP_NEGATIVE, QMUIDialogAction.ActionListener { dialog, _ ->
deleteNote(position)
// Closes right after the request starts, not when it finishes.
dialog.dismiss()
})
.create(R.style.QMUI_Dialog)
.show()
}

override fun hasToolbar() = true

}
