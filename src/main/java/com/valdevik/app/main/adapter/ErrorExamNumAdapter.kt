package com.valdevik.app.main.adapter

import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valdevik.app.ViewIds
import com.valdevik.app.bean.ErrorExamBean
import com.valdevik.kaogong.R

/**
 * 错题分类下的详细选项
 */
class ErrorExamNumAdapter : BaseQuickAdapter<ErrorExamBean.Data, BaseViewHolder>(R.layout.item_error_exam_num) {

    override fun convert(helper: BaseViewHolder, item: ErrorExamBean.Data) {
        helper.setText(R.id.tv_name, item.c_name)
            .setText(R.id.ll_dtk, item.num.toString())
        // Rows are reused, so the input must be rebound on each convert to show this item's own
        // value.
        helper.itemView.findViewById<EditText>(ViewIds.et_num).let {
            bindInput(it, item)
        }
    }

    /**
     * 添加输入
     */
    private fun bindInput(editText: EditText, data: ErrorExamBean.Data) {
        // A box that kept focus through a rebind still holds the last row's watcher: it goes
        // first, so the resets below do not write into that row's data.
        (editText.tag as? TextWatcher)?.let { editText.removeTextChangedListener(it) }
        // Clears the field before setting the stored text, so no text from the previous item stays
        // when input_content is empty.
        editText.setText("")
        editText.setText(data.input_content)
        // 同一个监听实例才能被移除
        val watcher = createWatcher(data)
        editText.tag = watcher
        // The watcher is attached only while the field has focus, so the setText calls above never
        // write back into the data.
        editText.onFocusChangeListener = View.OnFocusChangeListener { v, hasFocus ->
            if (hasFocus) {
                editText.addTextChangedListener(watcher)
            } else {
                editText.removeTextChangedListener(watcher)
            }
        }
        // Still focused (a rebind while typing): typing goes on into this row.
        if (editText.hasFocus()) editText.addTextChangedListener(watcher)
    }

    /**
     * 创建输入监听
     */
    private fun createWatcher(data: ErrorExamBean.Data): TextWatcher {
        return InputTextWatcher(data)
    }

    /**
     * 内部类 输入监听
     */
    class InputTextWatcher(private val data: ErrorExamBean.Data) : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

        }

        /**
         * Stores trimmed text; "  5 " is kept as "5", and an empty field is stored as "".
         */
        override fun afterTextChanged(s: Editable?) {
            if (!TextUtils.isEmpty(s.toString())) {
                data.input_content = s.toString().trim()
            } else {
                data.input_content = ""
            }
        }

    }
}
