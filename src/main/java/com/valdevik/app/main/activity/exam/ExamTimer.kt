/*
 * Shows the time used so far while a CountDownTimer runs down the total allowed time. When the
 * timer finishes, it shows a dialog that cannot be dismissed, and its only action submits the
 * answers through ExamActivity.
 */
package com.valdevik.app.main.activity.exam

import android.os.CountDownTimer
import android.widget.TextView
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction
import com.valdevik.app.ViewIds
import com.valdevik.app.core.utils.CommonUtils

class ExamTimer(val activity: ExamActivity) {

    /**
     * startTimer never resets this, so a timer started again keeps adding to the earlier total.
     */
    var elapsedTime:Long =0

    // 倒计时器，每秒累加已用时间并刷新显示
    fun startTimer(totalTimeInMillis: Long): CountDownTimer {
        return object : CountDownTimer(totalTimeInMillis, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                // Time is counted by ticks, not taken from millisUntilFinished. After three ticks,
                // 3000 ms is formatted for display.
                elapsedTime+=1000
                activity.findViewById<TextView>(ViewIds.tv_time).text = CommonUtils.stringForTime(elapsedTime)
            }

            override fun onFinish() {
                showTimeUpDialog()
            }
        }.start()
    }

    private fun showTimeUpDialog() {
        val builder = QMUIDialog.MessageDialogBuilder(activity)
        // Both ways of cancelling are off, so the only way to close the dialog is the submit
        // action.
        builder.setCancelable(false)
        builder.setCanceledOnTouchOutside(false)
        builder.setTitle("温馨提示")
        builder.setMessage("答题时间结束，请交卷。")
        builder.addAction(0, "交卷", QMUIDialogAction.ACTION_PROP_NEGATIVE, QMUIDialogAction.ActionListener { dialog, index ->
            activity.submitAnswers()
            dialog.dismiss()
        })
        builder.create().show()
    }
}
