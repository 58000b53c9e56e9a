/*
 * Copies what the user types into an answer box back onto the question item it was built for, so
 * the typed text survives the row being recycled and rebound; empty text is stored as an empty
 * string.
 */
package com.valdevik.app.main.adapter

import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import com.valdevik.app.bean.ExamBean.Children

class AnswerInputWatcher(private val children: Children) : TextWatcher {
    override fun afterTextChanged(editable: Editable) {
        if (TextUtils.isEmpty(editable.toString())) {
            children.inputContent = ""
        } else {
            children.inputContent = editable.toString()
        }
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
}
