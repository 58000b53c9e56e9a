package com.valdevik.app.main.adapter

import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.widget.EditText
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valdevik.app.ViewIds
import com.valdevik.app.bean.ErrorExamBean
import com.valdevik.kaogong.R

class RandomExamNumAdapter : BaseQuickAdapter<ErrorExamBean.Data, BaseViewHolder>(R.layout.item_random_exam_num) {

    override fun convert(helper: BaseViewHolder, item: ErrorExamBean.Data) {
        helper.setText(R.id.tv_name, item.c_name)
        // Typed numbers are kept on the bean so they survive view recycling.
        bindInput(helper.itemView.findViewById<EditText>(ViewIds.et_num), item)
    }


    private fun bindInput(editText: EditText, data: ErrorExamBean.Data) {
        // A box that kept focus through a rebind still holds the last row's watcher: it goes
        // first, so the resets below do not write into that row's bean.
        (editText.tag as? TextWatcher)?.let { editText.removeTextChangedListener(it) }
        // Clearing first, before any watcher is attached, keeps the reset from writing an empty
        // value back to the bean.
        editText.setText("")
        editText.setText(data.input_content)
        // The same watcher instance must be removed that was added
        val watcher = createWatcher(data)
        editText.tag = watcher
        // The watcher is attached only while focused, so setText during rebinding never writes
        // into the bean of another row.
        editText.setOnFocusChangeListener { v, hasFocus ->
            if (hasFocus) {
                run {
                    editText.addTextChangedListener(watcher)
                }
            } else {
                editText.removeTextChangedListener(watcher)
            }
        }
        // Still focused (a rebind while typing): typing goes on into this row.
        if (editText.hasFocus()) editText.addTextChangedListener(watcher)
    }

    private fun createWatcher(data: ErrorExamBean.Data): TextWatcher =
        ExamInputWatcher(data)

    class ExamInputWatcher(private val data: ErrorExamBean.Data) : TextWatcher {
        override fun afterTextChanged(s: Editable?) {
            // Blank input is stored as an empty string; other input is stored trimmed.
            if (!TextUtils.isEmpty(s.toString()))
                data.input_content = s.toString().trim()
            else {
                data.input_content = ""
            }
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        }
    }
}
