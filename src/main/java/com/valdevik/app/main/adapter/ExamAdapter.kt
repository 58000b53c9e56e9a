/*
 * Binds each exam question to a recycled list row: numbering, question text, either a free-text
 * answer box or up to five lettered options, optional audio, and an answer and analysis block.
 * Answer state lives on the Children item itself (inputContent, choosePositionList).
 * AnswerInputWatcher and OptionClickListener write that state, and convert reads it back on every
 * bind, so rebinding restores what was typed or chosen. convert calls bindOptions only for items
 * with option text and always ends with bindAnalysis. showAnswer decides whether options are
 * locked and marked and whether the analysis block is visible.
 */
package com.valdevik.app.main.adapter

import android.annotation.SuppressLint
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.ScrollingMovementMethod
import android.view.View
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valdevik.app.bean.ExamBean
import com.valdevik.app.bean.ExamBean.Children
import com.valdevik.app.core.extension.getStringRes
import com.valdevik.app.getRichString
import com.valdevik.app.empty
import com.valdevik.kaogong.R
import kotlinx.android.synthetic.main.item_exam.view.*

class ExamAdapter :
    BaseQuickAdapter<ExamBean.Children, BaseViewHolder>(R.layout.item_exam) {

    @SuppressLint("SetTextI18n")
    override fun convert(holder: BaseViewHolder, item: Children) {
        holder.itemView.tv_time.text = item.cname
        // Numbering is 1-based against the whole list: the first of ten items shows "1" next to
        // "/10".
        holder.itemView.tv_num1.text = (holder.adapterPosition + 1).toString()
        holder.itemView.tv_num2.text = "/${data.size}"
        holder.itemView.tv_question_content.movementMethod = ScrollingMovementMethod.getInstance()

        // The group-level question text wins; prim_question is used only when that is null or
        // empty.
        var questionContent = item.groupcode_primquestion ?: ""
        if (questionContent.isNullOrEmpty()) {
            questionContent = item.prim_question ?: ""
        }
        // Items with hasChildren show second_question as the title and the question text as
        // content, each hidden when empty; other items put the question text in the title and hide
        // the content view.
        if (item.hasChildren) {
            //  问题文本
            val questionTitle: CharSequence = getRichString(item.second_question ?: "", item.prim_pic ?: "")

            if (TextUtils.isEmpty(questionTitle)) {
                holder.itemView.tv_question_title.visibility = View.GONE
            } else {
                holder.itemView.tv_question_title.visibility = View.VISIBLE
                holder.itemView.tv_question_title.text = questionTitle
            }

            if (questionContent.isNullOrEmpty()) {
                holder.itemView.tv_question_content.visibility = View.GONE
            } else {
                holder.itemView.tv_question_content.visibility = View.VISIBLE
                holder.itemView.tv_question_content.text = getRichString(questionContent, item.sub_primpic ?: "")
            }
        } else {
            // 问题文本
            holder.itemView.tv_question_title.text = getRichString(questionContent, item.prim_pic ?: "")

            holder.itemView.tv_question_content.visibility = View.GONE
        }

        // An item with no first option is answered by typing; otherwise the option rows are used.
        if (TextUtils.isEmpty(item.first)) {
            holder.itemView.et_input_answer.visibility = View.VISIBLE
            holder.itemView.layout_options.visibility = View.GONE

            // The watcher is kept in the view's tag so a recycled row can drop the previous item's
            // watcher first; without that, setText below and later typing would also write into
            // the old item's inputContent.
            val oldWatcher = holder.itemView.et_input_answer.tag
            if (oldWatcher is TextWatcher) {
                holder.itemView.et_input_answer.removeTextChangedListener(oldWatcher)
            }
            // Restores text typed earlier for this item before the new watcher is attached, so
            // only this item's later edits reach it.
            holder.itemView.et_input_answer.setText(item.inputContent)

            val newWatcher = AnswerInputWatcher(item)
            holder.itemView.et_input_answer.addTextChangedListener(newWatcher)
            holder.itemView.et_input_answer.tag = newWatcher
        } else {
            holder.itemView.et_input_answer.visibility = View.GONE
            holder.itemView.layout_options.visibility = View.VISIBLE

            bindOptions(holder, item)
        }
        // The audio view is hidden unless audio_files is set; the file name is formatted into a
        // fixed sound URL and passed with the row position.
        if (TextUtils.isEmpty(item.audio_files)) {
            holder.itemView.mPlayerView.visibility = View.GONE
        } else {
            holder.itemView.mPlayerView.visibility = View.VISIBLE
            holder.itemView.mPlayerView.setSource(String.format("http://sound-server.example/Sound/%s.mp3", item.audio_files!!), holder.adapterPosition)
        }

        bindAnalysis(holder, item)
    }

    // Option rows, marker images and letter images are paired by index 0–4, matching A–E, so the
    // three lists must keep the same length and order.
    private fun bindOptions(holder: BaseViewHolder, children: Children) {

        val optionLayoutList = arrayListOf(
            holder.itemView.ll_options_1,
            holder.itemView.ll_options_2,
            holder.itemView.ll_options_3,
            holder.itemView.ll_options_4,
            holder.itemView.ll_options_5
        )

        val imgViewList = arrayListOf(
            holder.itemView.img_options_1,
            holder.itemView.img_options_2,
            holder.itemView.img_options_3,
            holder.itemView.img_options_4,
            holder.itemView.img_options_5
        )

        val imgResList = arrayListOf(
            R.mipmap.zimu_a,
            R.mipmap.zimu_b,
            R.mipmap.zimu_c,
            R.mipmap.zimu_d,
            R.mipmap.zimu_e
        )
        // Every row starts hidden and gets a new listener bound to this item, so a recycled row
        // never acts on an earlier item; rows are shown again below only when their option text is
        // non-empty.
        for ((position, item) in optionLayoutList.withIndex()) {
            item.visibility = View.GONE
            item.setOnClickListener(OptionClickListener(position, this, children, imgViewList, imgResList))
        }

        applyImages(imgViewList, imgResList)
        if (children.choosePositionList.isEmpty()) {
            applyImages(imgViewList, imgResList)
        } else {
            for (item in children.choosePositionList) {
                imgViewList[item].setImageResource(R.mipmap.dadui)
            }
        }
        try {
            // Each option text is prefixed with its letter, e.g. "A、" plus first rendered with
            // first_pic; an exception while building them is printed and the remaining rows stay
            // hidden.
            if (!TextUtils.isEmpty(children.first)) {
                holder.itemView.tv_options_1.text = "A、${getRichString(children.first, children.first_pic ?: "")}"
                optionLayoutList[0].visibility = View.VISIBLE
            }
            if (!TextUtils.isEmpty(children.second)) {
                holder.itemView.tv_options_2.text = "B、${getRichString(children.second, children.second_pic ?: "")}"
                optionLayoutList[1].visibility = View.VISIBLE
            }
            if (!TextUtils.isEmpty(children.third)) {
                holder.itemView.tv_options_3.text = "C、${getRichString(children.third, children.third_pic ?: "")}"
                optionLayoutList[2].visibility = View.VISIBLE
            }
            if (!TextUtils.isEmpty(children.fourth)) {
                holder.itemView.tv_options_4.text = "D、${getRichString(children.fourth, children.fourth_pic ?: "")}"
                optionLayoutList[3].visibility = View.VISIBLE
            }
            if (!TextUtils.isEmpty(children.fifth)) {
                holder.itemView.tv_options_5.text = "E、${getRichString(children.fifth, children.fifth_pic ?: "")}"
                optionLayoutList[4].visibility = View.VISIBLE
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // In answer mode rows stop taking clicks and markers are reset; reference letters get the
        // selected marker, chosen positions outside the reference get the wrong marker. E.g.
        // ref_answer "A，C" with choices [1, 2] marks A and C right and B wrong.
        if (children.showAnswer == 1) {
            for (item in optionLayoutList) {
                item.isEnabled = false
            }
            applyImages(imgViewList, imgResList)
            try {
                // One letter each, whatever the separators: "A，C", "A, C" and "AC" all give "A" and "C".
                val refAnswerArr = (children.ref_answer ?: "").filterNot { it == '，' || it == ',' || it == ' ' }.map { it.toString() }

                for (item in refAnswerArr) {
                    if (!TextUtils.isEmpty(item)) {
                        imgViewList[letterToIndex(item)].setImageResource(R.mipmap.dadui)
                    }
                }
                for (index in children.choosePositionList) {
                    if (!refAnswerArr.contains(indexToLetter(index))) {
                        imgViewList[index].setImageResource(R.mipmap.dacuo)
                    }
                }

            } catch (e: Exception) {

            }
        } else {
            // Rows are re-enabled here because a recycled row may have been disabled while showing
            // an earlier item in answer mode.
            for (item in optionLayoutList) {
                item.isEnabled = true
            }
        }
    }

    // Any showAnswer other than 0 shows the analysis block, while bindOptions locks and marks
    // options only for exactly 1.
    private fun bindAnalysis(holder: BaseViewHolder, children: Children) {
        if (children.showAnswer == 0) {
            holder.itemView.layout_anser_analysis.visibility = View.GONE
        } else {
            holder.itemView.layout_anser_analysis.visibility = View.VISIBLE
        }
        if (!TextUtils.isEmpty(children.original_text)) {
            holder.itemView.tv_original.visibility = View.VISIBLE
            holder.itemView.tv_original.text = String.format(getStringRes(R.string.original_text), children.original_text)
        } else {
            holder.itemView.tv_original.visibility = View.GONE
        }

        holder.itemView.tv_my_answer.visibility = View.VISIBLE
        var myAnswerStr = ""
        // Choices become letters, each preceded by a space: positions [2, 0] are sorted in place
        // on the item to [0, 2] and give " A C". Without choices the typed inputContent is shown,
        // or a placeholder when that is empty too.
        if (children.choosePositionList.isNotEmpty()) {
            children.choosePositionList.sort()
            for (index in children.choosePositionList) {
                myAnswerStr = "$myAnswerStr ${indexToLetter(index)}"
            }
        } else {
            myAnswerStr = if (!TextUtils.isEmpty(children.inputContent)) {
                children.inputContent
            } else {
                "未作答"
            }
        }
        holder.itemView.tv_my_answer.text = myAnswerStr.empty("未作答")


        val refAnswerStr = getRichString(
            children.ref_answer ?: "".empty("暂无信息"), children.answer_pic ?: ""
        )
        holder.itemView.tv_true_answer.text = refAnswerStr

        // A reference answer longer than 10 characters goes in tv_true_answer2 and hides
        // tv_true_answer; shorter ones use tv_true_answer. Both views receive the same text either
        // way.
        if (!TextUtils.isEmpty(children.ref_answer)) {
            if (children.ref_answer!!.length > 10) {
                holder.itemView.tv_true_answer2.visibility = View.VISIBLE
                holder.itemView.tv_true_answer.visibility = View.GONE
            } else {
                holder.itemView.tv_true_answer2.visibility = View.GONE
                holder.itemView.tv_true_answer.visibility = View.VISIBLE
            }
            holder.itemView.tv_true_answer.text = getRichString(
                children.ref_answer!!.empty("暂无信息"),
                children.answer_pic ?: ""
            )
            holder.itemView.tv_true_answer2.text = getRichString(
                children.ref_answer!!.empty("暂无信息"),
                children.answer_pic ?: ""
            )
        }

        //        解析
        var analysisStr = "暂无解析"
        // The analysis shows discription when it is non-empty, otherwise the default set above,
        // rendered with disc_pic.
        val explainStr = children.discription
        if (!TextUtils.isEmpty(explainStr)) {
            analysisStr = explainStr ?: analysisStr
        }

        holder.itemView.tv_analysis.text = getRichString(
            analysisStr,
            children.disc_pic ?: ""
        )

    }

    // Resets each marker to the letter image at the same index; internal so OptionClickListener
    // can reset the markers of a single-choice item.
    internal fun applyImages(imgViewList: ArrayList<ImageView>, resList: ArrayList<Int>) {
        for ((index, item) in imgViewList.withIndex()) {
            item.setImageResource(resList[index])
        }
    }

    // Maps 0–3 to A–D; every other index, including negative ones, gives E.
    private fun indexToLetter(index: Int) = when (index) {
        0 -> "A"
        1 -> "B"
        2 -> "C"
        3 -> "D"
        else -> "E"
    }

    private fun letterToIndex(letter: String) = when (letter) {
        "A" -> 0
        "B" -> 1
        "C" -> 2
        "D" -> 3
        "E" -> 4
        else -> -1
    }


}
