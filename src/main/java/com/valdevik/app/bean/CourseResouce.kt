/*
 * Read-only record pairing a course number and date with online and watch durations.
 */
package com.valdevik.app.bean

data class CourseResouce(
    val course: Int,
    val date: String,
    val onlineDuration: Int,
    val watchDuration: Int

)
