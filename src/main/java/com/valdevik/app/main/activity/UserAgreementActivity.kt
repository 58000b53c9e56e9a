/*
 * Shows the user privacy agreement in a WebView under a titled toolbar, loading a fixed remote
 * page when initView runs.
 */
package com.valdevik.app.main.activity

import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebView
import com.valdevik.app.core.base.BaseActivity
import com.valdevik.kaogong.R
import kotlinx.android.synthetic.main.activity_user_agreement.*

/**
 * 用户隐私协议
 */
class UserAgreementActivity : BaseActivity() {
    override fun getContentView(): Int {
        return R.layout.activity_user_agreement
    }

    override fun hasToolbar(): Boolean {
        return true
    }

    override fun initView() {
        setToolbar("用户隐私协议", true)
        webView.webChromeClient = ChromeClient()
        // Moves focus to the web view so it takes key input.
        webView.requestFocus(View.FOCUS_DOWN)
        webView.loadUrl("http://www.exam-site.example/static/agreement.html")
    }


    // Only onShowCustomView changes behaviour: it reports the custom view as hidden at once, so
    // full-screen requests from the page are dismissed; the other overrides call super or do
    // nothing.
    class ChromeClient : WebChromeClient() {

        override fun onHideCustomView() {

        }

        override fun onProgressChanged(view: WebView, newProgress: Int) {
            super.onProgressChanged(view, newProgress)
        }

        override fun onShowCustomView(view: View, callback: CustomViewCallback) {
            callback.onCustomViewHidden()
        }

        override fun onReceivedTitle(view: WebView, title: String) {
            super.onReceivedTitle(view, title)
        }
    }
}
