/*
 * Callback that discards a successful String result; any other handling is inherited from
 * ToastDialogCallback.
 */
package com.valdevik.app.main.activity

import com.valdevik.app.ToastDialogCallback

class ContentCallback : ToastDialogCallback<String>() {

    override fun onSuccess(result: String) {

    }
}
