/*
 * Models learning progress as a list of flat Data records, which Kotlin data classes compare and
 * copy by value.
 */
package com.valdevik.app.bean

data class LearningProgressBean(
   val list:List<Data>
) {
   /**
    * Each record carries both video watch fields and exam result fields; counts and score are Int,
    * while video_time and test_date are kept as String.
    */
   data class Data(
      val account: String,
      val is_true:Int,
      val parent_code:String,
      val parent_name:String,
      val product_type:String,
      val video_code:String,
      val video_name:String,
      val video_time:String,
      val video_watch_time:Int,
      val error_count:Int,
      val exam_id:String,
      val exam_name:String,
      val exam_typecode:String,
      val exams_tyle:String,
      val ext_field:String,
      val ext_field1:String,
      val id:Int,
      val not_answer:Int,
      val score:Int,
      val sum_count:Int,
      val test_date:String,
      val true_count:Int,
      val user_id:String
   )
}
