/*
 * Shows a small popup menu for the exam screen and sends each item tap back to the owning
 * ExamActivity, or opens the notes editor. The constructor inflates the menu layout, configures
 * the popup and registers this object as the click listener for all five items. onClick picks an
 * action by the tapped view's id and then closes the popup.
 */
package com.valdevik.app.main.activity.exam

import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.blankj.utilcode.util.ToastUtils
import com.qmuiteam.qmui.util.QMUIDisplayHelper
import com.qmuiteam.qmui.widget.popup.QMUIPopup
import com.qmuiteam.qmui.widget.popup.QMUIPopups
import com.valdevik.app.ViewIds
import com.valdevik.app.main.activity.EditNotesActivity
import com.valdevik.kaogong.R

class ExamMenu(private val activity: ExamActivity) : View.OnClickListener {

    /**
     * Kept so onClick can close the popup after any item is tapped.
     */
    private var popup: QMUIPopup? = null

    init {
        val contentView = View.inflate(activity, R.layout.menu_exam, null)
        // Sizes are given in dp and converted to pixels for the device density: the popup is 100dp
        // wide, keeps 20dp from the screen edges and dims the background behind it by 20%.
        popup = QMUIPopups.popup(
            activity, QMUIDisplayHelper.dp2px(activity, 100)
        )
            .preferredDirection(QMUIPopup.DIRECTION_BOTTOM)
            .animStyle(QMUIPopup.ANIM_GROW_FROM_CENTER)
            .arrow(true)
            .edgeProtection(QMUIDisplayHelper.dp2px(activity, 20))
            .offsetX(QMUIDisplayHelper.dp2px(activity, 6))
            .offsetYIfBottom(QMUIDisplayHelper.dp2px(activity, 5))
            .dimAmount(0.2f)
            .bgColor(ContextCompat.getColor(activity, R.color.menu_bg))
            .borderColor(ContextCompat.getColor(activity, R.color.menu_bg))
            .view(contentView)

        contentView.findViewById<TextView>(ViewIds.commit_exam).setOnClickListener(this)
        contentView.findViewById<TextView>(ViewIds.sheet).setOnClickListener(this)
        contentView.findViewById<TextView>(ViewIds.draft_paper).setOnClickListener(this)
        contentView.findViewById<TextView>(ViewIds.add_notes).setOnClickListener(this)
        contentView.findViewById<TextView>(ViewIds.collection).setOnClickListener(this)
    }

    override fun onClick(view: View?) {
        // A null view has no id, so no branch runs, but the popup is still dismissed below.
        when (view?.id) {
            R.id.commit_exam -> {
                activity.confirmSubmit()
            }

            R.id.sheet -> {
                activity.showAnswerCard()
            }

            R.id.draft_paper -> {
                // Only shows a short toast; no other screen opens.
                ToastUtils.showShort("草稿纸")
            }

            R.id.add_notes -> {
                EditNotesActivity.start(activity, 1, "", "", "")
            }

            R.id.collection -> {
                activity.collectQuestion()
            }
        }
        // Runs after every tap, including ids that match no branch.
        popup?.dismiss()
    }

}
