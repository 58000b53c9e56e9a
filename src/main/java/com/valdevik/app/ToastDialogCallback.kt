/*
 * Turns request results into UI feedback: onNext hands each result to the subclass's onSuccess,
 * onError may show a toast, and onComplete dismisses the optional tip dialog.
 */
package com.valdevik.app

import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ToastUtils
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog
import com.valdevik.app.core.exception.RequestException
import com.valdevik.app.core.extension.BaseCallback
import com.valdevik.app.main.activity.LoginActivity
import org.jetbrains.anko.startActivity

//是否显示message
abstract class ToastDialogCallback<T>(private val toast: Boolean = true, private val dialog: QMUITipDialog? = null) : BaseCallback<T>() {
    override fun onComplete() {
        dialog?.dismiss()
    }

    override fun onError(e: RequestException) {
        if (e.code ==-100){
            return
        }
        // Code 9 shows its own toast and opens LoginActivity, then falls through, so with toast on
        // e.message is toasted as well; code -100 returns before either.
        if (e.code == 9){
            ToastUtils.showShort("登录账号异常，请重新登录！")
            ActivityUtils.getTopActivity().startActivity<LoginActivity>()
        }
        if (toast){ToastUtils.showShort(e.message)}
    }

    override fun onNext(t: T) {
        onSuccess(t)
    }

    abstract fun onSuccess(t: T)
}
