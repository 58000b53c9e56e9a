/*
 * Shows exam calendar entries, one row each, with the subject name and four date or period fields.
 * In each field every "|" is replaced by a line break, so a value like "a|b" is shown stacked on
 * two lines.
 */
package com.valdevik.app.main.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valdevik.app.ViewIds
import com.valdevik.app.bean.CalendarBean
import com.valdevik.kaogong.R

class ExamCalendarAdapter : BaseQuickAdapter<CalendarBean.Calendar, BaseViewHolder>(R.layout.item_exam_calendar) {
    override fun convert(helper: BaseViewHolder, item: CalendarBean.Calendar) {
        helper.itemView.findViewById<TextView>(ViewIds.tv_type_title).text = item.subjectCName
        helper.itemView.findViewById<TextView>(ViewIds.tv_kszq).text = item.examround.replace("|","\n")
        helper.itemView.findViewById<TextView>(ViewIds.tv_bmzq).text = item.signupRound.replace("|","\n")
        helper.itemView.findViewById<TextView>(ViewIds.tv_ksrq).text = item.nowExamdate.replace("|","\n")
        helper.itemView.findViewById<TextView>(ViewIds.tv_bmrq).text = item.nowSginupdate.replace("|","\n")
    }


}
