/*
 * Course id and name with an integer type that can change after construction.
 */
package com.valdevik.app.bean

data class CourseCatalogBean(
    val course_id: String,
    val course_name: String,
    var type: Int,
)
