/*
 * Renders an exam answer-sheet grid split into sections, where header rows show a title and
 * content rows show one numbered cell per question. Each cell's style comes from the question's
 * state: unanswered, answered without grading, or graded against the reference answer. Tapping a
 * content cell posts an EventExamBean carrying that question's number on the Bus, and taps on
 * headers are ignored.
 */
package com.valdevik.app.main.adapter

import android.text.TextUtils
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseSectionQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.eightbitlab.rxbus.Bus
import com.valdevik.app.ViewIds
import com.valdevik.app.bean.EventExamBean
import com.valdevik.app.bean.ExamBean
import com.valdevik.app.bean.XSectionBean
import com.valdevik.kaogong.R

class ExamBottomAdapter : BaseSectionQuickAdapter<XSectionBean<ExamBean.Children>, BaseViewHolder>(R.layout.item_exam_sheet_type, R.layout.item_exam_sheet_content) {


    init {
        setOnItemClickListener { adapter, view, position ->
            if (getItem(position).isHeader) {
                return@setOnItemClickListener
            }
            val data = getItem(position)
            Bus.send(EventExamBean(data.entity.number))
        }
    }

    override fun convert(helper: BaseViewHolder, item: XSectionBean<ExamBean.Children>) {
        val chosenList = item.entity.choosePositionList

        // A question counts as unanswered only when both the typed input is empty and the
        // chosen-option list is null or empty. Such a cell gets the plain sheet background with
        // black text.
        if ((TextUtils.isEmpty(item.entity.inputContent)) && (chosenList == null || chosenList.isEmpty())) {
            helper.itemView.findViewById<TextView>(ViewIds.ll_dtk).background = ContextCompat.getDrawable(context, R.drawable.bg_exam_sheet)
            helper.itemView.findViewById<TextView>(ViewIds.ll_dtk).setTextColor(ContextCompat.getColor(context, R.color.black))
        } else {
            // Grading happens only when showAnswer is 1. Otherwise any answered question gets the
            // main-colour style.
            if (item.entity.showAnswer == 1) {
                // With grading on but no chosen options, the answer must come from typed input
                // only, and it falls through to the main-colour style below.
                if (item.entity.choosePositionList.size > 0) {
                    // The chosen positions are joined into letters in list order, so [0, 2] gives
                    // "AC".
                    var chosenLetters = ""
                    for (index in item.entity.choosePositionList) {
                        chosenLetters += toLetter(index)
                    }

                    // The reference answer has full-width and ASCII commas stripped, and null
                    // counts as empty. So "A，C" becomes "AC" and matches [0, 2], but [2, 0] gives
                    // "CA" and does not match.
                    if (chosenLetters == (item.entity.ref_answer ?: "").replace("，", ",").replace(",", "")) {
                        helper.itemView.findViewById<TextView>(ViewIds.ll_dtk).background = ContextCompat.getDrawable(context, R.drawable.corners_90_green)
                        helper.itemView.findViewById<TextView>(ViewIds.ll_dtk).setTextColor(ContextCompat.getColor(context, R.color.white))
                    } else {
                        helper.itemView.findViewById<TextView>(ViewIds.ll_dtk).background = ContextCompat.getDrawable(context, R.drawable.corners_90_main)
                        helper.itemView.findViewById<TextView>(ViewIds.ll_dtk).setTextColor(ContextCompat.getColor(context, R.color.white))
                    }
                } else {
                    helper.itemView.findViewById<TextView>(ViewIds.ll_dtk).background = ContextCompat.getDrawable(context, R.drawable.corners_90_main)
                    helper.itemView.findViewById<TextView>(ViewIds.ll_dtk).setTextColor(ContextCompat.getColor(context, R.color.white))
                }

            } else {
                helper.itemView.findViewById<TextView>(ViewIds.ll_dtk).background = ContextCompat.getDrawable(context, R.drawable.corners_90_main)
                helper.itemView.findViewById<TextView>(ViewIds.ll_dtk).setTextColor(ContextCompat.getColor(context, R.color.white))
            }
        }


        // Question numbers are zero-based here, so number 0 is shown as "1".
        helper.itemView.findViewById<TextView>(ViewIds.ll_dtk).text = (item.entity.number + 1).toString()
    }

    override fun convertHeader(helper: BaseViewHolder, item: XSectionBean<ExamBean.Children>) {
        helper.itemView.findViewById<TextView>(ViewIds.tv_time).text = item.header
    }

    /**
     * Positions 0 to 3 map to A to D. Every other value, including negatives and 4 or higher, maps
     * to "E".
     */
    private fun toLetter(index: Int): String {
        var letter: String = ""
        when (index) {
            0 -> letter = "A"
            1 -> letter = "B"
            2 -> letter = "C"
            3 -> letter = "D"
            else -> letter = "E"
        }
        return letter
    }
}
