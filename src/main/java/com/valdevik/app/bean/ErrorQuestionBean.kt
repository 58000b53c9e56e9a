/*
 * Immutable data class holding a code, a msg, a count and a list of nested Data records; count is
 * not tied to list.size.
 */
package com.valdevik.app.bean

data class ErrorQuestionBean(
        val code: String,
        val count: Int,
        val list: List<Data>,
        val msg: String
) {
    /**
     * Each Data record carries thirteen non-null String fields, so every value must be supplied.
     */
    data class Data(
            val account: String,
            val current_answer: String,
            val exam_id: String,
            val exam_type_code: String,
            val ext_field: String,
            val prim_pic: String,
            val ques_content: String,
            val question_code: String,
            val question_type: String,
            val save_date: String,
            val sub_prim_pic: String,
            val type_name: String,
            val user_answer: String
    )
}
