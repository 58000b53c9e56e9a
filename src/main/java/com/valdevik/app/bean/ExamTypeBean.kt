/*
 * Immutable holder of two strings, cname and subject_type_ename, compared by value.
 */
package com.valdevik.app.bean

data class ExamTypeBean(
        val cname: String,
        val subject_type_ename: String
)
