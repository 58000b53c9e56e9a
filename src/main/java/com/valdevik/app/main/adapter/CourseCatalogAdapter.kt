/*
 * Shows a course catalog in which one row, tracked by playingPosition, gets the yellow play icon
 * and main-colour text, while every other row gets a grey icon and black text. setPlayingPosition
 * stores the index and rebinds all rows, so the old highlight is cleared and the new one drawn in
 * a single pass.
 */
package com.valdevik.app.main.adapter

import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valdevik.app.ViewIds
import com.valdevik.app.bean.CourseCatalogBean
import com.valdevik.kaogong.R

/**
 * 课程目录
 */
class CourseCatalogAdapter : BaseQuickAdapter<CourseCatalogBean, BaseViewHolder>(R.layout.item_course_catalog) {

    /**
     * Starts at 0, so the first position is highlighted before any call; it is compared with the
     * holder's adapter position, which counts any header rows.
     */
    private var playingPosition = 0
    override fun convert(helper: BaseViewHolder, item: CourseCatalogBean) {
        helper.itemView.findViewById<TextView>(ViewIds.tv_type_title).text = item.course_name
        if (helper.adapterPosition == playingPosition) {
            helper.itemView.findViewById<ImageView>(ViewIds.img_play_position).setImageResource(R.mipmap.video_play_yellow)
            helper.itemView.findViewById<TextView>(ViewIds.tv_type_title).setTextColor(ContextCompat.getColor(context, R.color.colorMain))
        } else {
            helper.itemView.findViewById<ImageView>(ViewIds.img_play_position).setImageResource(R.mipmap.ic_play_gray)
            helper.itemView.findViewById<TextView>(ViewIds.tv_type_title).setTextColor(ContextCompat.getColor(context, R.color.text_black))
        }

    }

    fun setPlayingPosition(position: Int) {
        this.playingPosition = position
        // A full rebind is needed because both the previously and the newly highlighted rows
        // change; an out-of-range value leaves no row highlighted.
        notifyDataSetChanged()
    }
}
