package com.valdevik.app.core

import android.text.TextUtils

import com.jakewharton.retrofit2.adapter.kotlin.coroutines.CoroutineCallAdapterFactory
import com.valdevik.app.core.network.ConvertDataInterceptor

import java.io.IOException

import okhttp3.a0
import okhttp3.b0
import okhttp3.logging.HttpLoggingInterceptor
import okhttp3.u
import okhttp3.v
import okhttp3.x
import okhttp3.z

import okio.c

import retrofit2.q

class RetrofitClient {

    companion object {
        private var retrofitClient: q? = null
        internal val commonParams = mutableMapOf<String, String>()

        /**
         * A repeated key replaces the earlier value. It applies to every later request, because
         * the interceptors read the map on each call.
         */
        fun addParams(key: String, value: String) {
            commonParams[key] = value
        }

        fun removeParams(key: String) {
            if (RetrofitClient.commonParams.containsKey(key)) {
                commonParams.remove(key)
            }
        }

        /**
         * Throws until initHttp has run at least once.
         */
        fun getInstance(): q {
            if (retrofitClient != null) {
                return retrofitClient as q
            } else {
                throw NullPointerException("the retrofitClient must be init before use it")
            }
        }
    }

    fun initHttp(baseUrl: String) {

        val builder = x.b()
        // Interceptors are added in this order, and each one receives the request as changed by
        // the earlier ones.
        builder.a(getRequestHeader())
        builder.a(postCommonParams())
        builder.a(getHttpLoggingInterceptor())
        builder.a(ConvertDataInterceptor())


        val builderRet = q.b()
        builderRet.a(builder.a())

        builderRet.a(baseUrl)
        builderRet.a(retrofit2.t.a.a.a())
        builderRet.a(CoroutineCallAdapterFactory())

        retrofitClient = builderRet
            .a()
    }

    private fun getCommonParams(): u {
        return object : u {

            override fun intercept(chain: u.a): b0 {
                val request = chain.k()
                // append the common params as query parameters
                val httpUrl = request.g()
                    .i()
                    .apply {
                        // "paltform" is always added first, and commonParams follow. A
                        // commonParams key with the same name is added as a second value.
                        b("paltform", "android")
                        commonParams.map {
                            b(it.key, it.value)
                        }
                    }
                    .a()
                return chain.a(
                    request.f()
                        .a(httpUrl)
                        .a()
                )
            }
        }

    }

    private fun getHttpLoggingInterceptor(): HttpLoggingInterceptor {
        return HttpLoggingInterceptor()
            .apply {
                a(HttpLoggingInterceptor.Level.BODY)
            }
    }

    private fun getRequestHeader(): u {
        return object : u {

            override fun intercept(chain: u.a): b0 {
                val request = chain.k()
                val builder = request
                    .f()
                builder.a("client", "android")
                builder.a("token", Initial.TOKEN)
                // Passes the original method and body back to the rebuilt request.
                builder.a(request.e(), request.a())

                return chain.a(
                    builder.a()
                )
            }
        }
    }

    private fun postCommonParams(): u {
        return object : u {

            override fun intercept(chain: u.a): b0 {

                val request = chain.k()
                val builder = request
                    .f()
                val commonBody = okhttp3.q.a()
                // Every entry in commonParams goes into the body on every request that passes
                // through here, not only POST requests.
                commonParams.map {
                    commonBody.a(it.key, it.value)
                }
                val newBody = commonBody.a()

                // join the original body with the encoded common params
                val oldBodyStr = bodyToString(request.a())
                // Joins the two parts with "&" only when the original body has content. For
                // example, "a=1" plus "b=2" gives "a=1&b=2", and an empty original gives just
                // "b=2".
                val sb = StringBuilder(oldBodyStr)
                sb.append(
                    if (oldBodyStr.isNotEmpty()) {
                        "&"
                    } else {
                        ""
                    }
                )

                sb.append(bodyToString(newBody))

                // The combined text is always sent as UTF-8 form-urlencoded, whatever media type
                // the original body had.
                val mediaType = v.b("application/x-www-form-urlencoded;charset=UTF-8")
                builder.a(a0.a(mediaType, sb.toString()))
                val newRequest = builder.a()

                return chain.a(newRequest)
            }
        }

    }

    private fun canInjectIntoBody(request: z?): Boolean {
        if (request == null) return false
        // Returns true only for a POST whose body media type has the subtype
        // "x-www-form-urlencoded".
        if (!TextUtils.equals(request.e(), "POST")) return false
        val body = request.a()
        val mediaType = body?.b()
        return (mediaType != null && TextUtils.equals(mediaType.b(), "x-www-form-urlencoded"))
    }

    /**
     * Returns an empty string for a null body. If reading fails, it returns the literal "did not
     * work", which then becomes part of the joined body.
     */
    private fun bodyToString(request: a0?): String {
        return try {
            val buffer = c()
            request?.a(buffer)
            buffer.r()
        } catch (e: IOException) {
            "did not work"
        }
    }
}
