/*
 * Declares the Retrofit endpoints for exam details, error reports, submission and favourites.
 * Every method is a form-encoded POST whose result comes back as a Deferred wrapping CommonData,
 * so callers await it inside a coroutine. The token and account defaults read AppSettings at each
 * call, so they follow the current login unless a caller passes values. Paths starting with a
 * slash resolve against the host root, while the others resolve against the base URL's path.
 */
package com.valdevik.app.api

import com.valdevik.app.AppSettings
import com.valdevik.app.bean.CommitExamBean
import com.valdevik.app.bean.ExamBean
import com.valdevik.app.bean.ExamListBean
import com.valdevik.app.core.network.CommonData
import kotlinx.coroutines.Deferred
import org.json.JSONArray
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * commitAsync carries no token or account, and Retrofit turns its JSONArray into a single form
 * value through toString unless a converter factory supplies another string converter.
 */
interface ExamApi {
    /**
     * Sends only exam_id, with no token or account.
     */
    @FormUrlEncoded
    @POST("api/exam/getExamDetailsById.action")
    fun getExamDetailsAsync(
        @Field("exam_id") examId: String
    ): Deferred<CommonData<ExamListBean>>
        /**
         * Takes the same fields and result type as examAsync below but posts to a different
         * action.
         */
        @FormUrlEncoded
        @POST("api/exam/getSuiExamList.action")
        fun getSuiExamAsync(
            @Field("token") token: String = AppSettings.token,
            @Field("account") account: String = AppSettings.account,
            @Field("exam_id") examId: String
        ): Deferred<CommonData<ExamBean>>
        @FormUrlEncoded
        @POST("api/exam/getExamList.action")
        fun examAsync(
            @Field("token") token: String = AppSettings.token,
            @Field("account") account: String = AppSettings.account,
            @Field("exam_id") examId: String
        ): Deferred<CommonData<ExamBean>>
        /**
         * err_type, err_content, question_code and exam_id must be given, while tn_code and
         * suggestions fall back to fixed defaults unless passed.
         */
        @FormUrlEncoded
        @POST("api/errorReport/insertQuestionError.action")
        fun errorReportAsync(
            @Field("err_type") errtype: String,/*:	错误类型*/
            @Field("err_content") errcontent: String,/*: 错误内容*/
            @Field("question_code") questioncode: String,/*:题目ID*/
            @Field("exam_id") exam_id: String,/*:测试包id*/
            @Field("tn_code") tncode: String = "3",/*:终端类型*/
            @Field("suggestions") suggestions: String = "",/*: 建议*/
        ): Deferred<CommonData<String>>

        /*提交试题*/
        @FormUrlEncoded
        @POST("/api/exam/TiJiaoTest")
        fun commitAsync(
                @Field("exam_id") exam_id: String,
                @Field("exam_typecode") exam_typecode: String,
                @Field("exam_name") exam_name: String,
                @Field("count") count: Int,
                @Field("test_question") test_question: JSONArray

        ): Deferred<CommonData<CommitExamBean>>

        /*收藏*/
        @FormUrlEncoded
        @POST("/api/exam/getExamCourseCollect.action")
        fun deleteCollectAsync(
            @Field("token") token: String = AppSettings.token,
            @Field("account") account: String = AppSettings.account,
            @Field("exam_id") examId: String
        ): Deferred<CommonData<String>>
        /**
         * Posts the same path and fields as deleteCollectAsync.
         */
        @FormUrlEncoded
        @POST("/api/exam/getExamCourseCollect.action")
        fun addCollectAsync(
            @Field("token") token: String = AppSettings.token,
            @Field("account") account: String = AppSettings.account,
            @Field("exam_id") examId: String
        ): Deferred<CommonData<String>>


        /*收藏题目*/
@FormUrlEncoded
@POST("/api/questioncollect/deleteQCollect.action")
 fun delQCollectAsync(
         @Field("token") token: String = AppSettings.token,
         @Field("account") account: String = AppSettings.account,
         @Field("exam_id") examId: String,
         @Field("question_code") questioncode: String
): Deferred<CommonData<String>>
/**
 * Pairs with delQCollectAsync: both carry question_code alongside exam_id so one question is
 * targeted, and only the path differs.
 */
@FormUrlEncoded
@POST("/api/questioncollect/addQCollect.action")
 fun addQCollectAsync(
         @Field("token") token: String = AppSettings.token,
         @Field("account") account: String = AppSettings.account,
         @Field("exam_id") examId: String,
         @Field("question_code") questioncode: String
): Deferred<CommonData<String>>


    }
