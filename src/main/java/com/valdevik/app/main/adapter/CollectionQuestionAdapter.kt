/*
 * Binds collected questions, showing the question text as rich text with its picture and the
 * collection date, and opens the question's detail screen when a row is tapped. The adapter is its
 * own item click listener. The show-answer area and the cancel button are registered for child
 * clicks, which are reported separately from row taps.
 */
package com.valdevik.app.main.adapter

import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valdevik.app.ViewIds
import com.valdevik.app.bean.QuestionDetailBean
import com.valdevik.app.getRichString
import com.valdevik.app.main.activity.QuestionDetailActivity
import com.valdevik.app.widget.QuestionTextView
import com.valdevik.kaogong.R

/**
 * 收藏题目适配器
 */
class CollectionQuestionAdapter : BaseQuickAdapter<QuestionDetailBean.Data, BaseViewHolder>(R.layout.item_collection_questions),
    OnItemClickListener {

    init {
        setOnItemClickListener(this)
        addChildClickViewIds(R.id.rl_show_answer, R.id.tv_cancel_collect)
    }

    override fun convert(helper: BaseViewHolder, item: QuestionDetailBean.Data) {
        // Fallback order is prim_question, then subprim_question, then the fixed listening label;
        // TextUtils.isEmpty treats null as empty.
        val content = if (!TextUtils.isEmpty(item.prim_question)) {
            item.prim_question
        } else if (!TextUtils.isEmpty(item.subprim_question)) {
            item.subprim_question
        } else {
            "听力"
        }
        // A null prim_pic is passed to getRichString as an empty string.
        helper.itemView.findViewById<QuestionTextView>(ViewIds.tv_type_title).text = getRichString(content, item.prim_pic ?: "")
        helper.itemView.findViewById<TextView>(ViewIds.tv_time).text = "收藏日期：" + item.collect_date
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // The detail screen is identified by the tapped row's exam_id and question_code.
        QuestionDetailActivity.start(context, data[position].exam_id, data[position].question_code)
    }

}
