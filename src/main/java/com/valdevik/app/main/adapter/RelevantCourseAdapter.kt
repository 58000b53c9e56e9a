/*
 * Lists related courses with a rounded cover, name and update date, and opens the video screen for
 * the tapped course.
 */
package com.valdevik.app.main.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valdevik.app.ViewIds
import com.valdevik.app.bean.CourseBean
import com.valdevik.app.getImgUrl
import com.valdevik.app.loadRound
import com.valdevik.app.main.activity.VideoActivity
import com.valdevik.app.widget.RatioImageView
import com.valdevik.kaogong.R

class RelevantCourseAdapter :
    BaseQuickAdapter<CourseBean, BaseViewHolder>(R.layout.item_course_list) {

    init {
        // data[position] is read when the tap happens, passing that course's id and cover image.
        setOnItemClickListener { adapter, view, position ->
            VideoActivity.start(context, data[position].course_id, data[position].course_image)
        }
    }
    override fun convert(holder: BaseViewHolder, item: CourseBean) {
        // getImgUrl takes both course_image and solicit_url here.
        holder.itemView.findViewById<RatioImageView>(ViewIds.img_course)
            .loadRound(getImgUrl(item.course_image, item.solicit_url))
        holder.itemView.findViewById<TextView>(ViewIds.tv_type_title).text = item.course_name
        // update_time is inserted as it is after a fixed label, with no date formatting.
        holder.itemView.findViewById<TextView>(ViewIds.tv_date)
            .text = String.format("上线日期：%s", item.update_time)
    }

}
