/*
 * Shows the left subject column, drawing the selected title in a fixed hex color and the others in
 * text_black. selectItem moves the highlight.
 */
package com.valdevik.app.main.adapter

import com.blankj.utilcode.util.ColorUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valdevik.app.bean.CourseTypeBean
import com.valdevik.kaogong.R
import kotlinx.android.synthetic.main.item_subject_left.view.*

class SubjectLeftAdapter : BaseQuickAdapter<CourseTypeBean, BaseViewHolder>(R.layout.item_subject_left) {

    override fun convert(holder: BaseViewHolder, item: CourseTypeBean) {
        holder.itemView.tv_title.text = item.title

        if (!item.is_sel) {
            holder.itemView.tv_title.setTextColor(ColorUtils.getColor(R.color.text_black))
        } else {
            holder.itemView.tv_title.setTextColor(ColorUtils.string2Int("#F56E2E"))
        }
    }

    fun selectItem(pos: Int) {
        // Clears every is_sel and sets only the entry at pos, so at most one title is highlighted;
        // a pos outside the list leaves none selected. notifyDataSetChanged then rebinds every
        // row.
        data.forEachIndexed { index, courseTypeBean ->
            courseTypeBean.is_sel = index == pos
        }
        notifyDataSetChanged()
    }
}
