/*
 * Shows the right-hand subject entries as plain title rows, with no selection state or click
 * handling of its own, unlike the left column.
 */
package com.valdevik.app.main.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valdevik.app.bean.CourseTypeBean
import com.valdevik.kaogong.R
import kotlinx.android.synthetic.main.item_subject_right.view.*

class SubjectRightAdapter : BaseQuickAdapter<CourseTypeBean, BaseViewHolder>(R.layout.item_subject_right) {

    override fun convert(holder: BaseViewHolder, item: CourseTypeBean) {
        holder.itemView.tv_title.text = item.title
    }
}
