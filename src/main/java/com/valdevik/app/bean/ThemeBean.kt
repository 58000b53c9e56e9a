/*
 * Holds one topic entry, its list of CourseBean items and display fields, as an immutable-style
 * data class.
 */
package com.valdevik.app.bean

/**
 * Only num is a var, so changing it also changes equals and hashCode; topic_banner alone may be
 * null.
 */
data class ThemeBean(
    var num:Int,
    val list:List<CourseBean>,
    val title:String,
    val topic_title:String,
    val tp_id:String,
    val topic_name:String,
    val type_code:String,
    val topic_cname:String,
    val style_type:String,
    val topic_banner:String?,
    val link_url:String,
    val is_skip:String,
    val topic_image:String,
)
