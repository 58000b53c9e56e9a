/*
 * Declares the Retrofit search endpoints for videos and exam papers; each one POSTs a URL-encoded
 * form and returns a Deferred of CommonData. Two paths serve four methods. standard.action takes a
 * filtered search with keyword, subject, column, match mode and a date range or months.
 * search.action takes a keyword and a type code.
 */
package com.valdevik.app.api

import com.valdevik.app.bean.CourseBean
import com.valdevik.app.bean.ExamListBean
import com.valdevik.app.core.network.CommonData
import kotlinx.coroutines.Deferred
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * Each pair of methods shares a path and differs in its defaults and result type. examSearchAsync
 * defaults exam_style to "4,5", while videoSearchAsync has its own default. searchVideoAsync and
 * searchExamAsync set type to video or exam and return a single bean, not a list. Here limit is an
 * Int, which encodes the same as the string "20" used elsewhere. Because page comes before the
 * defaulted limit, any argument after limit must be passed by name when limit is skipped.
 */
interface SearchApi {


    /**
     * 视频搜索
     */
    @FormUrlEncoded
    @POST("api/searchs/standard.action")
    fun videoSearchAsync(
        @Field("page")page:Int,
        @Field("limit")limit:Int=20,
        @Field("type")type:String,
        @Field("exam_style")examStyle:String="",
        @Field("top_subject") top_subject:String,
        @Field("colum")colum:String,
        @Field("matched")matched:String,
        @Field("keyword")keyword:String,
        @Field("date_type")date_type:String,
        @Field("months")months:String,
        @Field("start_time")start_time:String,
        @Field("end_time")end_time:String
    ): Deferred<CommonData<List<CourseBean>>>

    /**
     * 试卷搜索
     */
    @FormUrlEncoded
    @POST("api/searchs/standard.action")
    fun examSearchAsync(
        @Field("page")page:Int,
        @Field("limit")limit:Int=20,
        @Field("type")type:String,
        @Field("top_subject") top_subject:String,
        @Field("colum")colum:String,
        @Field("matched")matched:String,
        @Field("keyword")keyword:String,
        @Field("date_type")date_type:String,
        @Field("exam_style")examStyle:String="4,5",
        @Field("months")months:String,
        @Field("start_time")start_time:String,
        @Field("end_time")end_time:String
    ): Deferred<CommonData<List<ExamListBean>>>


    /**
     * 搜索
     */
    @FormUrlEncoded
    @POST("api/module/search.action")
    fun searchVideoAsync(
            @Field("keyword")keyword:String,
            @Field("type")type:String = "video",
            @Field("type_code")type_code:String,
            @Field("page")page:Int,
            @Field("limit")limit:String = "20"): Deferred<CommonData<CourseBean>>

    /**
     * 搜索
     */
    @FormUrlEncoded
    @POST("api/module/search.action")
    fun searchExamAsync(
        @Field("keyword")keyword:String,
        @Field("type")type:String = "exam",
        @Field("type_code")type_code:String,
        @Field("page")page:Int,
        @Field("limit")limit:String = "20"): Deferred<CommonData<ExamListBean>>


}
