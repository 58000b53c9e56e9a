/*
 * Holds global setup for the app and must be initialised once through init before BASE_URL or
 * mContext is read. init stores the context and base URL, then passes the URL on to the network
 * client. It also sets defaults for the utility library, the status bar, logging, pull-to-refresh
 * and LoadSir pages.
 */
package com.valdevik.app.core

import android.app.Application
import android.content.Context
import android.graphics.Color

import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.Utils
import com.kingja.loadsir.core.LoadSir
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.footer.ClassicsFooter
import com.scwang.smart.refresh.header.ClassicsHeader
import com.xzwzz.raisebook.core.utils.StatusBarUtil
import com.valdevik.app.core.loadsir.callback.EmptyCallBack
import com.valdevik.app.core.loadsir.callback.ErrorCallBack
import com.valdevik.app.core.loadsir.callback.HttpErrorCallBack
import com.valdevik.app.core.loadsir.callback.JsonErrorCallBack
import com.valdevik.app.core.loadsir.callback.LoadingCallBack
import com.valdevik.app.core.utils.Preference

object Initial {

    lateinit var BASE_URL: String
    lateinit var mContext: Context

    /**
     * Reads and writes go through Preference under key "token", with an empty string as the
     * default.
     */
    var TOKEN by Preference("token", "")


     /**
      * 初始化Application
      * @param baseUrl 传递应用域名
      */
     fun init(context: Context, baseUrl: String) {
         // Keeping the application context means this singleton never holds on to an Activity.
         mContext = context.applicationContext
         BASE_URL = baseUrl
         //初始化网络框架
         RetrofitClient().initHttp(BASE_URL)
         //初始化工具类
         Utils.init(mContext as Application)
         //全局沉侵式
         StatusBarUtil.init(Color.parseColor("#ffffff"))
         val logConfig = LogUtils.getConfig()
         logConfig.setLogSwitch(true)

         SmartRefreshLayout.setDefaultRefreshHeaderCreator { _, _ ->  ClassicsHeader(context) }
         // Each refresh layout built after this turns on auto load-more and gets a footer with 20f
         // drawables.
         SmartRefreshLayout.setDefaultRefreshFooterCreator { _, layout ->
             layout.setEnableAutoLoadMore(true)
             ClassicsFooter(context).setDrawableSize(20f)
         }

         // LoadingCallBack is the default, so any page registered with LoadSir shows loading
         // first.
         LoadSir.beginBuilder()
             .addCallback(ErrorCallBack())
             .addCallback(LoadingCallBack())
             .addCallback(EmptyCallBack())
             .addCallback(HttpErrorCallBack())
             .addCallback(JsonErrorCallBack())
             .setDefaultCallback(LoadingCallBack::class.java)
             .commit()
     }

 }
