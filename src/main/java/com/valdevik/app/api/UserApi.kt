/*
 * Declares the account endpoints as a Retrofit service for login, registration, verification
 * codes, password and phone changes, profile reads and updates, IP checks and feedback. Every
 * method is a form-encoded POST whose parameters become fields named by their @Field strings. Each
 * returns a Deferred of CommonData, so callers await it in a coroutine and read the payload type
 * in the signature, which is only String or Any for several endpoints. Apart from
 * selectUserInfoAsync, no method here sends a token field.
 */
package com.valdevik.app.api

import com.valdevik.app.AppSettings
import com.valdevik.app.bean.RegisterBean
import com.valdevik.app.bean.UserBean
import com.valdevik.app.bean.UserInfoBean
import com.valdevik.app.core.network.CommonData
import kotlinx.coroutines.Deferred
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * registerAsync, forgotPwdAsync and updateUserPhoneAsync each send a code field alongside a phone.
 * The code-request methods getChangePhoneCodeAsync, getForgotPhoneCodeAsync, getPhoneCodeAsync and
 * getResgisterPhoneCodeAsync each send phone plus vcode to their own path. The paths of
 * getForgotPhoneCodeAsync and getPhoneCodeAsync differ only by updete versus update. Paths with a
 * leading slash resolve from the host root of the base URL, while updateUserInfoAsync and
 * feedbackAsync resolve under the base URL's path. selectUserInfoAsync reads token and account
 * from AppSettings at each call unless both are passed.
 */
interface UserApi {
    /**
     * 登录
     */
    @FormUrlEncoded
    @POST("/api/jwtuser/login.action")
    fun loginAsync(
        @Field("account") account: String,
        @Field("password") password: String
    ): Deferred<CommonData<UserBean>>

    /**
     * 获取修改手机号验证码
     */
    @FormUrlEncoded
    @POST("/api/updetePhoneIdentifyingCode")
    fun getChangePhoneCodeAsync(
        @Field("phone") phone: String,
        @Field("vcode") vcode: String
    ): Deferred<CommonData<String>>

    /**
     * 修改用户手机
     */
    @FormUrlEncoded
    @POST("/api/updateUserPhone")
    fun updateUserPhoneAsync(
        @Field("phone") phone: String,
        @Field("newPhone") newPhone: String,
        @Field("code") code: String
    ): Deferred<CommonData<Any>>

    /**
     * 修改密码
     */
    @FormUrlEncoded
    @POST("/api/updetePwdIdentifyingCode")
    fun getForgotPhoneCodeAsync(
        @Field("phone") phone: String,
        @Field("vcode") vcode: String
    ): Deferred<CommonData<String>>

    /**
     * 忘记密码
     */
    @FormUrlEncoded
    @POST("/api/updatePasswordByPhone.action")
    fun forgotPwdAsync(
        @Field("phone") phone: String,
        @Field("code") code: String,
        @Field("password") password: String
    ): Deferred<CommonData<String>>

    /**
     * 获取验证码
     */
    @FormUrlEncoded
    @POST("/api/updatePwdIdentifyingCode")
    fun getPhoneCodeAsync(
        @Field("phone") phone: String,
        @Field("vcode") vcode: String
    ): Deferred<CommonData<String>>

    /**
     * 注册
     */
    @FormUrlEncoded
    @POST("/api/regist.action")
    fun registerAsync(
        @Field("account") account: String,
        @Field("phone") phone: String,
        @Field("code") code: String,
        @Field("password") password: String
    ): Deferred<CommonData<RegisterBean.Data>>

    /**
     * ip验证
     */
    @FormUrlEncoded
    @POST("/api/verifyIP.action")
    fun verifyIP(
        @Field("account") account: String = ""
    ): Deferred<CommonData<UserInfoBean>>


    /**
     * 获取注册验证码
     */
    @FormUrlEncoded
    @POST("/api/identifyingCode.action")
    fun getResgisterPhoneCodeAsync(
        @Field("phone") phone: String,
        @Field("vcode") vcode: String
    ): Deferred<CommonData<String>>

    /**
     * 修改个人信息
     */
    @FormUrlEncoded
    @POST("api/updateUserInfo.action")
    fun updateUserInfoAsync(
        @Field("username") username: String,
        @Field("email") email: String,
        @Field("sex") sex: String,
        @Field("isteacher") isteacher: String,
        @Field("department") department: String
    ): Deferred<CommonData<Any>>

    /**
     * 修改密码
     */
    @FormUrlEncoded
    @POST("/api/user/updatepwd.action")
    fun changePwdAsync(
        @Field("password") password: String,
        @Field("newpassword") newpassword: String
    ): Deferred<CommonData<String>>

    /**
     * 个人信息
     */
    @FormUrlEncoded
    @POST("/api/selectUserInfo")
    fun selectUserInfoAsync(
        @Field("token") token: String = AppSettings.token,
        @Field("account") account: String = AppSettings.account
    ): Deferred<CommonData<UserInfoBean>>

    /**
     * 反馈
     */
    @FormUrlEncoded
    @POST("api/errorReport/addFeedback.action")
    fun feedbackAsync(
        @Field("account") account: String,
        @Field("err_type") err_type: String,
        @Field("err_content") err_content: String,
        @Field("suggestions") suggestions: String,
        @Field("email") email: String,
        @Field("tn_code") tn_code: String,
        @Field("work_name") work_name: String,
        @Field("phone") phone: String
    ): Deferred<CommonData<String>>
}
