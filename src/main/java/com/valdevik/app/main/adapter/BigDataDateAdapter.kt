/*
 * Shows a row of year labels with exactly one highlighted, the one at selectedPosition, which
 * starts at 0. setSelectedPosition stores the new index and rebinds every row, so the old
 * highlight is cleared as the new one is drawn.
 */
package com.valdevik.app.main.adapter

import android.widget.TextView
import com.blankj.utilcode.util.ColorUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valdevik.app.ViewIds
import com.valdevik.kaogong.R

class BigDataDateAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_big_data_date) {
    private var selectedPosition = 0
    override fun convert(holder: BaseViewHolder, item: String) {
        holder.itemView.findViewById<TextView>(ViewIds.tv_tag).text =
            if (!item.contains("年")) "${item}年" else {
                item
            }
        // Both branches set background and colour because rows are recycled; a row that was once
        // blue would otherwise keep that style.
        if (holder.adapterPosition == selectedPosition) {
            holder.itemView.findViewById<TextView>(ViewIds.tv_tag).setBackgroundResource(R.drawable.corners_6_blue)
            holder.itemView.findViewById<TextView>(ViewIds.tv_tag).setTextColor(ColorUtils.getColor(R.color.white))
        } else {
            holder.itemView.findViewById<TextView>(ViewIds.tv_tag).setBackgroundResource(R.drawable.corners_6_gray)
            holder.itemView.findViewById<TextView>(ViewIds.tv_tag).setTextColor(ColorUtils.getColor(R.color.text_black))
        }
    }

    fun setSelectedPosition(position: Int) {
        this.selectedPosition = position
        notifyDataSetChanged()
    }
}
