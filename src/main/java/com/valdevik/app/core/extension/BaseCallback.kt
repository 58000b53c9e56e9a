/*
 * A callback with a required onNext and optional no-op onError and onComplete.
 */
package com.valdevik.app.core.extension

import com.valdevik.app.core.exception.RequestException

abstract class BaseCallback<T>{
    abstract fun onNext(result: T)
    open fun onError(e: RequestException){}
    open fun onComplete(){}
}
