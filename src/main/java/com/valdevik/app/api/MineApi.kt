/*
 * Declares the Retrofit endpoints behind the personal area: wrong-question lists and deletion,
 * answer lookup, question, exam-paper and course collections, study notes with add, update and
 * delete, point rules, counts and recent courses. Every method returns a Deferred wrapping
 * CommonData, so callers await the result inside a coroutine, and the Retrofit instance needs a
 * call adapter that produces Deferred. Form methods send each @Field as one key of a URL-encoded
 * POST body. Many methods default token and account to AppSettings, and Kotlin evaluates those
 * defaults at each call, so whatever AppSettings holds at that moment is what gets sent.
 */
package com.valdevik.app.api

import com.valdevik.app.AppSettings
import com.valdevik.app.bean.CourseBean
import com.valdevik.app.bean.ErrorQuestionBean
import com.valdevik.app.bean.ExamListBean
import com.valdevik.app.bean.LearningNotesBean
import com.valdevik.app.bean.MyIntegralBean
import com.valdevik.app.bean.NumsBean
import com.valdevik.app.bean.QuestionDetailBean
import com.valdevik.app.bean.ZtjsBean
import com.valdevik.app.core.network.CommonData
import kotlinx.coroutines.Deferred
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface MineApi {
    /**
     * 我的-显示错题列表
     */
    @FormUrlEncoded
    @POST("app/getErrorQuestion")
    fun getTestCenterErrQuestionListAsync(
        @Field("token") token: String,
        @Field("account") account: String,
        @Field("infoNum") limit: String,
        @Field("examTypeCode") examTypeCode: String,
        @Field("pageSize") page: Int): Deferred<CommonData<List<ErrorQuestionBean.Data>>>

    /**
     * 我的-显示错题列表
     */
    @FormUrlEncoded
    @POST("api/web/getErrQuestionList")
    fun getErrQuestionListAsync(
        @Field("limit") limit: String = "20",
        @Field("type_code") type_code: String,
        @Field("page") page: Int): Deferred<CommonData<List<ErrorQuestionBean.Data>>>

    /**
     * 题目-获取答案
     * user_answer(选择题答案)：单选传递 A ,多选传递 A,B,C ,判断题传递 A或B
     */
    @FormUrlEncoded
    @POST("api/app/getAnswer")
    fun getAnswerAsync(
        @Field("token") token: String = AppSettings.token,
        @Field("account") account: String = AppSettings.account,
        @Field("question_code") questionCode:String,
        @Field("exam_id") examId:String,
        @Field("user_answer") userAnswer: String = ""
    ): Deferred<CommonData<QuestionDetailBean>>

    /**
     * 我的-显示题目收藏列表
     */
    @FormUrlEncoded
    @POST("api/questioncollect/showQCollect.action")
    fun showQCollectAsync(
        @Field("limit") limit: String = "20",
        @Field("page") page: Int): Deferred<CommonData<List<QuestionDetailBean.Data>>>

    /**
     * 我的-收藏题目
     */
    @FormUrlEncoded
    @POST("questioncollect/addQCollect.action")
    fun addQCollectAsync(
        @Field("token") token: String = AppSettings.token,
        @Field("account") account: String = AppSettings.account,
        @Field("examid") examId: String,
        @Field("questioncode") questioncode: String): Deferred<CommonData<String>>


    /**
     * 我的-显示试卷收藏列表
     */
    @FormUrlEncoded
    @POST("api/getExamCollect.action")
    fun showECollectAsync(
        @Field("limit") limit: String = "20",
        @Field("page") page: Int): Deferred<CommonData<List<ExamListBean>>>

    /**
     * 我的-显示课程收藏列表
     */
    @FormUrlEncoded
    @POST("api/getCoursCollect.action")
    fun showCourseCollectAsync(
        @Field("limit") limit: String = "20",
        @Field("page") page: Int): Deferred<CommonData<List<CourseBean>>>

    /**
     * 我的-显示学习笔记列表
     */
    @FormUrlEncoded
    @POST("notes/showNotes.action")
    fun learningNotesAsync(
        @Field("token") token: String = AppSettings.token,
        @Field("account") account: String = AppSettings.account,
        @Field("limit") limit: String = "20",
        @Field("page") page: Int): Deferred<CommonData<List<LearningNotesBean.Data>>>

    /**
     * 我的-增加笔记
     */
    @FormUrlEncoded
    @POST("notes/addNotes.action")
    fun addNotesAsync(
        @Field("token") token: String = AppSettings.token,
        @Field("account") account: String = AppSettings.account,
        @Field("title") title:String,
        @Field("body") body:String): Deferred<CommonData<String>>

    /**
     * 我的-修改笔记
     */
    @FormUrlEncoded
    @POST("notes/updeteNotes.action")
    fun updeteNotesAsync(
        @Field("token") token: String = AppSettings.token,
        @Field("account") account: String = AppSettings.account,
        @Field("notesid") notesId:String,
        @Field("title") title:String,
        @Field("body") body:String): Deferred<CommonData<String>>

    /**
     * 我的-删除笔记
     */
    @FormUrlEncoded
    @POST("notes/deleteNotes.action")
    fun deleteNotesAsync(
        @Field("token") token: String = AppSettings.token,
        @Field("account") account: String = AppSettings.account,
        @Field("notesid") notesId:String): Deferred<CommonData<String>>

    /**
     * 积分明细
     */
    @POST("api/getPointRule.action")
    fun getIntegralAsync(): Deferred<CommonData<List<MyIntegralBean>>>

    /**
     *显示练习、课程、收藏数量
     */
    @FormUrlEncoded
    @POST("count/showCount.action")
    fun showCountAsync(
            @Field("token") token: String,
            @Field("account") account: String): Deferred<CommonData<NumsBean>>

    /**
     * 删除错题
     */
    @FormUrlEncoded
    @POST("api/app/delErrQuestion")
    fun delErrQuestionAsync(
        @Field("token") token: String = AppSettings.token,
        @Field("account") account: String = AppSettings.account,
        @Field("question_code") questionCode:String): Deferred<CommonData<String>>

    /**
     *获取近期学习课程
     */
    @FormUrlEncoded
    @POST("/api/VideoDetail/getCourseType.action")
    fun getCourseTypeAsync(
            @Field("course_type") course_type:Int,
            @Field("grand_type_code") grand_type_code:String,
            @Field("is_last")is_last:Int): Deferred<CommonData<List<ZtjsBean.Data>>>

    /**
     * 取消题目收藏
     */
    @FormUrlEncoded
    @POST("api/questioncollect/deleteQCollect.action")
    fun deleteQCollectAsync(
            @Field("question_code") questionCode:String): Deferred<CommonData<String>>

}
