/*
 * Holds course and exam counts beside their sums for one type code and name.
 */
package com.valdevik.app.bean

data class TopProgres(
    val course_numing: Int,
    val course_sum: Int,
    val exam_num: Int,
    val exam_sum: Int,
    val type_code: String,
    val type_name: String
)
