/*
 * Retrofit service interface for course, textbook, playback and collection endpoints. Each method
 * POSTs to a relative path and returns a Deferred of CommonData wrapping the bean type the server
 * answers with. Methods marked FormUrlEncoded send their parameters as form fields. Defaults such
 * as AppSettings.account and AppSettings.token are read anew on each call, so callers get whatever
 * those settings hold at that moment. Paged methods take a page number and default limit to 20.
 */
package com.valdevik.app.api

import com.valdevik.app.AppSettings
import com.valdevik.app.bean.CollectionBean
import com.valdevik.app.bean.CourseBean
import com.valdevik.app.bean.CourseCatalogBean
import com.valdevik.app.bean.ExamListBean
import com.valdevik.app.bean.HistoryDayBean
import com.valdevik.app.bean.LearningLibraryBean
import com.valdevik.app.bean.PDFBean
import com.valdevik.app.bean.TeacherBean
import com.valdevik.app.bean.TestInformationBean
import com.valdevik.app.bean.VideoPlayBean
import com.valdevik.app.bean.ZxkVideoBean
import com.valdevik.app.core.network.CommonData
import kotlinx.coroutines.Deferred
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface VideoApi {

    /**
     * Has no fields and no FormUrlEncoded, so the POST carries no form body.
     */
    @POST("api/every/indexevery.action")
    fun every(): Deferred<CommonData<CourseBean>>

    /**
     * The limit is sent as the string "20" unless overridden; page has no default and must be
     * supplied.
     */
    @FormUrlEncoded
    @POST("api/every/getEveryList.action")
    fun getEveryListAsync(
        @Field("page") page: Int,
        @Field("limit") limit: String = "20"
    ): Deferred<CommonData<List<CourseBean>>>


    /**
     * Account defaults to the current AppSettings.account, so callers usually pass only page, as a
     * named argument because it follows a defaulted parameter.
     */
    @FormUrlEncoded
    @POST("api/texbook/getTexBookList.action")
    fun getTextbookListAsync(
        @Field("account") account: String = AppSettings.account,
        @Field("page") page: Int,
        @Field("limit") limit: String = "20"
    ): Deferred<CommonData<List<LearningLibraryBean>>>

    /**
     * Fetches one textbook entry by its code rather than a page of them.
     */
    @FormUrlEncoded
    @POST("api/texbook/getTexBookTypeDetail.action")
    fun getTexBookDetailAsync(
        @Field("textbookcode") textbookcode: String,
    ): Deferred<CommonData<LearningLibraryBean>>

    /**
     * Takes the same type, page and limit fields as allCourseProgressAsync but posts to a
     * different endpoint.
     */
    @FormUrlEncoded
    @POST("api/getCoursProgress.action")
    fun courseProgressAsync(
        @Field("type") type: String,
        @Field("page") page: Int,
        @Field("limit") limit: String = "20"
    ): Deferred<CommonData<List<CourseBean>>>

    @FormUrlEncoded
    @POST("api/module/getStudyDetail.action")
    fun allCourseProgressAsync(
        @Field("type") type: String,
        @Field("page") page: Int,
        @Field("limit") limit: String = "20"
    ): Deferred<CommonData<List<CourseBean>>>

    @FormUrlEncoded
    @POST("api/module/studyclass_list.action")
    fun studyClassListAsync(
        @Field("xl_course_id") xl_course_id: String,
    ): Deferred<CommonData<ZxkVideoBean>>


    /**
     * Page and limit default to 1 and are sent as Int, unlike the string limits elsewhere; time
     * and course_id must be given.
     */
    @FormUrlEncoded
    @POST("api/module/studyclass_video.action")
    fun studyVideos(
        @Field("account") account: String = AppSettings.account,
        @Field("page") page: Int = 1,
        @Field("time") time: Int,
        @Field("course_id") course_id: String,
        @Field("limit") limit: Int = 1
    ): Deferred<CommonData<ZxkVideoBean>>


    /**
     * The leading slash makes Retrofit resolve this path from the host root instead of appending
     * it to the base URL's path.
     */
    @FormUrlEncoded
    @POST("/module/studyclass_like.action")
    fun likeAsync(
        @Field("account") account: String = AppSettings.account,
        @Field("course_id") course_id: String,
    ): Deferred<CommonData<CollectionBean>>


    /**
     * Month and day travel as strings alongside the page, so their formatting is left to the
     * caller.
     */
    @FormUrlEncoded
    @POST("module/history_today.action")
    fun historyTodayAsync(
        @Field("account") account: String = AppSettings.account,
        @Field("page") page: Int,
        @Field("month") month: String,
        @Field("day") day: String,
        @Field("limit") limit: String = "20"
    ): Deferred<CommonData<HistoryDayBean>>

    /**
     * 历史上的今天详情页
     */
    @FormUrlEncoded
    @POST("module/history_today_list.action")
    fun historyTodayPlayAsync(
        @Field("id") id: String
    ): Deferred<CommonData<HistoryDayBean>>

    /**
     * 开始学习
     */
    @FormUrlEncoded
    @POST("api/LecturerRc/videoPlay.action")
    fun startPlayAsync(
        @Field("account") account: String = AppSettings.account,
        @Field("course_id") courseId: String
    ): Deferred<CommonData<VideoPlayBean>>

    /**
     * This and the following LecturerRc endpoints have no .action suffix, and all of them key on
     * course_id.
     */
    @FormUrlEncoded
    @POST("api/LecturerRc/getLecturerDetail")
    fun teacherInfoAsync(
        @Field("course_id") courseId: String
    ): Deferred<CommonData<List<TeacherBean>>>

    @FormUrlEncoded
    @POST("api/LecturerRc/getTeachingResources")
    fun pdfAsync(
        @Field("course_id") courseId: String
    ): Deferred<CommonData<List<PDFBean>>>

    @FormUrlEncoded
    @POST("api/LecturerRc/getCourses")
    fun courseCatalogAsync(
        @Field("course_id") course_id: String,
        @Field("page") page: Int,
        @Field("limit") limit: String = "20"
    ): Deferred<CommonData<List<CourseCatalogBean>>>


    @FormUrlEncoded
    @POST("api/LecturerRc/getMoreCourses")
    fun relevantCourseAsync(
        @Field("course_id") courseId: String,
        @Field("page") page: Int,
        @Field("limit") limit: String = "20"
    ): Deferred<CommonData<List<CourseBean>>>


    @FormUrlEncoded
    @POST("api/LecturerRc/getRelevantPapers")
    fun relevantPapersAsync(
        @Field("course_id") courseId: String,
        @Field("page") page: Int,
        @Field("limit") limit: String = "20"
    ): Deferred<CommonData<List<ExamListBean>>>


    /**
     * Sends only course_id, with no account or token field.
     */
    @FormUrlEncoded
    @POST("api/LecturerRc/CourseCollect")
    fun collectAsync(
        @Field("course_id") courseId: String
    ): Deferred<CommonData<CollectionBean>>

    /**
     * Token and account have no defaults here, and the course id goes out under the capitalised
     * field name CourseId.
     */
    @FormUrlEncoded
    @POST("coursecollect/deleteCCollect.action")
    fun deleteCCollectAsync(
        @Field("token") token: String,
        @Field("account") account: String,
        @Field("CourseId") courseId: String
    ): Deferred<CommonData<String>>

    /**
     * The videocode parameter is sent under the form field course_id, and the leading slash
     * resolves from the host root.
     */
    @FormUrlEncoded
    @POST("/api/LecturerRc/replay.action")
    fun replayAsync(
        @Field("token") token: String = AppSettings.token,
        @Field("account") account: String = AppSettings.account,
        @Field("time") time: Int,
        @Field("playTime") playTime: Int,
        @Field("course_id") videocode: String
    ): Deferred<CommonData<String>>

    /**
     * 考试资讯
     */
    @FormUrlEncoded
    @POST("VideoDetail/ExamNews")
    fun testInformationAsync(
        @Field("token") token: String = AppSettings.token,
        @Field("account") account: String = AppSettings.account,
        @Field("courseId") courseId: String
    ): Deferred<CommonData<TestInformationBean>>
}
