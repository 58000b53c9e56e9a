/*
 * Shows daily lesson courses as rows with a rounded cover image and a cleaned-up title. The
 * adapter keeps a selected position, starting at 0. setSelectedPosition stores it and rebinds the
 * rows, so convert can compare each row's position against it.
 */
package com.valdevik.app.main.adapter

import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valdevik.app.ViewIds
import com.valdevik.app.bean.CourseBean
import com.valdevik.app.getImgUrl
import com.valdevik.app.loadRound
import com.valdevik.kaogong.R

class DailyLessonAdapter : BaseQuickAdapter<CourseBean, BaseViewHolder>(R.layout.item_daily_lesson) {
    private var selectedPosition = 0 // 当前选中的位置

    /**
     * 更新选中状态
     */
    fun setSelectedPosition(position: Int) {
        selectedPosition = position
        // Rebinds every row, not just the old and new selections, because the stored position is
        // read only inside convert.
        notifyDataSetChanged()
    }

    override fun convert(helper: BaseViewHolder, item: CourseBean) {
        helper.itemView.findViewById<ImageView>(ViewIds.img_course).loadRound(getImgUrl(item.course_image))
        helper.itemView.findViewById<TextView>(ViewIds.tv_title).setText(
            item.every_name.replace("天天学习", "")
        )
        if (helper.adapterPosition == selectedPosition) {
            helper.itemView.findViewById<TextView>(ViewIds.tv_title).setTextColor(
                ContextCompat.getColor(
                    context, R.color.text_black
                )
            )
        } else {
            helper.itemView.findViewById<TextView>(ViewIds.tv_title).setTextColor(
                ContextCompat.getColor(
                    context, R.color.text_black
                )
            )
        }
    }

}
