/*
 * Binds video learning-progress records into the row layout also used for exam records. Each bind
 * shows the content line and hides the status and results lines, the reverse of the exam setup.
 * Tapping the container opens the video screen for that record's video_code.
 */
package com.valdevik.app.main.adapter

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valdevik.app.ViewIds
import com.valdevik.app.bean.LearningProgressBean
import com.valdevik.app.main.activity.VideoActivity
import com.valdevik.kaogong.R

class LearningVideoRecordAdapter :
    BaseQuickAdapter<LearningProgressBean.Data, BaseViewHolder>(R.layout.item_learning_progress) {
    override fun convert(holder: BaseViewHolder, item: LearningProgressBean.Data) {
        holder.itemView.apply {
            // These visibilities must be set on every bind, since the exam adapter configures the
            // same layout the other way.
            findViewById<TextView>(ViewIds.tv_content).visibility = View.VISIBLE
            findViewById<TextView>(ViewIds.tv_correct).visibility = View.GONE
            findViewById<TextView>(ViewIds.tv_results).visibility = View.GONE
            // The button label is set outside the try, so it still appears when filling the text
            // fails.
            findViewById<TextView>(ViewIds.tv_bt).text = "继续学习"
            // An exception here is swallowed, leaving the remaining text from a recycled view
            // unchanged.
            try {
                findViewById<TextView>(ViewIds.tv_type_title).text = item.video_name
                findViewById<TextView>(ViewIds.tv_content).text = "学习内容：" + item.video_name
                findViewById<TextView>(ViewIds.tv_time).text = "上次学习日期：" + item.video_time
            } catch (e: Exception) {
            }
        }

        holder.itemView.findViewById<LinearLayout>(ViewIds.layout).setOnClickListener {
            // video_code is passed for both arguments of start.
            VideoActivity.start(context,item.video_code,item.video_code)
        }
    }


}
