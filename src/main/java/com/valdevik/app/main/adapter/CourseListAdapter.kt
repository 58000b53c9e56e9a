/*
 * Binds course rows with a rounded cover image, a title and a date line, and opens the video
 * screen for the tapped course. listType, set through setListType, turns on a study-record mode
 * ("xxjl") that shows a one-line title and a coloured completion status. The date line prefers the
 * last end time, then the last start time, and otherwise falls back to the release date.
 */
package com.valdevik.app.main.adapter

import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.SpanUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valdevik.app.ViewIds
import com.valdevik.app.bean.CourseBean
import com.valdevik.app.getImgUrl
import com.valdevik.app.loadRound
import com.valdevik.app.main.activity.VideoActivity
import com.valdevik.app.widget.RatioImageView
import com.valdevik.kaogong.R

/**
 * 课程列表适配器
 */
class CourseListAdapter : BaseQuickAdapter<CourseBean, BaseViewHolder>(R.layout.item_course_list) {

    /**
     * Any value other than "xxjl", including this default, skips the status block in convert.
     */
    private var listType: String = "8"

    init {
        setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                // Passes the tapped row's course_id and course_image.
                VideoActivity.start(context, data[position].course_id, data[position].course_image)
            }
        })
    }

    override fun convert(holder: BaseViewHolder, item: CourseBean) {
        // Logs the resolved image URL at error level on every bind.
        LogUtils.e(getImgUrl(item.course_image))
        holder.itemView.findViewById<RatioImageView>(ViewIds.img_course).loadRound(getImgUrl(item.course_image))
        holder.itemView.findViewById<TextView>(ViewIds.tv_type_title).text = item.course_name
        // Outside this mode, the visibility of ll_xxjl and the title's line count are not touched
        // here.
        if (listType == "xxjl") {
            holder.itemView.findViewById<LinearLayout>(ViewIds.ll_xxjl).visibility = View.VISIBLE
            holder.itemView.findViewById<TextView>(ViewIds.tv_type_title).setLines(1)
            // If is_watchtrue is null or empty, status stays blank in grey, so only the label
            // prefix is shown.
            var status = ""
            var colorId = R.color.text_gray
            if (!TextUtils.isEmpty(item.is_watchtrue)) {
                // "1" shows the finished status in green; any other non-empty value shows the
                // unfinished status in the main colour.
                if (item.is_watchtrue == "1") {
                    colorId = R.color.green
                    status = "已学完"
                } else {
                    colorId = R.color.colorMain
                    status = "未学完"
                }
            }
            // Each setForegroundColor applies to the text appended just before it, so the label is
            // grey and the status uses colorId.
            SpanUtils.with(holder.itemView.findViewById<TextView>(ViewIds.tv_status))
                .append("状态：")
                .setForegroundColor(ColorUtils.getColor(R.color.text_gray))
                .append(status)
                .setForegroundColor(ColorUtils.getColor(colorId))
                .create()
        }
        // Example: with last_endtime empty and last_starttime set, the start time is shown under
        // the same last-study label.
        if (!TextUtils.isEmpty(item.last_endtime)) {
            holder.itemView.findViewById<TextView>(ViewIds.tv_date).text = String.format("上次学习日期：%s", item.last_endtime)
        } else if (!TextUtils.isEmpty(item.last_starttime)) {
            holder.itemView.findViewById<TextView>(ViewIds.tv_date).text = String.format("上次学习日期：%s", item.last_starttime)
        } else {
            holder.itemView.findViewById<TextView>(ViewIds.tv_date).text = String.format("上线日期：%s", item.update_time)
        }
    }

    fun setListType(type: String) {
        // Does not notify the adapter, so the new type applies only to rows bound afterwards.
        this.listType = type
    }
}
