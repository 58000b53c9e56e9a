/*
 * Holds counts, names and integer lists as an immutable data class with generated equality and
 * copy.
 */
package com.valdevik.app.bean

/**
 * The constructor does not check that the lists have matching lengths.
 */
data class Value(
    val institution: String,
    val jobCount: Int,
    val recruitCount: Int,
    val categories:List<String>,
    val peopleCount:List<Int>,
    val percentage: List<Int>,
    val positionCount: List<Int>,
    val num: Int,
    val typename:String
)
