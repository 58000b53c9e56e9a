/*
 * Shows exam papers as list rows with the exam name and its date behind a fixed label. A tap opens
 * the exam-preparation screen for that paper's exam_id.
 */
package com.valdevik.app.main.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valdevik.app.bean.ExamListBean
import com.valdevik.app.main.activity.exam.PrepareExamAntivity
import com.valdevik.kaogong.R
import kotlinx.android.synthetic.main.item_exam_list.view.*

class RelevantPapersAdapter : BaseQuickAdapter<ExamListBean, BaseViewHolder>(R.layout.item_exam_list) {

    init {
        // The listener reads data at click time, so it follows any later replacement of the list.
        setOnItemClickListener { adapter, view, position ->
            PrepareExamAntivity.Launcher.start(context, data[position].exam_id)
        }
    }

    override fun convert(helper: BaseViewHolder, item: ExamListBean) {
        helper.itemView.tv_exam_title.text = item.exam_name
        helper.itemView.tv_time.text = String.format("上线日期：%s", item.exam_date)
    }
}
