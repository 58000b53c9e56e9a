/*
 * Selectable category whose list nests child categories; regionList defaults to a new empty list.
 */
package com.valdevik.app.bean

data class CourseTypeBean(
    val id: String,
    val title: String,
    var is_sel: Boolean,
    val list: ArrayList<CourseTypeBean>,
    val regionList: ArrayList<String> = ArrayList()
)
