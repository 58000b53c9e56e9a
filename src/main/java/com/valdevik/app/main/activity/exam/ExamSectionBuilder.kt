/*
 * Turns an ExamBean's nested groups and questions into one flat row list for a sectioned list: a
 * header row for each group that has questions, then one entity row for each question or
 * sub-question. Group fields and parent-question fields are copied into every row, so each row can
 * be shown on its own. Entity rows are then numbered in order. extractEntities does the reverse
 * and keeps only the entity rows.
 */
package com.valdevik.app.main.activity.exam

import android.text.TextUtils
import com.valdevik.app.bean.ExamBean
import com.valdevik.app.bean.ExamBean.Children
import com.valdevik.app.bean.ExamBean.Muban
import com.valdevik.app.bean.ExamBean.Shiti
import com.valdevik.app.bean.XSectionBean

class ExamSectionBuilder() {

    /**
     * Keeps row order and skips rows whose entity is null, such as the header rows built in
     * buildSections.
     */
    fun extractEntities(sections: List<XSectionBean<Children>>): List<Children> {
        val entities = mutableListOf<Children>()
        sections.forEach { item ->
            val entity = item.entity
            if (entity != null) {
                entities.add(entity)
            }
        }
        return entities
    }

    fun buildSections(result: ExamBean): List<XSectionBean<Children>> {
        val sections = mutableListOf<XSectionBean<Children>>()
        // Picks the top-level groups. If muban is empty, list is used. If both muban and list are
        // set, data is used, or muban when there is no data. If the first choice is null, data is
        // used, and the !! throws when data is null too.
        val listMuban = if (result.muban.isNullOrEmpty()) {
            result.list
        } else {
            if (result.list.isNullOrEmpty()) result.muban else result.data ?: result.muban
        } ?: result.data!!
        listMuban.forEach { muban ->
                val sectionShiti = if (muban.shiti.isNullOrEmpty()) muban.list else muban.shiti
                // A group with no questions adds neither a header nor rows.
                if (!sectionShiti.isNullOrEmpty()) {
                    // The header title is cname, or basicName when cname is null.
                    sections.add(XSectionBean(true, muban.cname ?: muban.basicName, 0))
                    sectionShiti.forEach { shiti ->
                        if (shiti.children.isNullOrEmpty()) {
                            sections.add(buildSection(muban, shiti, false))
                        } else {
                            // A parent question gets its own row, flagged true, only when its
                            // first option text is non-empty. Otherwise only its children appear.
                            if (!TextUtils.isEmpty(shiti.first)) {
                                sections.add(buildSection(muban, shiti, true))
                            }
                            // Children are changed in place: answer state is reset (empty
                            // selection, empty input, number 0, showAnswer 0), and group and
                            // parent context is copied in.
                            shiti.children.forEach { item ->
                                item.hasChildren = true
                                item.choosePositionList = arrayListOf()
                                item.number = 0
                                item.inputContent = ""
                                item.showAnswer = 0
                                // The parent's prim_pic is stored as sub_primpic and then copied
                                // to prim_pic below, so every child shows the parent's picture.
                                item.sub_primpic = shiti.prim_pic
                                item.basic = muban.basic
                                item.cname = muban.cname ?: muban.basicName
                                item.cunt = muban.cunt
                                item.ename = muban.ename
                                item.grade = muban.grade
                                item.prim_pic = item.sub_primpic
                                item.audio_files = shiti.audio_files
                                item.groupcode_primquestion = shiti.groupcode_primquestion
                                item.prim_question = shiti.prim_question
                                sections.add(XSectionBean(item))
                            }
                        }
                    }
                }
        }
        // 只为题目条目编号，分组标题不计数
        var number = 0
        // Numbering starts at 0. For header, question, question, header, question the questions
        // get 0, 1 and 2.
        sections.forEach { xSectionBean ->
            if (xSectionBean.entity != null) {
                xSectionBean.entity?.number = number
                number++
            }
        }
        return sections
    }

    /**
     * Builds a new row from a group and a question. Nullable text becomes an empty string and cunt
     * becomes 0. The option texts first to fifth and is_collect are passed through as they are,
     * and the answer state starts empty.
     */
    private fun buildSection(
        muban: Muban,
        shiti: Shiti,
        hasChildren: Boolean
    ): XSectionBean<Children> {
        val children = Children(
            hasChildren = hasChildren,
            basic = muban.basic.orEmpty(),
            cname = muban.cname ?: muban.basicName.orEmpty(),
            cunt = muban.cunt ?: 0,
            ename = muban.ename.orEmpty(),
            grade = muban.grade.orEmpty(),
            groupcode_primquestion = shiti.groupcode_primquestion.orEmpty(),
            answer_pic = shiti.answer_pic.orEmpty(),
            audio_files = shiti.audio_files.orEmpty(),
            disc_pic = shiti.disc_pic.orEmpty(),
            discription = shiti.discription.orEmpty(),
            fifth = shiti.fifth,
            fifth_pic = shiti.fifth_pic.orEmpty(),
            first = shiti.first,
            first_pic = shiti.first_pic.orEmpty(),
            fourth = shiti.fourth,
            fourth_pic = shiti.fourth_pic.orEmpty(),
            original_text = shiti.originalText.orEmpty(),
            prim_pic = shiti.prim_pic.orEmpty(),
            prim_question = shiti.prim_question.orEmpty(),
            question_code = shiti.question_code.orEmpty(),
            ref_answer = shiti.ref_answer.orEmpty(),
            second = shiti.second,
            second_pic = shiti.second_pic.orEmpty(),
            second_question = shiti.secondQuestion.orEmpty(),
            sub_primpic = shiti.sub_primpic.orEmpty(),
            subject_typeename = shiti.subjecttype_ename.orEmpty(),
            third = shiti.third,
            third_pic = shiti.third_pic.orEmpty(),
            choosePositionList = arrayListOf(),
            inputContent = "",
            number = 0,
            showAnswer = 0,
            is_collect = shiti.is_collect
        )
        return XSectionBean(children)
    }
}
