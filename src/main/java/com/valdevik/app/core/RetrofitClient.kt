/*
 * Builds one shared Retrofit instance whose OkHttp client passes each call through a chain of
 * interceptors: one adds client and token headers, one merges a shared key/value map into
 * form-encoded POST bodies, then logging, then ConvertDataInterceptor. The map sits in the
 * companion object and is read per request, so addParams and removeParams affect every later call.
 * initHttp must run before getInstance, which otherwise throws; calling initHttp again replaces
 * the stored instance.
 */
package com.valdevik.app.core

import android.content.pm.ApplicationInfo
import android.text.TextUtils

import com.jakewharton.retrofit2.adapter.kotlin.coroutines.CoroutineCallAdapterFactory
import com.valdevik.app.core.network.ConvertDataInterceptor

import java.io.IOException

import okhttp3.FormBody
import okhttp3.Interceptor
import okhttp3.logging.HttpLoggingInterceptor
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response

import okio.Buffer

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class RetrofitClient {

    companion object {
        /**
         * Null until initHttp assigns it; only initHttp writes it.
         */
        private var retrofitClient: Retrofit? = null
        /**
         * Keys are unique, so adding an existing key overwrites its value.
         */
        internal val commonParams = mutableMapOf<String, String>()

        fun addParams(key: String, value: String) {
            commonParams[key] = value
        }

        fun removeParams(key: String) {
            if (commonParams.containsKey(key)) {
                commonParams.remove(key)
            }
        }

        fun getInstance(): Retrofit {
            if (retrofitClient != null) {
                return retrofitClient as Retrofit
            } else {
                throw NullPointerException("the retrofitClient must be init before use it")
            }
        }
    }

    /**
     * Application interceptors run in the order added, so logging sees the token header and the
     * merged body, and ConvertDataInterceptor, added last, sees the response before logging does.
     */
    fun initHttp(baseUrl: String) {

        val builder = OkHttpClient.Builder()
        builder.addInterceptor(getRequestHeader())
        builder.addInterceptor(postCommonParams())
        builder.addInterceptor(getHttpLoggingInterceptor())
        builder.addInterceptor(ConvertDataInterceptor())


        val retrofitBuilder = Retrofit.Builder()
        retrofitBuilder.client(builder.build())

        // Retrofit rejects a base URL whose path does not end in a slash.
        retrofitBuilder.baseUrl(baseUrl)
        retrofitBuilder.addConverterFactory(GsonConverterFactory.create())
        retrofitBuilder.addCallAdapterFactory(CoroutineCallAdapterFactory())

        retrofitClient = retrofitBuilder
            .build()
    }

    private fun getCommonParams(): Interceptor {
        return object : Interceptor {

            override fun intercept(chain: Interceptor.Chain): Response {
                val request = chain.request()
                // append the common params as query parameters
                val httpUrl = request.url()
                    .newBuilder()
                    .apply {
                        addQueryParameter("paltform", "android")
                        commonParams.map {
                            addQueryParameter(it.key, it.value)
                        }
                    }
                    .build()
                return chain.proceed(
                    request.newBuilder()
                        .url(httpUrl)
                        .build()
                )
            }
        }

    }

    private fun getHttpLoggingInterceptor(): HttpLoggingInterceptor {
        return HttpLoggingInterceptor()
            .apply {
                // Headers (the token) and bodies (passwords) are logged only in a debuggable build.
                setLevel(if ((Initial.mContext.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0) HttpLoggingInterceptor.Level.BODY else HttpLoggingInterceptor.Level.NONE)
            }
    }

    private fun getRequestHeader(): Interceptor {
        return object : Interceptor {

            override fun intercept(chain: Interceptor.Chain): Response {
                val request = chain.request()
                val builder = request
                    .newBuilder()
                // addHeader appends rather than replaces, so a request already carrying one of
                // these names sends both values.
                builder.addHeader("client", "android")
                builder.addHeader("token", Initial.TOKEN)
                // Keeps the original method and body; only the headers change.
                builder.method(request.method(), request.body())

                return chain.proceed(
                    builder.build()
                )
            }
        }
    }

    private fun postCommonParams(): Interceptor {
        return object : Interceptor {

            override fun intercept(chain: Interceptor.Chain): Response {

                val request = chain.request()
                // Only a POST with a form body (or none) takes the common params; any other
                // request goes on unchanged.
                if (request.method() != "POST" || request.body()?.contentType() != null && !canInjectIntoBody(request)) return chain.proceed(request)
                val builder = request
                    .newBuilder()
                // FormBody percent-encodes each key and value, so the appended text is already
                // URL-encoded.
                val commonBody = FormBody.Builder()
                commonParams.map {
                    commonBody.add(it.key, it.value)
                }
                val newBody = commonBody.build()

                // join the original body with the encoded common params
                val oldBodyStr = bodyToString(request.body())
                // Example: old body "a=1" and params {uid=7} give "a=1&uid=7"; an empty old body
                // gives "uid=7" with no separator.
                val sb = StringBuilder(oldBodyStr)
                sb.append(
                    if (oldBodyStr.isNotEmpty()) {
                        "&"
                    } else {
                        ""
                    }
                )

                sb.append(bodyToString(newBody))

                // The combined text is sent as UTF-8 form-urlencoded.
                val mediaType = MediaType.parse("application/x-www-form-urlencoded;charset=UTF-8")
                // post() replaces the method and body, so the original body's own media type is
                // dropped in favour of this one.
                builder.post(RequestBody.create(mediaType, sb.toString()))
                val newRequest = builder.build()

                return chain.proceed(newRequest)
            }
        }

    }

    /**
     * Only the subtype is compared, so the type part of the media type is not checked; a null
     * request or a body without a content type returns false.
     */
    private fun canInjectIntoBody(request: Request?): Boolean {
        if (request == null) return false
        if (!TextUtils.equals(request.method(), "POST")) return false
        val body = request.body()
        val mediaType = body?.contentType()
        return (mediaType != null && TextUtils.equals(mediaType.subtype(), "x-www-form-urlencoded"))
    }

    /**
     * Writes the body into an okio Buffer and reads it back as UTF-8; a null body gives an empty
     * string, and an IOException returns the catch branch's fixed text instead of throwing.
     */
    private fun bodyToString(body: RequestBody?): String {
        return try {
            val buffer = Buffer()
            body?.writeTo(buffer)
            buffer.readUtf8()
        } catch (e: IOException) {
            "did not work"
        }
    }
}
