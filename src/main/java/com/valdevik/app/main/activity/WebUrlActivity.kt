/*
 * Shows a web page in a WebView. start puts a URL and a toolbar flag into the Intent extras, and
 * the lazy properties read them back. initView configures the WebView, then loads the URL. When
 * the flag is set, the base class toolbar is used and the layout's own back control and view are
 * hidden; otherwise that back control finishes the activity.
 */
package com.valdevik.app.main.activity

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.util.DisplayMetrics
import android.webkit.WebSettings
import com.xzwzz.raisebook.core.utils.StatusBarUtil
import com.valdevik.app.core.base.BaseActivity
import com.valdevik.app.core.extension.uiThread
import com.valdevik.kaogong.R
import kotlinx.android.synthetic.main.activity_web_url.*

class WebUrlActivity : BaseActivity() {

    // A missing extra falls back to an empty string, so loadUrl always receives a non-null value.
    private val url by lazy {
        intent.getStringExtra("url") ?: ""
    }
    // Defaults to false, so callers that omit the flag get the layout's own back control instead
    // of the toolbar.
    private val showToolbar by lazy {
        intent.getBooleanExtra("showToolbar", false)
    }

    // The settings object is the receiver for the whole block, while the WebViewClient assignment
    // at the end goes through the outer webView.
    @SuppressLint("SetJavaScriptEnabled")
    private fun initWebView() = with(webView.settings) {
        javaScriptEnabled = true
        allowFileAccess = true
        useWideViewPort = true
        loadWithOverviewMode = true
        domStorageEnabled = true
        databaseEnabled = true
        val dir = getDir("cache", MODE_PRIVATE)
        setCacheMode(WebSettings.LOAD_DEFAULT)
        setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN)
        //不显示webview缩放按钮
        setDisplayZoomControls(false)
        val dm = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(dm)

        setNeedInitialFocus(true)
        setSupportMultipleWindows(true)
        // Fixes page text at 100 percent instead of letting it scale.
        textZoom = 100
        javaScriptCanOpenWindowsAutomatically = true
        webView.webViewClient = UrlWebViewClient()

    }

    override fun hasToolbar(): Boolean {
        return showToolbar
    }

    override fun getContentView(): Int {
        return R.layout.activity_web_url
    }

    override fun initView() {

        if (showToolbar) {
            setToolbar("", true)
            gone(back, view)
        }
        // Must run before loadUrl so the JavaScript, storage and client settings apply to the
        // first page load.
        initWebView()
        StatusBarUtil.setPaddingSmart(this, view)
        StatusBarUtil.setPaddingSmart(this, back)
        webView.loadUrl(url)
        registerLoadingLoadsir()
        uiThread(500L) {
            showSuccess()
        }
        back.setOnClickListener {
            finish()
        }

    }

    companion object {

        fun start(context: Context, url: String, showToolbar: Boolean = false) {
            with(context) {
                val intent = Intent(this, WebUrlActivity::class.java)
                intent.putExtra("url", url)
                intent.putExtra("showToolbar", showToolbar)
                startActivity(intent)
            }
        }
    }

}
