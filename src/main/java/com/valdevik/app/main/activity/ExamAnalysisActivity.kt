/*
 * Shows exam-analysis entries as a native list by loading a mobile web page in a WebView, scraping
 * its image buttons with JavaScript and turning them into adapter rows. initView sets up the list
 * and its loading state, then configures the WebView and loads the page. The first onPageFinished
 * schedules a delayed script, and its JSON result goes to parseImages, which adds ExamAnalysisBean
 * rows, switches to the success state and hides the WebView. If parsing throws, the activity opens
 * the same page in WebUrlActivity and closes itself.
 */
package com.valdevik.app.main.activity

import android.util.DisplayMetrics
import android.view.View
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.recyclerview.widget.LinearLayoutManager
import com.valdevik.app.api.HomeApi
import com.valdevik.app.bean.ExamAnalysisBean
import com.valdevik.app.core.RetrofitClient
import com.valdevik.app.core.base.BaseActivity
import com.valdevik.app.core.widget.GridSpacingItemDecoration
import com.valdevik.app.main.adapter.ExamAnalysisAdapter
import com.valdevik.kaogong.R
import kotlinx.android.synthetic.main.activity_exam_analysis.*
import org.json.JSONArray

class ExamAnalysisActivity : BaseActivity() {

    private val adapter = ExamAnalysisAdapter()
    private val api: HomeApi by lazy {
        RetrofitClient.getInstance().create(HomeApi::class.java)
    }

    override fun hasToolbar(): Boolean {
        return true
    }

    override fun getContentView(): Int {
        return R.layout.activity_exam_analysis
    }

    override fun initView() {
        super.initView()
        setToolbar("考情分析")
        recyclerView.layoutManager = LinearLayoutManager(activity)
        recyclerView.addItemDecoration(GridSpacingItemDecoration(1, 10, true))
        recyclerView.adapter = adapter
        // The loading state registered over the list lasts until parseImages calls showSuccess, or
        // until the fallback closes the screen.
        registerLoadingLoadsir(recyclerView)

        // The client must be attached before loadUrl, or the first onPageFinished could be missed
        // and the scrape would never run.
        setupWebView()
        loadWebView()
    }

    private fun setupWebView() {
        webView.settings.apply {
            // JavaScript has to be on for the page's own scripts and for evaluateJavascript in
            // evaluateImageScript.
            javaScriptEnabled = true
            allowFileAccess = true
            useWideViewPort = true
            loadWithOverviewMode = true
            domStorageEnabled = true
            databaseEnabled = true
            cacheMode = WebSettings.LOAD_DEFAULT
            layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN
            displayZoomControls = false

            val dm = DisplayMetrics()
            windowManager.defaultDisplay.getMetrics(dm)
            setNeedInitialFocus(true)
            setSupportMultipleWindows(true)
            textZoom = 100
            setJavaScriptCanOpenWindowsAutomatically(true)
        }

        webView.webViewClient = object : WebViewClient() {
            // onPageFinished can fire more than once for one WebView. The flag limits the scrape
            // to the first call, so rows are not added twice.
            private var firstLoad = true
            override fun onPageFinished(view: WebView, url: String) {
                if (firstLoad) {
                    firstLoad = false
                    evaluateImageScript(view)
                }
            }
        }
    }

    private fun loadWebView() {
        webView.loadUrl("https://www.shangankaogong.net/mobile/#pages/topic/exam_analysis")
    }

    /**
     * The script collects every img that has both the bui-btn and round classes into {src, href}
     * pairs and evaluates to '[]' when none match or when it throws.
     */
    private fun evaluateImageScript(view: WebView) {
        // 延迟500ms确保DOM完全加载
        view.postDelayed({
            val script = """
            try {
                var imgs = document.querySelectorAll('img.bui-btn.round');
                var result = [];
                imgs.forEach(img => {
                    result.push({
                        src: img.src || '',
                        href: img.getAttribute('href') || ''
                    });
                });
                result.length > 0 ? JSON.stringify(result) : '[]';
            } catch(e) { 
                '[]' 
            }
        """.trimIndent()

            // evaluateJavascript hands back the script's last value JSON-encoded, so a string
            // arrives wrapped in quotes with its inner quotes escaped.
            view.evaluateJavascript(script) { result ->
                parseImages(result)
            }
        }, 500) // 延迟500ms执行
    }

    /**
     * It undoes that encoding before parsing. For example, "[{\"src\":\"a.png\",\"href\":\"b\"}]"
     * becomes [{"src":"a.png","href":"b"}] and yields one row. A null result becomes "[]", which
     * adds no rows but still shows success rather than falling back.
     */
    private fun parseImages(result: String?) {
        try {
            // 清理可能的转义字符
            val cleanJson = result?.removeSurrounding("\"")
                ?.replace("\\\"", "\"") ?: "[]"

            val jsonArray = JSONArray(cleanJson)
            for (i in 0 until jsonArray.length()) {
                val obj = jsonArray.getJSONObject(i)
                // optString with a default turns missing keys into empty strings instead of
                // exceptions.
                val src = obj.optString("src", "")
                val href = obj.optString("href", "")
                adapter.addData(ExamAnalysisBean(src, href))
            }

            showSuccess()

            // The WebView is only a scraper here, so it is hidden once the rows are in place.
            webView.visibility = View.GONE
        } catch (e: Exception) {
            // 解析失败时改为直接打开网页
            openAnalysisPageAndFinish()
        }
    }

    private fun openAnalysisPageAndFinish() {
        WebUrlActivity.start(this@ExamAnalysisActivity,"https://www.shangankaogong.net/mobile/#pages/topic/exam_analysis")
        // Finishing removes this screen from the back stack, so leaving the web page does not
        // return to an empty list.
        finish()
    }
}
