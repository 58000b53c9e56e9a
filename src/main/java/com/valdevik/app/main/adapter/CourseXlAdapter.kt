/*
 * Binds each ZxkVideoBean.Object to an item_course_xl row and shows only its course_name in the
 * title view; this adapter sets no click handling.
 */
package com.valdevik.app.main.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valdevik.app.ViewIds
import com.valdevik.app.bean.ZxkVideoBean
import com.valdevik.kaogong.R

class CourseXlAdapter : BaseQuickAdapter<ZxkVideoBean.Object, BaseViewHolder>(R.layout.item_course_xl) {
    override fun convert(holder: BaseViewHolder, item: ZxkVideoBean.Object) {
        holder.itemView.findViewById<TextView>(ViewIds.tv_type_title).text = item.course_name
    }
}
