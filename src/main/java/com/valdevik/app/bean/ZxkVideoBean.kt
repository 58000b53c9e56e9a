/*
 * Holds one video course as plain data: course-wide collect and like counters, a title, and two
 * lists, `object` and `list`, of the nested per-video entries. Java serialization writes the whole
 * graph, so each nested entry must be Serializable too, and course_length, typed Any, must hold a
 * serializable value at runtime.
 */
package com.valdevik.app.bean

import java.io.Serializable

/**
 * 专项课视频信息Bean
 */
data class ZxkVideoBean(
    val collectTotal: Int,
    val iscollect: Int,
    val islike: Int,
    val likeTotle: Int, val title: String,val `object`: List<`Object`>, val list: List<`Object`>): Serializable {
    /**
     * The collect and like flags and counts are var so they can be changed in place. The same
     * counts appear under several names (likeTotle and likeTotal, collectTotal and collect_total,
     * iscollect and is_collection), and nothing here keeps them in step.
     */
    data class Object(
        val cid:Int, //视频Id
        var iscollect: Int, //是否收藏
        var islike: Int,   //是否点赞
        var collectTotal: Int,   //收藏总数
        var likeTotle: Int,
        var likeTotal: Int,
        var collect_total: Int,
        var is_collection: Int,
        val cours_keywords: String,
        val course_id: String,
        val course_image: String,
        val course_intro: String,
        val course_length: Any,
        val course_name: String,   //视频名称
        val course_no: String,
        val course_speak: String,  //专家简介
        val course_speakname: String,  //专家
        val cpdf_url: String,
        val cwppt_url: String,
        val first_parentcode: String,
        val is_free: String,
        val isindex: Int,
        val map_parentcode: String,
        val parent_code: String,
        val position_title: String,
        val update_time: String,
        val video_intro: String,  //课程简介
        val video_url: String,  //视频Url
        val xl_courseid: String
    ): Serializable
}
