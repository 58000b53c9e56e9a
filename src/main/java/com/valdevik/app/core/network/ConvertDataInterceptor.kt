/*
 * Rewrites JSON response bodies into the code, msg and data shape that CommonData reads. Through
 * ResponseBodyInterceptor it gets each body as text. Responses from listed URLs are wrapped whole
 * under data, with code and msg copied up. Other responses have known keys moved to data. Any
 * parse failure returns the response as received.
 */
package com.valdevik.app.core.network

import com.valdevik.app.core.Initial.BASE_URL
import okhttp3.MediaType
import okhttp3.Response
import okhttp3.ResponseBody
import org.json.JSONObject

/**
 * 统一修改code、msg、data的拦截器
 */
class ConvertDataInterceptor : ResponseBodyInterceptor() {

    /**
     * data数据的key
     */
    private val params: LinkedHashSet<String> by lazy {
        // Order matters: each matching key is moved to data in turn, so for a body holding both
        // list and user arrays or objects, user ends up as data.
        linkedSetOf("list", "CourseList", "user",
            "scoreInfo", "LectureList", "calendar", "cNameAndeName", "cname_ande_name",
            "showExam", "videoCourseList"
        )
    }

    /**
     * Compared by exact string equality against the full request URL, so a URL carrying a query
     * string does not match.
     */
    private val urls = arrayOf(
        BASE_URL + "/api/verifyIP.action",
        BASE_URL + "/api/jwtuser/login.action",
        BASE_URL + "/api/getBannerurl.action",
        BASE_URL + "/web/getIndexAll.action",
        BASE_URL + "/VideoDetail/VideoDetail.action",
        BASE_URL + "/VideoDetail/getExamListByCourseId",
        BASE_URL + "/web/getMoreCourse",
        BASE_URL + "/api/web/moreCourses",
        BASE_URL + "/VideoDetail/TeacherOne.action",
        BASE_URL + "/exam/getExamList",
        BASE_URL + "/web/VideoQuickSearch",
        BASE_URL + "/exam/getExamDetailsByType.action",
        BASE_URL + "/count/showCount.action",
        BASE_URL + "/api/app/getAnswer",
        BASE_URL + "/exam/TiJiaoTest",
        BASE_URL + "/api/app/randomExams",
        BASE_URL + "/exam/getSuiExamList.action",
        BASE_URL + "/VideoDetail/getVideoListByZ",
        BASE_URL + "/searchs/standard.action",
        BASE_URL + "/VideoDetail/StudyProgress",
        BASE_URL + "/module/studyclass_like.action",
        BASE_URL + "/api/LecturerRc/CourseCollect",
        BASE_URL + "/web/CourseDetails",  
        BASE_URL + "/api/exercise/getExerciseExam.action",
        BASE_URL + "/api/exam/TiJiaoTest"
    )

    override fun intercept(response: Response, url: String, body: String, contentType: MediaType): Response {
        try {
            var jsonObject = JSONObject(body)
            // Renames by plain text replacement, so every occurrence of children in the body,
            // values included, becomes childrens.
            if (url.contains("/app/randomExams")) {
                jsonObject = JSONObject(body.replace("children", "childrens"))
            }
            if (url.contains("LecturerRc/getMainCourse")) {
                jsonObject = JSONObject(body.replace("list", "childrens"))
            }
            if (urls.contains(url)) {
                // For example, {code:1,msg:"ok",list:[…]} becomes
                // {code:1,msg:"ok",data:{code:1,msg:"ok",list:[…]}}.
                val jData = JSONObject().apply {
                    val code = "code"
                    put(code, jsonObject.opt(code))
                    val msg = "msg"
                    put(msg, jsonObject.opt(msg))
                    put("data", jsonObject)
                }
                jsonObject = jData
            } else {
                params.forEach { key ->
                    if (jsonObject.has(key)) {
                        // Only object or array values are moved; a key holding a string or number
                        // stays where it is.
                        val jData = jsonObject.optJSONObject(key) ?: jsonObject.optJSONArray(key)
                        if (jData != null) {
                            jsonObject.remove(key)
                            jsonObject.put("data", jData)
                        }
                    }
                }
            }
            val newBody = ResponseBody.create(contentType, jsonObject.toString())
            val newBuilder = response.newBuilder()
            newBuilder.body(newBody)
            return newBuilder.build()
        } catch (e: Exception) {
            // Invalid JSON or any other error leaves the upstream response untouched.
            return response
        }
    }

}
