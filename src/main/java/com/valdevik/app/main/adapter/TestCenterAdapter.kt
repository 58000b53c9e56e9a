/*
 * Lists exams by name and updated date, and a tap opens PrepareExamAntivity for the tapped item's
 * exam_id.
 */
package com.valdevik.app.main.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valdevik.app.ViewIds
import com.valdevik.app.bean.ExamListBean
import com.valdevik.app.core.extension.getStringRes
import com.valdevik.app.main.activity.exam.PrepareExamAntivity
import com.valdevik.kaogong.R

class TestCenterAdapter :
    BaseQuickAdapter<ExamListBean, BaseViewHolder>(R.layout.item_test_center) {

    init {
        setOnItemClickListener { adapter, view, position ->
            PrepareExamAntivity.start(context,data[position].exam_id)
        }
    }

    override fun convert(helper: BaseViewHolder, item: ExamListBean) {
        helper.itemView.findViewById<TextView>(ViewIds.tv_type_title).text = item.exam_name
        // exam_date is inserted into the updated_date string resource, so that resource's format
        // specifier decides how the date reads.
        helper.itemView.findViewById<TextView>(ViewIds.tv_time).text =
            String.format(getStringRes(R.string.updated_date), item.exam_date)
    }

}
