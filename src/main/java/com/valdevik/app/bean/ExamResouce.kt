/*
 * Holds one date's exam count plus online and watch durations as integers.
 */
package com.valdevik.app.bean

data class ExamResouce(
        val date: String,
        val exams: Int,
        val onlineDuration: Int,
        val watchDuration: Int
)
