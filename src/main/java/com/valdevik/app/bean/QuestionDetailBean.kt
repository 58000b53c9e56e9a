/*
 * Holds one question-detail result: a code and msg, one Data record, a list of the same Data type,
 * and top-level prim_question and user_answer strings. Both types are data classes, so each
 * compares, hashes, copies and prints by every constructor field.
 */
package com.valdevik.app.bean

/**
 * @Description 试题详情
 */
data class QuestionDetailBean(
    val code: String,
    val data: Data,
    val msg: String,
    val list: List<Data>,
    val prim_question: String,
    val user_answer: String
) {
    /**
     * Used for both the data field and each list element, so they share one set of fields. Only
     * prim_question is var. Marking and qcollect_id are Int. The seven fields from answer_pic to
     * fifth_pic are the only nullable ones, and all others are non-null String.
     */
    data class Data(
        val absoluteDifficulty: String,
        val basic: String,
        val bsiscName: String,
        val children: String,
        val directions: String,
        val discription: String,
        val examTypeCode: String,
        val audio_files: String,
        val primPic: String,
        val answer_pic: String?,
        val disc_pic: String?,
        val first_pic: String?,
        val second_pic: String?,
        val third_pic: String?,
        val fourth_pic: String?,
        val fifth_pic: String?,
        val fifth: String,
        val first: String,
        val fourth: String,
        val isCollect: String,
        val keyword: String,
        val orderCode: String,
        val original_text: String,
        var prim_question: String,
        val processDate: String,
        val questionCode: String,
        val questiontype: String,
        val ref_answer: String,
        val second: String,
        val second_question: String,
        val sourceID: String,
        val subjectStyle: String,
        val subjectTypeEname: String,
        val third: String,
        val account: String,
        val collect_date: String,
        val exam_id: String,
        val marking: Int,
        val prim_pic: String,
        val qcollect_id: Int,
        val question_code: String,
        val subprim_pic: String,
        val subprim_question: String
    )
}
