/*
 * Small Kotlin extensions for input length checks, view clicks and drawables, delayed posting,
 * permission checks, and observing LiveData and Bus events.
 */
package com.valdevik.app.core.extension

import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer

import com.blankj.utilcode.util.ToastUtils
import com.eightbitlab.rxbus.Bus
import com.eightbitlab.rxbus.registerInBus
import com.hzh.fast.permission.FastPermission
import com.valdevik.app.core.Initial

/**
 * A string shorter than length shows tips and yields null. For example, "" with the default 1
 * toasts and returns null.
 */
fun String.access(tips:String,length:Int = 1):String?{
   return if(this.length< length){
        ToastUtils.showShort(tips)
        null
    }else this
}

fun String.isempty(length:Int = 1):String?{
    return if(this.length< length){
        null
    }else this
}

fun getStringRes(resId:Int):String{
    return Initial.mContext.resources.getString(resId)
}

fun Context.setViewClick(listener:View.OnClickListener,vararg views:View){
    views.forEach { it.setOnClickListener(listener) }
}

fun Any.uiThread(delay:Long = 0L,f:() ->Unit){
    // The receiver is unused. f runs after delay milliseconds through VALUE.handler.
    VALUE.handler.postDelayed ({ f() },delay)
}

fun TextView.setDrawableLeft(context: Context, id:Int){
    val drawable = ContextCompat.getDrawable(context,id)
    // setCompoundDrawables draws nothing without bounds, so the bounds are set to the drawable's
    // minimum size.
    drawable?.setBounds(0,0,drawable.minimumWidth,drawable.minimumHeight)
    setCompoundDrawables(drawable,null,null,null)
}

/*检查是否开启全部权限*/
fun Activity.isAccept(permissions: Array<String>): Boolean {
    for (per in permissions) {
        if (!FastPermission.isAccept(this, per)) {
            return false
        }
    }
    return true
}

/*LiveData扩展*/
fun<T:Any> LiveData<T>.observe(owner:LifecycleOwner,f:(T)->Unit){
    // Null emissions are skipped, so f only ever gets non-null values.
    observe(owner, Observer { if(it != null) f(it) })
}



inline fun <reified T : Any> Bus.observe(any: Any, noinline block: (T) -> Unit) {
    // Only events of type T reach block. The subscription is registered under any so it can be
    // dropped together with that key.
    bus.ofType(T::class.java).subscribe { block(it) }.registerInBus(any)
}
