/*
 * Runs a network call in a coroutine (GlobalScope unless a scope is passed) and reports the
 * outcome to a BaseCallback. launchNet awaits the Deferred inside request, which switches to
 * Dispatchers.IO. It then hands the result through parse to onNext, maps any exception to onError,
 * and ends with onComplete.
 */
package com.valdevik.app.core.extension

import com.valdevik.app.core.exception.RequestException
import com.valdevik.app.core.network.CommonData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 调用接口统一处理方法，并捕获异常，同时结果通过上层callback分发
 */
fun <T : Any?> Any.launchNet(
    request: Deferred<CommonData<T>>,
    callback: BaseCallback<T>,
    scope: CoroutineScope = GlobalScope //网络请求默认在GlobalScope中开启
) {

    scope.launch {
        try {
            val res = request { request.await() }
            res.parse { callback.onNext(it) }
        } catch (e: Exception) {
            e.printStackTrace()

            // Exceptions are matched first by type and then by message text. A cancellation
            // reports nothing. A message about finding BEGIN_OBJECT maps to code 9, and any other
            // exception maps to code -100.
            if (e is RequestException) {
                callback.onError(e)
            } else if (e.toString().contains("JobCancellationException")) {
                // 协程被取消时不回调错误
            } else if (e.toString().contains("but was BEGIN_OBJECT")) {
                callback.onError(RequestException(9, "请重新登录"))
            } else {
                callback.onError(RequestException(-100, "网络错误，请检查网络是否通畅。"))
            }
        } finally {
            // Runs after success, a mapped error or a cancellation alike.
            callback.onComplete()
        }
    }
}

/**
 * 真正异步请求方法体
 */
suspend fun <T> Any.request(
    call: suspend () -> T
): T {
    return withContext(Dispatchers.IO) {
        call()
    }
}
