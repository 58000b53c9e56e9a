/*
 * Declares the exam and practice endpoints as a Retrofit service. Each method describes one HTTP
 * POST whose form fields come from its parameters, and Retrofit builds the implementation that
 * sends the request and parses the body into CommonData wrapping the bean type named in the
 * return. Each method returns a Deferred, so the Retrofit instance needs a call adapter that
 * produces coroutine Deferred values, and callers await the result. Default arguments that read
 * AppSettings are evaluated by Kotlin on every call, so token, account and typeCode carry whatever
 * AppSettings holds at that moment.
 */
package com.valdevik.app.api

import com.valdevik.app.AppSettings
import com.valdevik.app.bean.CalendarBean
import com.valdevik.app.bean.CreatExamBean
import com.valdevik.app.bean.ErrorExamBean
import com.valdevik.app.bean.ErrorQuestionBean
import com.valdevik.app.bean.ExamBean
import com.valdevik.app.bean.ExamListBean
import com.valdevik.app.bean.ExamTypeBean
import com.valdevik.app.bean.SubjectsBean
import com.valdevik.app.bean.ZtjsBean
import com.valdevik.app.core.network.CommonData
import kotlinx.coroutines.Deferred
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface TestCenterApi {

    /**
     * DataBean字段：
     * id	            String  编号
     * title	        String  试卷名称
     * isRandom	        String  判断是否是随机考试
     * getSet	        String	试卷内容包含的题型名称及对应的题目编号
     * orderId	        String	试卷中的题型顺序
     * timeLimit	    String	试卷时间限制
     * examStyleCode	String	考试类型code
     * state	        String	当前状态
     * score	        String	总分
     * createTime	    Long	创建时间
     */
    @FormUrlEncoded
    @POST("api/exam/getExamListByTypeCode")
    fun getExamListByTypeCodeAsync(
        @Field("limit") limit: String = "20",
        @Field("exam_style") exam_style: String = "4",
        @Field("exam_type_code") exam_type_code: String,
        @Field("page") page: Int
    ): Deferred<CommonData<List<ExamListBean>>>

    /**
     * DataBean字段：
     * cName	exam_type
     * eName	typeCode
     */
    @FormUrlEncoded
    @POST("api/exercise/getCNameByCode.action")
    fun getCNameByCodeAsync(@Field("exam_type_code") typeCode: String): Deferred<CommonData<List<ExamTypeBean>>>

    /**
     * DataBean字段：
     * createTime	String
     * examName	    String
     * examNum	    String
     * examType	    String
     * numberLimit	String  题目数量
     * userId	    String
     */
    @FormUrlEncoded
    @POST("exercise/showExam.action")
    fun showExamAsync(
        @Field("token") token: String = AppSettings.token,
        @Field("account") account: String = AppSettings.account,
        @Field("limit") limit: String = "20",
        @Field("page") page: Int
    ): Deferred<CommonData<List<CreatExamBean.Data>>>

    /**
     * Takes the same fields and yields the same CreatExamBean.Data list as showExamAsync but posts
     * to the random/ path, so switching between the two exam lists only changes which method is
     * called. Page must still be given, and limit defaults to "20".
     */
    @FormUrlEncoded
    @POST("random/showExam.action")
    fun showRandomExamAsync(
        @Field("token") token: String = AppSettings.token,
        @Field("account") account: String = AppSettings.account,
        @Field("limit") limit: String = "20",
        @Field("page") page: Int
    ): Deferred<CommonData<List<CreatExamBean.Data>>>

    /**
     * 最新专项考试
     */
    @POST("api/exam/getLatestExamList")
    fun hotExamAsync() : Deferred<CommonData<List<ExamListBean>>>

    /**
     * 专项练习
     */
    @FormUrlEncoded
    @POST("api/exercise/getExerciseExam.action")
    fun getExerciseExamAsync(
        @Field("exam_type_code") typeCode: String,
        @Field("subject_type_ename") subjectTypeEname: String,
        @Field("exam_name") examName: String = "专项练习",
        @Field("num") num: String
    ): Deferred<CommonData<CreatExamBean>>

    /**
     * 随机专项练习
     */
    @FormUrlEncoded
    @POST("random/getRandomExam.action")
    fun getRandomExamAsync(
        @Field("data") data: String
    ): Deferred<CommonData<String>>

    /**
     * 获取日历题库
     */

    @FormUrlEncoded
    @POST("app/getCalendar")
    fun getCalendarAsync(
        @Field("token") token: String = AppSettings.token,
        @Field("account") account: String = AppSettings.account,
        @Field("typeCode") typeCode: String = AppSettings.typeCode
    ): Deferred<CommonData<List<CalendarBean.Calendar>>>

    /**
     *   根据ErrQuestionNum字段：
     *   subjectTypeCode    string  专项练习
     *   subjectName        string  注册税务师
     *   errorQuestionNum   int     13
     */
    @FormUrlEncoded
    @POST("api/app/getErrQuestionNum")
    fun getErrQuestionNumAsync(
        @Field("token") token: String = AppSettings.token,
        @Field("account") account: String = AppSettings.account,
        @Field("type_code") typeCode: String
    ): Deferred<CommonData<List<ErrorExamBean.Data>>>

    /**
     *   返回字段：
     *
     *   answer	    String	正确答案
     *   createTime	Long	创建时间
     *   id	        String	题目编号
     *   item	    String	下标
     *   items	    List	题目选项
     *   labelKey	String	标签
     *   labelName	String	标签
     *   labelTiao	String	标号（甲乙丙）
     *   parser	    String	答案解析
     *   questionId	String	题目Id
     *   sonItems	String	子题 逗号分隔(如："1,2,3")
     *   subItems	Array	子题内容
     *   title	    String	题目标题
     *   type	    String	题目类型
     */
    @FormUrlEncoded
    @POST("app/getErrorQuestion")
    fun getErrQuestionListAsync(
        @Field("token") token: String,
        @Field("account") account: String,
        @Field("limit") limit: String,
        @Field("examTypeCode") examTypeCode: String,
        @Field("page") page: Int
    ): Deferred<CommonData<List<ErrorQuestionBean.Data>>>

    /**
     * Posts to exercise/getCNameByCode.action, not the api/-prefixed path that getCNameByCodeAsync
     * uses. It sends the code under the capitalised field name ExamTypeCode and parses the reply
     * as ErrorExamBean.Data rather than ExamTypeBean. Token and account default to the current
     * AppSettings values. Retrofit sends path and field strings exactly as written, so editing
     * them changes what the server receives.
     */
    @FormUrlEncoded
    @POST("exercise/getCNameByCode.action")
    fun getRandomExamTypeAsync(
        @Field("token") token: String = AppSettings.token,
        @Field("account") account: String = AppSettings.account,
        @Field("ExamTypeCode") typeCode: String
    ): Deferred<CommonData<List<ErrorExamBean.Data>>>

    /**
     * 获取课程类型
     */
    @FormUrlEncoded
    @POST("/api/VideoDetail/getCourseType.action")
    fun getCourseTypeAsync(
        @Field("course_type") course_type: Int,
        @Field("is_last") is_last: Int = 1
    ): Deferred<CommonData<List<ZtjsBean.Data>>>

    /**
     * 随机抽题
     */
    @FormUrlEncoded
    @POST("api/app/randomExams")
    fun randomExamAsync(
        @Field("exam_type") examType: String,
        @Field("question_type") questiontype: String
    ): Deferred<CommonData<ExamBean>>

    /**
     * 获取小分类
     */

    @FormUrlEncoded
    @POST("app/getByGrandTypeCode")
    fun getByGrandTypeCodeAsync(
        @Field("token") token: String = AppSettings.token,
        @Field("account") account: String = AppSettings.account,
        @Field("typeCode") typeCode: String
    ): Deferred<CommonData<List<SubjectsBean.Data>>>

    /**
     * 科目练习
     */
    @FormUrlEncoded
    @POST("app/getErrPapers")
    fun getErrPapersAsync(
        @Field("token") token: String = AppSettings.token,
        @Field("account") account: String = AppSettings.account,
        @Field("limit") limit: String = "20",
        @Field("type_code") typeCode: String,
        @Field("page") page: Int
    ): Deferred<CommonData<List<ErrorExamBean.Data>>>
}
