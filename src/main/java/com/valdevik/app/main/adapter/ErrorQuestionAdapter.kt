/*
 * Lists wrong questions. Each row shows the question content as rich text with its optional
 * picture, plus a shortened record date. The adapter registers itself as its own click listener in
 * init.
 */
package com.valdevik.app.main.adapter

import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valdevik.app.ViewIds
import com.valdevik.app.bean.ErrorQuestionBean
import com.valdevik.app.getRichString
import com.valdevik.app.widget.QuestionTextView
import com.valdevik.kaogong.R

/**
 * 错题列表
 */
class ErrorQuestionAdapter : BaseQuickAdapter<ErrorQuestionBean.Data, BaseViewHolder>(R.layout.item_error_questions), OnItemClickListener {
    init {
        setOnItemClickListener(this)
    }

    override fun convert(helper: BaseViewHolder, item: ErrorQuestionBean.Data) {
        // A null prim_pic is replaced with an empty string before getRichString builds the text.
        helper.itemView.findViewById<QuestionTextView>(ViewIds.tv_type_title).setText(
            getRichString(
                item.ques_content, item.prim_pic ?: ""
            )
        )
        // Everything from the first dot on is dropped, so "10:05:30.0" becomes "10:05:30"; a value
        // with no dot is kept whole.
        helper.itemView.findViewById<TextView>(ViewIds.tv_time).setText("记录日期：" + item.save_date.split(".")[0])

    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {

    }
}
