/*
 * Holds two integer lists, one for courses and one for exams.
 */
package com.valdevik.app.bean

data class LearnResult(
        val courseResult: List<Int>,
        val examResult: List<Int>
)
