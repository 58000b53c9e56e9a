/*
 * Binds teacher records into a swiping banner using the sub_item_home_teacher layout. Each page
 * shows the name, the introduction and a rounded photo, and a tap opens that teacher's detail page
 * through TeacherClickListener.
 */
package com.valdevik.app.main.adapter

import android.widget.ImageView
import android.widget.TextView
import com.zhpan.bannerview.BaseBannerAdapter
import com.zhpan.bannerview.BaseViewHolder
import com.valdevik.app.ViewIds
import com.valdevik.app.bean.TeacherBean
import com.valdevik.app.getTeacherImgUrl
import com.valdevik.app.loadRound
import com.valdevik.kaogong.R

class HomeTch2Adapter : BaseBannerAdapter<TeacherBean>(){

    override fun getLayoutId(viewType: Int): Int {
        return R.layout.sub_item_home_teacher
    }

    override fun bindData(
        holder: BaseViewHolder<TeacherBean>,
        data: TeacherBean,
        index: Int,
        count: Int
    ) {
        holder.itemView.run {
            findViewById<TextView>(ViewIds.tv_teacher_name).text = data.speaker_name
            findViewById<TextView>(ViewIds.tv_teacher_des).text = data.speaker_Introdufirst
            // The stored photo field is turned into a full URL by getTeacherImgUrl before
            // loadRound draws it with rounded corners.
            findViewById<ImageView>(ViewIds.img_home_teacher).loadRound(
                getTeacherImgUrl(data.speaker_introdufirstphoto)
            )
        }
        // Set on each bind so a reused page always opens the teacher it currently shows.
        holder.itemView.setOnClickListener(TeacherClickListener(holder, data))
    }
}
