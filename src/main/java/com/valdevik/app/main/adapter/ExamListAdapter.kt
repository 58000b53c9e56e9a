/*
 * Lists exams and opens the preparation screen for the tapped one by passing its exam_id. Each row
 * shows a title, a last-studied or online date, and optionally a background override. A coloured
 * status line appears only when the source set through setSource is "xxjl".
 */
package com.valdevik.app.main.adapter

import android.text.TextUtils
import android.widget.RelativeLayout
import android.widget.TextView
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.SpanUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valdevik.app.ViewIds
import com.valdevik.app.bean.ExamListBean
import com.valdevik.app.main.activity.exam.PrepareExamAntivity
import com.valdevik.kaogong.R

class ExamListAdapter : BaseQuickAdapter<ExamListBean, BaseViewHolder>(R.layout.item_exam_list) {
    /**
     * The value -1 means no override, so the row layout keeps its own background.
     */
    private var backgroundRes = -1
    private var source = ""

    init {
        setOnItemClickListener { adapter, view, position ->
            PrepareExamAntivity.Launcher.start(context, data[position].exam_id)
        }
    }

    override fun convert(helper: BaseViewHolder, item: ExamListBean) {
        if (backgroundRes != -1) helper.itemView.findViewById<RelativeLayout>(ViewIds.layout).setBackgroundResource(backgroundRes)
        // The title uses exam_name when it is non-null and falls back to examName.
        helper.itemView.findViewById<TextView>(ViewIds.tv_exam_title).text = item.exam_name ?: item.examName
        val color: Int
        val status: String
        if (source == "xxjl") {
            // When is_true is "1" the status is green. Any other non-empty value gives colorMain,
            // and an empty or null value gives gray with blank status text.
            if (!TextUtils.isEmpty(item.is_true)) {
                if (item.is_true == "1") {
                    color = R.color.green

                    status = "已答完"
                } else {
                    color = R.color.colorMain

                    status = "未答完"
                }
            } else {
                color = R.color.text_gray
                status = ""
            }
            // Builds one span with the label in gray followed by the status in the chosen colour.
            SpanUtils.with(helper.itemView.findViewById<TextView>(ViewIds.tv_status))
                .append("状态：").setForegroundColor(ColorUtils.getColor(R.color.text_gray))
                .append(status).setForegroundColor(ColorUtils.getColor(color))
                .create()

        }


        // The date line prefers last_endtime, then last_starttime. If both are empty it shows
        // exam_date, or test_date when exam_date is null.
        if (!TextUtils.isEmpty(item.last_endtime)) {
            helper.itemView.findViewById<TextView>(ViewIds.tv_time).text = String.format("上次学习日期：%s", item.last_endtime)
        } else if (!TextUtils.isEmpty(item.last_starttime)) {
            helper.itemView.findViewById<TextView>(ViewIds.tv_time).text = String.format("上次学习日期：%s", item.last_starttime)
        } else {
            helper.itemView.findViewById<TextView>(ViewIds.tv_time).text = String.format("上线日期：%s", item.exam_date ?: item.test_date)
        }
    }

    /**
     * Rows already bound are not redrawn by this call, so set the source before data is bound.
     */
    fun setSource(source: String) {
        this.source = source
    }
}
