/*
 * Shows the user's collected courses as a paged list and lets each one be uncollected. loadData
 * fetches the page held in currentPage, clears the rows on refresh, appends the result and reports
 * through loadFinished whether the page had rows. An error is reported the same way as an empty
 * page. A child click on a row opens a confirm dialog whose confirm action calls cancelCollect.
 * cancelCollect sends the course id to VideoApi.collectAsync and drops the row once that request
 * succeeds.
 */
package com.valdevik.app.main.fragment

import androidx.recyclerview.widget.LinearLayoutManager
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction
import com.valdevik.app.ToastDialogCallback
import com.valdevik.app.api.MineApi
import com.valdevik.app.api.VideoApi
import com.valdevik.app.bean.CollectionBean
import com.valdevik.app.bean.CourseBean
import com.valdevik.app.core.RetrofitClient
import com.valdevik.app.core.base.BaseListFragment
import com.valdevik.app.core.exception.RequestException
import com.valdevik.app.core.extension.launchNet
import com.valdevik.app.main.adapter.CollectionCourseAdapter

class CollectionCourseFragment : BaseListFragment() {

    private val api by lazy {
        RetrofitClient.getInstance().create(MineApi::class.java)
    }

    override val mAdapter: CollectionCourseAdapter = CollectionCourseAdapter()

    override fun initViewAfterView() {
        super.initViewAfterView()
        setGrayBackground()
        set12ItemDecoration()
        mAdapter.setOnItemChildClickListener { _, _, position ->
            val dialogBuilder = QMUIDialog.MessageDialogBuilder(activity)
            // Not cancelable, so the dialog closes only through one of its two actions.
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
        launchNet(api.showCourseCollectAsync(page = currentPage), object : ToastDialogCallback<List<CourseBean>>() {
            override fun onSuccess(result: List<CourseBean>) {
                // The clear happens only after the new page arrives, so on a failed refresh the
                // old rows stay on screen.
                if (refresh) {
                    mAdapter.data.clear()
                }
                mAdapter.addData(result)
                // Passes true only when the page had rows; an empty page passes false, just as
                // onError does.
                loadFinished(result.isNotEmpty())
            }

            override fun onError(e: RequestException) {
                super.onError(e)
                loadFinished(false)
            }
        }, scope)
    }

    override fun layoutManager() = LinearLayoutManager(context)

    private fun cancelCollect(position: Int) {
        // The row is taken from the click and removed as that row after the request, so a refresh
        // in between does not remove a different one.
        val item = mAdapter.data[position]
        // The "取消中" dialog is shown while the request runs.
        launchNet(RetrofitClient.getInstance().create(VideoApi::class.java).collectAsync(item.course_id), object : ToastDialogCallback<CollectionBean>(dialog = dialog("取消中")) {
            override fun onSuccess(result: CollectionBean) {
                // If a refresh has already replaced this item, remove finds nothing and the list
                // is left as it is. The whole list is then redrawn.
                mAdapter.data.remove(item)
                mAdapter.notifyDataSetChanged()
            }
        }, scope)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
