/*
 * Immutable reply with an integer code, a message, and grade and gradedCount as strings.
 */
package com.valdevik.app.bean

data class CommitExamBean(
    val code: Int,
    val grade: String,
    val gradedCount: String,
    val msg: String
)
