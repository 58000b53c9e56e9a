/*
 * Declares the Retrofit endpoints for exam news, recruitment information, exam website navigation
 * by province and learning resources, including view records and collections. Each call POSTs a
 * URL-encoded form and returns a Deferred of CommonData, which is awaited in a coroutine. List
 * endpoints page through results using page and a limit that defaults to the string "20". No
 * method here sends token or account fields.
 */
package com.valdevik.app.api

import com.valdevik.app.bean.NewsBean
import com.valdevik.app.core.network.CommonData
import kotlinx.coroutines.Deferred
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * Two pairs of methods share a path and differ only in the iswatch field. addStudyInfoRecord and
 * learningCollect both post to api/LecturerRc/LearningCollect, and addExamInfoRecord and
 * collectRecruitmentInfo both post to api/LecturerRc/RecruitmentInforCollect. In each pair, the
 * record method adds iswatch=1 by default and the collect method leaves the field out.
 * getRecruitmentInfo sends its attr parameter under the key attribute, and getExamNewsDetail
 * returns a single NewsBean rather than a list.
 */
interface NewsApi {
    /**
     * 考试资讯-考试资讯收藏
     */
    @FormUrlEncoded
    @POST("api/getInformmation.action")
    fun getExamInfoCollect(
        @Field("type") type: String,
        @Field("limit") limit: String = "20",
        @Field("page") page: Int): Deferred<CommonData<List<NewsBean>>>

    /**
     * 按省份获取考试网站导航
     */
    @FormUrlEncoded
    @POST("api/learning/getNavigation.action")
    fun getExamWebsite(
        @Field("province") province: String,
        @Field("page") page: Int,
        @Field("limit") limit: String = "20"): Deferred<CommonData<List<NewsBean>>>

    /**
     * 学习资源内容
     */
    @FormUrlEncoded
    @POST("api/learning/getStudyLearning.action")
    fun getStudyLearning(
        @Field("typecode") typecode: String,
        @Field("resourcetype") resourcetype: String,
        @Field("datetime") datetime: String,
        @Field("page") page: Int,
        @Field("limit") limit: String = "20"): Deferred<CommonData<List<NewsBean>>>

    /**
     * 学习资源信息记录-查看
     */
    @FormUrlEncoded
    @POST("api/LecturerRc/LearningCollect")
    fun addStudyInfoRecord(
        @Field("learning_id") learning_id: String,
        @Field("iswatch") iswatch: String = "1"): Deferred<CommonData<String>>

    /**
     * 学习资源信息记录-收藏
     */
    @FormUrlEncoded
    @POST("api/LecturerRc/LearningCollect")
    fun learningCollect(
        @Field("learning_id") learning_id: String): Deferred<CommonData<String>>

    /**
     * 首页考试资讯详情
     */
    @FormUrlEncoded
    @POST("api/getRecruitInfor.action")
    fun getExamNewsDetail(
        @Field("recruitmentid") recruitmentid: String): Deferred<CommonData<NewsBean>>

    /**
     * 招录信息记录-查看
     */
    @FormUrlEncoded
    @POST("api/LecturerRc/RecruitmentInforCollect")
    fun addExamInfoRecord(
        @Field("recruitment_id") recruitment_id: String,
        @Field("iswatch") iswatch: String = "1"): Deferred<CommonData<String>>

    /**
     * 查询招录资讯
     */
    @FormUrlEncoded
    @POST("api/learning/getRecruitmentInfor.action")
    fun getRecruitmentInfo(
        @Field("typecode") typecode: String,
        @Field("region") region: String,
        @Field("attribute") attr: String,
        @Field("datetime") datetime: String,
        @Field("page") page: Int,
        @Field("limit") limit: String = "20"): Deferred<CommonData<List<NewsBean>>>

    /**
     * 招录信息记录-收藏
     */
    @FormUrlEncoded
    @POST("api/LecturerRc/RecruitmentInforCollect")
    fun collectRecruitmentInfo(
        @Field("recruitment_id") recruitment_id: String): Deferred<CommonData<String>>

    /**
     * 学习资源收藏
     */
    @FormUrlEncoded
    @POST("api/getLearningCollect.action")
    fun getLearningCollect(
        @Field("type") type: String,
        @Field("limit") limit: String = "20",
        @Field("page") page: Int): Deferred<CommonData<List<NewsBean>>>

}
