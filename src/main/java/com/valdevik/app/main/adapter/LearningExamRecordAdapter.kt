/*
 * Binds exam learning-progress records into a row layout that is also used for video records. Each
 * bind hides the content line, shows the status and results lines, and sets the row background
 * before filling in any text. Setting these first means a failure later in the bind still leaves
 * the exam layout in place. Tapping the row's container opens the exam screen for that record's
 * exam_id.
 */
package com.valdevik.app.main.adapter

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valdevik.app.ViewIds
import com.valdevik.app.bean.LearningProgressBean
import com.valdevik.app.main.activity.exam.PrepareExamAntivity
import com.valdevik.kaogong.R

class LearningExamRecordAdapter :
    BaseQuickAdapter<LearningProgressBean.Data, BaseViewHolder>(R.layout.item_learning_progress) {
    override fun convert(holder: BaseViewHolder, item: LearningProgressBean.Data) {
        holder.itemView.apply {
            // Visibility is reset on every bind because the video adapter uses this same layout
            // with the opposite lines shown.
            findViewById<TextView>(ViewIds.tv_content).visibility = View.GONE
            findViewById<TextView>(ViewIds.tv_correct).visibility = View.VISIBLE
            findViewById<TextView>(ViewIds.tv_results).visibility = View.VISIBLE
            findViewById<LinearLayout>(ViewIds.layout).setBackgroundResource(R.mipmap.bg_xxls_item2)
            // Any exception while filling the text is swallowed, so fields after the failing one
            // keep whatever a recycled view last displayed.
            try {
                findViewById<TextView>(ViewIds.tv_type_title).text = item.exam_name
                findViewById<TextView>(ViewIds.tv_results).text = "所属学科/专题/类别：" + item.ext_field1
                // Only a not_answer of exactly 0 picks the unfinished status text; every other
                // value, including negatives, picks the finished one.
                if (item.not_answer == 0) {
                    findViewById<TextView>(ViewIds.tv_correct).text = "答题状态：未答完"
                } else {
                    findViewById<TextView>(ViewIds.tv_correct).text = "答题状态：已答完"
                }


                findViewById<TextView>(ViewIds.tv_time).text =
                    String.format("上次学习日期：%s", item.test_date)
            } catch (e: Exception) {
            }

        }
        // The listener is replaced on each bind, so a recycled row opens the exam of the item it
        // currently shows.
        holder.itemView.findViewById<LinearLayout>(ViewIds.layout).setOnClickListener {
            PrepareExamAntivity.Launcher.start(context, item.exam_id)
        }
    }
}
