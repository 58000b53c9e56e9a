/*
 * Holds topic groups, each wrapping a list of courses.
 */
package com.valdevik.app.bean

data class HomeCourseBean(val list: List<Data>) {
    /**
     * Only num, order_num and is_show_title can be reassigned after construction.
     */
    data class Data(var num: Int,
                    var order_num: String,
                    val list: List<CourseBean>,
                    val topic_name: String,
                    val type_code: String,
                    var is_show_title: Boolean,
                    val topic_cname: String
    )
}
