package com.valdevik.app.widget

import com.qmuiteam.qmui.widget.dialog.QMUITipDialog
import com.valdevik.app.AppContext
import com.valdevik.app.core.extension.getStringRes
import com.valdevik.kaogong.R

/**
 * 统一dialog定义
 **/
object DialogUtils {

    /**
     * The default tip text is resolved each time this is called with no argument. The dialog is
     * built on the application context.
     */
    fun loadingDialog(tips: String = getStringRes(R.string.dialog_loading)): QMUITipDialog {
        val dialog = QMUITipDialog.Builder(AppContext.getInstance())
            .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING) //设置loading图片
            .setTipWord(tips)
            .create()
        // Any dismissal of the dialog passes through this listener.
        dialog.setOnDismissListener { it.dismiss() }
        return dialog
    }


}
