/*
 * Data class of exam fields; only score is var, so it alone can change after construction.
 */
package com.valdevik.app.bean

data class Exam(
        val exam_id: String,
        val exam_name: String,
       val exam_studytime:Int,
        val last_endtime: String,
        val last_starttime: String,
        var score: Double,
        val sum_count: Int,
        val true_count: Int
)
