/*
 * Callback for network calls that return a String; its success handler takes no action.
 */
package com.valdevik.app.main.adapter

import com.valdevik.app.ToastDialogCallback

class InfoCallback : ToastDialogCallback<String>() {
    override fun onSuccess(result: String) {
    }

}
