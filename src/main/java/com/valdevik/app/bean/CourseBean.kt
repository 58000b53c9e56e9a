/*
 * Holds one course record with its media, document and viewing-time fields; list and data nest
 * further CourseBean items, so a container and its entries share one shape.
 */
package com.valdevik.app.bean

/**
 * Plain class, not a data class, so equality is by reference; resourcetype is the only mutable
 * field and course_length takes any type.
 */
class CourseBean(
    val list: ArrayList<CourseBean>,//课程info
    val data: ArrayList<CourseBean>,
    val cid: Int,
    var resourcetype: String,
    val cours_keywords: String,
    val course_id: String,
    val course_image: String,
    val solicit_url: String,
    val course_intro: String,
    val course_length: Any,
    val course_name: String,
    val course_no: String, //课程code
    val course_speak: String,
    val course_speakname: String,
    val cpdf_url: String,
    val cwppt_url: String,
    val first_parentcode: String,
    val is_free: String,
    val isindex: String,
    val map_parentcode: String,
    val parent_code: String,
    val position_title: String,
    val video_intro: String,
    val video_url: String,
    val every_name: String,
    val xl_courseid: String,//系列id
    val videoName: String,
    val videoCode: String,
    val speaker_name: String,//讲师
    val collect_date: String,
    val update_time: String,
    val last_endtime: String,
    val is_watchtrue: String,
    val last_starttime: String
)
