package com.valdevik.app.widget

import com.blankj.utilcode.util.ActivityUtils
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog
import com.valdevik.app.core.extension.getStringRes
import com.valdevik.kaogong.R

/**
 * 统一dialog定义
 **/
object DialogUtils {

    /**
     * The default tip text is resolved each time this is called with no argument. The dialog is
     * built on the activity in front, since a dialog needs an activity's window to show.
     */
    fun loadingDialog(tips: String = getStringRes(R.string.dialog_loading)): QMUITipDialog {
        val dialog = QMUITipDialog.Builder(ActivityUtils.getTopActivity())
            .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING) //设置loading图片
            .setTipWord(tips)
            .create()
        // Any dismissal of the dialog passes through this listener.
        dialog.setOnDismissListener { it.dismiss() }
        return dialog
    }


}
