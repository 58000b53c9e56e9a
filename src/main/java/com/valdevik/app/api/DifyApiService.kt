/*
 * Sends a chat query as a JSON POST and parses the server-sent event reply line by line.
 * sendChatMessage builds the request, cancels any earlier call held in the call field, and
 * enqueues the new one. OkHttp then runs onResponse on its own worker thread, which hands the body
 * to readEventStream. The reader reports the growing answer through onMessageUpdate and normally
 * ends with onMessageComplete or onError, while a cancelled call reports no error. A conversation
 * id seen in the stream is passed back so the caller can continue the same conversation.
 */
package com.valdevik.app.api

import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import okio.BufferedSource
import org.json.JSONObject
import java.io.IOException
import java.util.UUID
import java.util.concurrent.TimeUnit

/**
 * Dify API服务类，用于处理与Dify聊天API的通信
 */
class DifyApiService(private val apiKey: String) {

    private val client: OkHttpClient
    private val jsonType = MediaType.parse("application/json; charset=utf-8")
    private var call: Call? = null
    /**
     * Generated once per instance and sent as the user field of every request, so a new
     * DifyApiService presents itself as a different user.
     */
    private val userId = UUID.randomUUID().toString()
    
    init {
        // 创建OkHttpClient实例
        val builder = OkHttpClient.Builder()
        // OkHttp applies the read timeout to each read, so a stream that pauses longer than 30
        // seconds between events fails with an IOException and reaches onError.
        builder.connectTimeout(30, TimeUnit.SECONDS)
        builder.readTimeout(30, TimeUnit.SECONDS)
        builder.writeTimeout(30, TimeUnit.SECONDS)
        client = builder.build()
    }
    
    /**
     * 发送聊天消息
     * @param query 用户问题
     * @param conversationId 会话ID（可选）
     * @param onMessageUpdate 消息更新回调
     * @param onMessageComplete 消息完成回调
     * @param onError 错误回调
     * @param onLoading 加载状态回调
     */
    fun sendChatMessage(
        query: String,
        conversationId: String?,
        onMessageUpdate: (String) -> Unit,
        onMessageComplete: (String, String?) -> Unit,
        onError: (String) -> Unit,
        onLoading: (String) -> Unit
    ) {
        // A set system property replaces the built-in endpoint; it is read on every send, so a
        // change takes effect with the next message.
        val BACKEND_URL = System.getProperty("kaogong.chatUrl", "https://chat.backend.example/v1/chat-messages")
        
        // Runs synchronously on the calling thread before any network work, while the other
        // callbacks later run on an OkHttp worker thread.
        onLoading("正在思考...")
        
        // 取消任何正在进行的请求
        cancel()
        
        // 创建请求参数
        val requestJson = JSONObject().apply {
            // The inputs object is always empty and response_mode is fixed to streaming, which is
            // the format readEventStream parses.
            put("inputs", JSONObject())  // 发送空的inputs对象
            put("query", query)
            put("response_mode", "streaming")
            put("user", userId)
            
            // 如果有会话ID，使用它来连续对话
            if (!conversationId.isNullOrEmpty()) {
                // Null or empty ids are left out, so the field is absent rather than sent empty.
                put("conversation_id", conversationId)
            }
        }
        
        // 创建请求体
        val requestBody = RequestBody.create(jsonType, requestJson.toString())
        
        // 构建请求
        val request = Request.Builder()
            .url(BACKEND_URL)
            .header("Authorization", "Bearer $apiKey")
            .header("Content-Type", "application/json")
            .header("Accept", "text/event-stream")
            .post(requestBody)
            .build()
        
        val fullText = StringBuilder()
        // Local to this send, so an id from an earlier or cancelled request never leaks in; a
        // message_end with an empty id also falls back to it.
        var receivedConversationId: String? = null
        
        // 发送请求
        call = client.newCall(request)
        // enqueue returns at once, so sendChatMessage returns before any reply and results arrive
        // only through the callbacks.
        call?.enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                // cancel(), including the one at the start of the next sendChatMessage, fails the
                // old call here, and this check keeps that from surfacing as an error.
                if (call.isCanceled()) return 
                
                onError("网络请求失败: ${e.message}")
            }
            
            override fun onResponse(call: Call, response: Response) {
                if (!response.isSuccessful) {
                    // 读取错误响应内容
                    try {
                        val errorBody = response.body()?.string() ?: "未知错误"
                        
                        // 尝试解析JSON错误信息
                        try {
                            // A body of {"message":"quota"} yields "API返回错误: quota"; a JSON body
                            // without message, or plain text, is shown as it is.
                            val jsonError = JSONObject(errorBody)
                            val message = jsonError.optString("message", errorBody)
                            onError("API返回错误: $message")
                        } catch (e: Exception) {
                            onError("API返回错误: $errorBody")
                        }
                    } catch (e: Exception) {
                        // Reached only when reading the body itself fails, so the status code is
                        // all that is left to show.
                        onError("API返回错误: ${response.code()}")
                    }
                    return
                }
                
                try {
                    // The body is read as a stream rather than with string(), so answer pieces are
                    // reported as they arrive.
                    val source = response.body()?.source()
                    if (source != null) {
                        readEventStream(
                            call,
                            source,
                            fullText,
                            onMessageUpdate,
                            { text, id -> onMessageComplete(text, id ?: receivedConversationId) },
                            onError
                        ) { id -> 
                            receivedConversationId = id 
                        }
                    } else {
                        onError("响应体为空")
                    }
                } catch (e: Exception) {
                    // Catches non-IO exceptions from readEventStream and from the caller's
                    // callbacks; a failure after cancel is not reported.
                    if (!call.isCanceled()) {
                        onError("处理响应失败: ${e.message}")
                    }
                } finally {
                    // Closing in finally releases the connection on every path, including after
                    // message_end returns with bytes still unread.
                    response.body()?.close()
                }
            }
        })
    }

    /**
     * 读取事件流
     */
    private fun readEventStream(
        call: Call,
        source: BufferedSource,
        fullText: StringBuilder,
        onMessageUpdate: (String) -> Unit,
        onMessageComplete: (String, String?) -> Unit,
        onError: (String) -> Unit,
        onConversationIdReceived: (String) -> Unit
    ) {
        try {
            // 本次读取中累积的响应文本
            val buffer = StringBuilder()
            
            // 读取SSE事件流
            while (!source.exhausted()) {
                // readUtf8Line returns null only at end of stream, so the break acts like the loop
                // ending and still leads to the fallback completion.
                val line = source.readUtf8Line() ?: break
                
                // 处理SSE格式的数据行
                if (line.startsWith("data:")) {
                    // Drops the five-character data: prefix and surrounding spaces, so data:
                    // {"event":"message"} becomes the JSON text; event:, id: and blank lines are
                    // ignored.
                    val jsonStr = line.substring(5).trim()
                    
                    // 解析JSON数据
                    try {
                        val json = JSONObject(jsonStr)
                        // Other event types, and data lines that fail to parse, are skipped, so
                        // one bad line does not end the stream.
                        val eventType = json.optString("event", "")
                        
                        when (eventType) {
                            "message" -> {
                                // 使用answer字段
                                val answer = json.optString("answer", "")
                                
                                // 累积响应文本
                                buffer.append(answer)
                                
                                // Updates carry the whole answer so far: answers 你 then 好 produce
                                // updates 你 and then 你好, so a listener should replace its text,
                                // not append.
                                val currentText = buffer.toString()
                                
                                // 每收到一段就立即通知更新
                                onMessageUpdate(currentText)
                                
                                // 更新对话ID（如果有）
                                json.optString("conversation_id", "").let {
                                    // Each message event with a non-empty id overwrites the stored
                                    // id; a missing or empty one leaves it unchanged.
                                    if (it.isNotEmpty()) {
                                        onConversationIdReceived(it)
                                    }
                                }
                            }
                            
                            "message_end" -> {
                                // 提取最终的完整答案
                                val finalAnswer = buffer.toString()
                                
                                // optString yields an empty string when the id is missing, and the
                                // next lines treat empty as absent.
                                val id = json.optString("conversation_id", "")
                                if (id.isNotEmpty()) {
                                    onConversationIdReceived(id)
                                }
                                
                                onMessageComplete(finalAnswer, if (id.isNotEmpty()) id else null)
                                // Returning skips the fallback completion below, so completion is
                                // reported once and any data after message_end stays unread.
                                return
                            }
                        }
                    } catch (e: Exception) {
                    }
                }
            }
            
            // 如果没有message_end事件，但是流结束了，仍然视为完成
            val finalAnswer = buffer.toString()
            // The caller completes a null id with the one the message events carried, if any.
            onMessageComplete(finalAnswer, null)
            
        } catch (e: IOException) {
            // The stream's own call tells a deliberate cancel apart, whatever the field holds now.
            if (!call.isCanceled()) {
                onError("读取事件流失败: ${e.message}")
            }
        }
    }
    
    /**
     * 取消当前请求
     */
    fun cancel() {
        // Cancelling makes the old call end in onFailure or a read IOException with isCanceled
        // true, which onFailure and the stream reader keep silent; clearing the field leaves a
        // later cancel nothing old to act on.
        call?.cancel()
        call = null
    }
}
