/*
 * Base OkHttp interceptor that reads each response body fully into memory and ungzips it when
 * Content-Encoding says gzip. It then passes the text, URL and content type to the subclass's
 * intercept, whose returned response is passed on.
 */
package com.valdevik.app.core.network

import java.io.IOException
import java.nio.charset.StandardCharsets
import okhttp3.Interceptor
import okhttp3.MediaType
import okhttp3.Response
import okio.Buffer
import okio.GzipSource

abstract class ResponseBodyInterceptor : Interceptor {

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val url = request.url().toString()

        val response = chain.proceed(request)
        val responseBody = response.body()
        if (responseBody != null) {
            val contentLength = responseBody.contentLength()

            // Buffer the entire body.
            val source = responseBody.source()
            // Forces the whole body into the source's buffer; without it, buffer() could hold only
            // part of the body.
            source.request(Long.MAX_VALUE)
            var buffer = source.buffer()
            if ("gzip".equals(
                    response.headers()["Content-Encoding"], ignoreCase = true)) {
                // Decompresses a clone, so the source's own buffered bytes stay unread.
                GzipSource(buffer.clone()).use { gzippedResponseBody ->
                    buffer = Buffer()
                    buffer.writeAll(gzippedResponseBody)
                }
            }
            val contentType = responseBody.contentType()
                ?: MediaType.parse("application/x-www-form-urlencoded")!!
            val charset = contentType.charset(StandardCharsets.UTF_8) ?: StandardCharsets.UTF_8
            // contentLength is -1 when unknown, so such bodies still reach the subclass; only a
            // declared length of zero skips it.
            if (contentLength != 0L) {
                val responseBodyString = buffer.clone().readString(charset)
                return intercept(
                    response = response,
                    url = url,
                    body = responseBodyString,
                    contentType = contentType
                )
            }
        }
        return response
    }

    /**
     * 拦截并处理响应体数据
     */
    abstract fun intercept(
        response: Response,
        url: String,
        body: String,
        contentType: MediaType
    ): Response

}
