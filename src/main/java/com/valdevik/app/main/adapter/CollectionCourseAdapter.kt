/*
 * Lists courses the user has saved, showing name, saved date and a rounded cover image. A row tap
 * opens VideoActivity. The cancel-save button is only registered as a child-click view, so its
 * taps go to whatever child-click listener the owning screen sets, and removal is handled there.
 */
package com.valdevik.app.main.adapter

import android.view.View
import android.widget.TextView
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

class CollectionCourseAdapter : BaseQuickAdapter<CourseBean, BaseViewHolder>(R.layout.item_course_collect) {

    init {
        setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                val course = data[position]
                VideoActivity.start(context, course.course_id, course.course_id)
            }
        })
        // Without this registration the library does not report taps on this button to the
        // child-click listener.
        addChildClickViewIds(R.id.tv_cancel_collect);
    }

    override fun convert(holder: BaseViewHolder, item: CourseBean) {
        holder.itemView.findViewById<TextView>(ViewIds.tv_type_title).text =   item.course_name
        // The saved date is shown as given after a fixed label, with no reformatting.
        holder.itemView.findViewById<TextView >(ViewIds.tv_time).text=String.format("收藏日期：%s",item.collect_date)
       holder.itemView.findViewById<RatioImageView>(ViewIds.img_course).loadRound(getImgUrl( item.course_image))
    }
}
