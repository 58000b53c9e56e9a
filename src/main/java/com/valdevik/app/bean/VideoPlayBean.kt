/*
 * Holds a fixed record of course and video fields as one immutable value: each of its properties
 * is a read-only, non-null constructor parameter, so a caller supplies every field at once.
 */
package com.valdevik.app.bean

/**
 * Being a data class, equals, hashCode, toString and copy cover all 26 properties. Counts,
 * lengths, watch time and update time are stored as strings that callers must parse, and
 * is_collection is the only Int.
 */
data class VideoPlayBean(val course_id :String,
                         val course_image:String,
                         val course_intro:String,
                         val course_keywords:String,
                         val course_name:String,
                         val course_speakname:String,
                         val cover_url:String,
                         val cpdf_url:String,
                         val cwppt_url:String,
                         val end_url:String,
                         val firstparentcode:String,
                         val is_collection:Int,
                         val is_true:String,
                         val list:List<String>,
                         val pdf_name:String,
                         val position_title:String,
                         val ppt_name:String,
                         val solicit_url:String,
                         val title_url:String,
                         val update_time:String,
                         val course_countnum:String,
                         val course_length:String,
                         val video_intro:String,
                         val video_url:String,
                         val video_watchtime:String,
                         val xl_courseid:String
)
