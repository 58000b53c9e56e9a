/*
 * Four lists, three of integer counts and one of year labels.
 */
package com.valdevik.app.bean

data class Applicants(
    val qualifiedList: List<Int>,
    val recruitmentList: List<Int>,
    val registrationList: List<Int>,
    val yearList: List<String>
)
