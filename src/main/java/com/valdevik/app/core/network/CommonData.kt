/*
 * Holds a response's code, msg and data; parse passes data to its callback only when code is 1,
 * else logs and throws.
 */
package com.valdevik.app.core.network

import com.blankj.utilcode.util.LogUtils
import com.valdevik.app.core.exception.RequestException

class CommonData<T>(
    val code: Int,
    val msg: String,
    var data: T?
) {

    inline fun parse(callback: (T) -> Unit) {
        if (code != 1) {
            LogUtils.e("code: $code, msg: $msg")
            throw RequestException(code, msg)
        }
        callback(data ?: "" as T)
    }

}
