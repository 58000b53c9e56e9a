/*
 * Declares Retrofit POST endpoints for detailed study progress and the statistics page, each
 * returning a Deferred CommonData of its bean for callers to await.
 */
package com.valdevik.app.api

import com.valdevik.app.AppSettings
import com.valdevik.app.bean.BigDataBean
import com.valdevik.app.bean.LearningProBean
import com.valdevik.app.bean.LearningProgressBean
import com.valdevik.app.core.network.CommonData
import kotlinx.coroutines.Deferred
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * learningProgressAsync is the only form-encoded call here; it defaults token and account from
 * AppSettings and limit to "20", so callers must name type and page. bigData and studyWayAsync
 * post empty bodies.
 */
interface LearningProgressApi {

    /**
     * 获取学习的详细数据
     */
    @FormUrlEncoded
    @POST("api/module/study_detail.action")
    fun learningProgressAsync(@Field("token") token: String = AppSettings.token,
                              @Field("account") account: String = AppSettings.account,
                              @Field("limit") limit: String = "20",
                              @Field("type") type: String,
                              @Field("page") page: Int
    ): Deferred<CommonData<LearningProgressBean>>

    /**
     * 大数据页面
     */
    @POST("api/bigdate/getAppData.action")
    fun bigData(): Deferred<CommonData<BigDataBean>>

    /**
     * 大数据页面--学习方式统计图表
     */
    @POST("api/module/getChart.action")
    fun studyWayAsync(): Deferred<CommonData<LearningProBean>>
}
