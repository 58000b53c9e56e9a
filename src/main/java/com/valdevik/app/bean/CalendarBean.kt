/*
 * Models a response of code, message and calendar entries.
 */
package com.valdevik.app.bean

data class CalendarBean(
    val calendar: List<Calendar>,
    val code: String,
    val msg: String
) {
    /**
     * Each entry holds an id plus round, date and subject-name strings.
     */
    data class Calendar(
        val examround: String,
        val id: Int,
        val nowExamdate: String,
        val nowSginupdate: String,
        val signupRound: String,
        val subjectCName: String,
        val subjectEName: String
    )
}
