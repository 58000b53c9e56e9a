/*
 * Declares the Retrofit endpoints behind the home screen: course, theme and teacher listings, exam
 * and daily-practice lists, the party history study zone, banner and configuration lookups,
 * resource and grade statistics, red pavilion lists and study plans. Every method is a POST
 * returning a Deferred CommonData wrapper, so callers await the parsed bean. Methods marked
 * FormUrlEncoded send their Field arguments as a form body, and the rest send no parameters. Most
 * paged lists take a page number with a limit defaulting to "20". Token and account defaults are
 * read from AppSettings each time a call omits them.
 */
package com.valdevik.app.api

import com.valdevik.app.AppSettings
import com.valdevik.app.bean.AddressBean
import com.valdevik.app.bean.ConfigBean
import com.valdevik.app.bean.CourseBean
import com.valdevik.app.bean.CourseTypeBean
import com.valdevik.app.bean.ExamListBean
import com.valdevik.app.bean.HomeClassicBean
import com.valdevik.app.bean.HomeCourseBean
import com.valdevik.app.bean.HomeListBean
import com.valdevik.app.bean.HomeNewBean
import com.valdevik.app.bean.HomeTeacherBean
import com.valdevik.app.bean.HomeThemeBean
import com.valdevik.app.bean.PartsHistoryBean
import com.valdevik.app.bean.RedPavilionBean
import com.valdevik.app.bean.ResultsAnalysisBean
import com.valdevik.app.bean.StudyPlanBean
import com.valdevik.app.bean.TeacherBean
import com.valdevik.app.bean.ThemeBean
import com.valdevik.app.core.network.CommonData
import kotlinx.coroutines.Deferred
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import java.util.ArrayList

/**
 * Paths starting with "/" resolve from the host root and replace any path in the base URL, while
 * the others are appended to the base URL, so the two groups react differently if the base URL
 * gains a path prefix. Some paths are shared with different field sets: moreClassciCoursesAsync
 * and moreExamAsync both post to /api/web/moreCourses but parse different beans. The server sees
 * the Field key, not the Kotlin parameter name; for example, num in moreTeachersAsync is sent as
 * limit.
 */
interface HomeApi {

    /**
     * 获取首页全部数据
     */
    @POST("web/getIndexAll.action")
    fun getIndexAllAsync(): Deferred<CommonData<HomeListBean>>

    /**
     * 获取首页主题数据
     */
    @FormUrlEncoded
    @POST("api/module/topics.action")
    fun getHomeThemeDataAsync(@Field("num") num: Int): Deferred<CommonData<HomeThemeBean>>

    /**
     * 获取首页课程
     */
    @POST("api/module/course.action")
    fun homeCourseAsync(): Deferred<CommonData<HomeCourseBean>>

    /**
     * 获取首页新课程
     */
    @POST("module/new_course.action")
    fun homeNewCourseAsync(): Deferred<CommonData<HomeNewBean>>

    /**
     * 获取首页讲师
     */
    @POST("api/module/lecturer.action")
    fun homeTeacherAsync(): Deferred<CommonData<HomeTeacherBean>>

    /**
     * 课程分类
     */
    @FormUrlEncoded
    @POST("app/getCourseType")
    fun classficationAsync(@Field("token") token: String,
                           @Field("account") account: String,
                           @Field("collegeName") collegeName: String): Deferred<CommonData<List<HomeClassicBean>>>

    /**
     * 更多课程
     */
    @FormUrlEncoded
    @POST("web/getMoreCourse")
    fun moreCourseAsync(@Field("data") data: String): Deferred<CommonData<CourseBean>>

    /**
     * 更多课程
     */
    @FormUrlEncoded
    @POST("/api/web/moreCourses")
    fun moreClassciCoursesAsync(
            @Field("type_code") type_code: String,
            @Field("resourcetype") resourcetype: String,
            @Field("startclass") startclass: String,
            @Field("endoflesson") endoflesson: String,
            @Field("total_date") total_date: String,
            @Field("page") page: Int = 1,
            @Field("limit") limit: String = "20"
    ): Deferred<CommonData<CourseBean>>


    /**
     * 获取主题数据列表
     */
    @FormUrlEncoded
    @POST("api/keyTopids/getKeyDetail.action")
    fun getVideoListByZAsync(@Field("type") type: String,
                             @Field("page") page: Int,
                             @Field("limit") limit: String = "20"): Deferred<CommonData<ThemeBean>>

    /**
     * 更多课程
     */
    @FormUrlEncoded
    @POST("/api/web/moreCourses")
    fun moreExamAsync(@Field("type_code") type_code: String,
                      @Field("resourcetype") resourcetype: String,
                      @Field("classHourS") classHourS: String,
                      @Field("total_date") total_date: String,
                      @Field("courriculumType") courriculumType: String,
                      @Field("page") page: Int = 1,
                      @Field("limit") limit: String = "20"): Deferred<CommonData<ExamListBean>>


    /**
     * Sends an empty POST body because it has no FormUrlEncoded or Field parameters. Its relative
     * path lacks the api/ prefix that most neighbouring endpoints use. Unlike moreCourseAsync,
     * which parses one CourseBean, this result is typed as a java.util.ArrayList of CourseBean.
     */
    @POST("module/hotcourse.action")
    fun getHotCourseAsync(): Deferred<CommonData<ArrayList<CourseBean>>>

    /**
     * Called with no arguments, this posts course_type=1, grand_typecode=k and is_last=1, and the
     * Int course_type is sent as its decimal text. Kotlin fills these defaults on the caller's
     * side, so overriding one only needs a named argument, as in subjectAsync(grand_typecode =
     * "x"). getCourseTypeAsync posts to the same path with a single grandtype_code field and no
     * defaults.
     */
    @FormUrlEncoded
    @POST("api/web/getCouresTypeAll")
    fun subjectAsync(@Field("course_type") course_type: Int = 1,
                     @Field("grand_typecode") grand_typecode: String = "k",
                     @Field("is_last") is_last: String = "1"): Deferred<CommonData<CourseTypeBean>>

    /**
     * 加载更多教师
     */
    @FormUrlEncoded
    @POST("api/selectTeacher.action")
    fun moreTeachersAsync(
            @Field("teacher_name") teacher_name: String,
            @Field("page") page: Int,
            @Field("limit") num: String = "20"
    ): Deferred<CommonData<MutableList<TeacherBean>>>

    /**
     * 教师详情
     */
    @FormUrlEncoded
    @POST("api/LecturerRc/getLecturerDetails")
    fun teacherDetailAsync(@Field("lecturer_code") lecturer_code: String): Deferred<CommonData<TeacherBean>>

    /**
     * 获取主题
     */
    @POST("api/keyTopids/getKeyLists.action")
    fun getKeyListsAsync(): Deferred<CommonData<List<ThemeBean>>>

    /**
     * 获取详情数据列表
     */
    @FormUrlEncoded
    @POST("api/LecturerRc/getMainCourse")
    fun getMainCourseAsync(
            @Field("page") page: Int,
            @Field("limit") num: String = "20",
            @Field("lecturer_code") lecturer_code: String): Deferred<CommonData<List<CourseBean>>>


    /**
     * 获取考试列表(未考)
     */
    @FormUrlEncoded
    @POST("api/getExamInform.action")
    fun getNotAnswerExamListAsync(
            @Field("limit") limit: String = "20",
            @Field("page") page: Int,
            @Field("type") isnote: String): Deferred<CommonData<List<ExamListBean>>>


    /**
     * 通过资源类型代码获取对应的资源列表
     */
    @FormUrlEncoded
    @POST("api/exam/getExamListByTypeCode")
    fun getExamListByTypeCodeAsync(
            @Field("page") page: Int,
            @Field("exam_type_code") type_code: String,
            @Field("exam_style") exam_style: String,
            @Field("total_date") total_date: String,
            @Field("limit") limit: String = "20"): Deferred<CommonData<List<ExamListBean>>>

    /**
     * 获取考试进度列表
     */
    @FormUrlEncoded
    @POST("api/module/getStudyDetail.action")
    fun examProgressAsync(@Field("type") type: String,
                          @Field("page") page: Int,
                          @Field("limit") limit: String = "20"
    ): Deferred<CommonData<List<ExamListBean>>>


    /**
     * 通过类型获取考试列表
     */
    @FormUrlEncoded
    @POST("exam/getExamListBySubjectCode.action")
    fun getExamListBySubAsync(@Field("data") data: String): Deferred<CommonData<List<ExamListBean>>>


    /**
     * 获取每日一练列表数据
     */
    @FormUrlEncoded
    @POST("api/practice/getDailyPracticeList.action")
    fun getDailyPracticeListAsync(@Field("limit") limit: String = "20",
                                  @Field("page") page: Int
    ): Deferred<CommonData<List<ExamListBean>>>

    /**
     * 获取每日一练首页数据
     */
    @FormUrlEncoded
    @POST("api/practice/getDailyPracticeNew.action")
    fun getDailyPracticeNewAsync(@Field("token") token: String = AppSettings.token,
                                 @Field("account") account: String = AppSettings.account
    ): Deferred<CommonData<ExamListBean>>

    /************************************************
     *  党史学习教育专区
     ************************************************/

    /**
     * 获取是否开放
     */
    @POST("api/getIsOpenList.action")
    fun getIsOpenListAsync(): Deferred<CommonData<ConfigBean>>

    /**
     * 党史学习教育专区
     */
    @FormUrlEncoded
    @POST("api/partyHistory/getLearnEducation.action")
    fun getDsCourseAsync(@Field("num") num: Int): Deferred<CommonData<PartsHistoryBean>>

    /**
     * 通过专题来获取详列表
     */
    @FormUrlEncoded
    @POST("api/partyHistory/partyHistory.action")
    fun getDsCourseByTypeAsync(@Field("token") token: String = AppSettings.token,
                               @Field("first_subject") typecode: String,
                               @Field("page") page: Int,
                               @Field("limit") limit: String = "20"
    ): Deferred<CommonData<CourseBean>>


    /**
     * 获取广告位
     */
    @FormUrlEncoded
    @POST("/api/getBannerurl.action")
    fun getBannerAsync(@Field("token") token: String = AppSettings.token,
                       @Field("account") account: String = AppSettings.account
    ): Deferred<CommonData<ConfigBean>>

    /**
     * 获取课程时间配置
     */
    @POST("api/staticResource/course_time.action")
    fun getCourseTimeAsync(): Deferred<CommonData<ConfigBean>>

    /**
     * 获取课程分类二级分类
     */
    @FormUrlEncoded
    @POST("api/web/getCouresTypeAll")
    fun getCourseTypeAsync(@Field("grandtype_code") grandtype_code: String
    ): Deferred<CommonData<CourseTypeBean>>

    /************************************************
     * 首页资源统计
     * ***********************************************/
    @FormUrlEncoded
    @POST("/web/resourceStatistics")
    fun resourceStatisticsAsync(@Field("token") token: String = AppSettings.token,
                                @Field("account") account: String = AppSettings.account
    ): Deferred<CommonData<List<HomeClassicBean>>>

    /************************************************
     * 首页成绩分析
     * ***********************************************/
    @FormUrlEncoded
    @POST("app/getGadeCount")
    fun resultsAnalysisAsync(@Field("token") token: String = AppSettings.token,
                             @Field("account") account: String = AppSettings.account,
                             @Field("pageSize") page: Int,
                             @Field("infoNum") num: String = "20"
    ): Deferred<CommonData<List<ResultsAnalysisBean>>>

    /************************************************
     * 红色亭廊
     * ***********************************************/
    @POST("redpavilion/getProvinceList.action")
    fun getProvinceListAsync(): Deferred<CommonData<ArrayList<AddressBean>>>

    /**
     * limit comes first and has a default, while page and p_id do not. A Kotlin caller that wants
     * the default limit must therefore pass page and p_id by name: getRedPavilionAsync(page = 2,
     * p_id = id) posts limit=20, page=2 and p_id=id.
     */
    @FormUrlEncoded
    @POST("redpavilion/getRedPavilionByProvince.action")
    fun getRedPavilionAsync(@Field("limit") limit: String = "20",
                            @Field("page") page: Int,
                            @Field("p_id") p_id: String
    ): Deferred<CommonData<List<RedPavilionBean>>>


    /**
     * 学习计划
     */
    @FormUrlEncoded
    @POST("/api/plan/addPlan.action")
    fun planAdd(@Field("setting_date") settingDate: String,
                @Field("title") title: String,
                @Field("body") body: String,
                @Field("token") token: String = AppSettings.token,
                @Field("account") account: String = AppSettings.account
    ): Deferred<CommonData<String>>

    /**
     * Called with no arguments, this posts page=1 and limit=365, with the Int limit sent as its
     * text. Unlike the other plan calls, it sends no token or account fields, and the result is a
     * list of StudyPlanBean.
     */
    @FormUrlEncoded
    @POST("/api/plan/showPlan.action")
    fun planAllData(@Field("page") page: Int = 1,
                    @Field("limit") limit: Int = 365
    ): Deferred<CommonData<List<StudyPlanBean>>>

    /**
     * Posts a new title and body for the plan identified by the Int plan_id, and sends no
     * setting_date, unlike planAdd. Like planAdd, it uses a root-relative path and returns a
     * CommonData of String.
     */
    @FormUrlEncoded
    @POST("/api/plan/updatePlan.action")
    fun planApply(@Field("plan_id") planid: Int,
                  @Field("title") title: String,
                  @Field("body") body: String,
                  @Field("token") token: String = AppSettings.token,
                  @Field("account") account: String = AppSettings.account
    ): Deferred<CommonData<String>>

    /**
     * The path has no leading slash, unlike addPlan and updatePlan, so it resolves against the
     * base URL's path rather than the host root. The two forms reach the same place only when the
     * base URL has no path segment.
     */
    @FormUrlEncoded
    @POST("api/plan/deletePlan.action")
    fun planDelete(@Field("plan_id") planid: Int,
                   @Field("token") token: String = AppSettings.token,
                   @Field("account") account: String = AppSettings.account
    ): Deferred<CommonData<String>>
}
