/*
 * Shows one recruitment news item chosen by the "id" extra. initData first sends a view-record
 * request whose result is ignored, then fetches the detail. The detail fills the header TextViews
 * and appends the source and original-link lines to the body HTML. loadHtmlContent renders that
 * body in a WebView inside a styled page, and showSuccess ends the loading state.
 */
package com.valdevik.app.main.activity

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.view.View
import com.valdevik.app.ToastDialogCallback
import com.valdevik.app.api.NewsApi
import com.valdevik.app.bean.NewsBean
import com.valdevik.app.core.RetrofitClient
import com.valdevik.app.core.base.BaseActivity
import com.valdevik.app.core.extension.launchNet
import com.valdevik.kaogong.R
import kotlinx.android.synthetic.main.activity_exam_news.*

class ExamNewsDetailActivity : BaseActivity() {

    // Read on first use inside initData. A missing extra becomes "", which is sent unchanged to
    // both requests.
    private val newsId by lazy { intent.getStringExtra("id") ?: "" }
    private val title = lazy { intent.getStringExtra("title") ?: "" }
    override fun hasToolbar(): Boolean {
        return true
    }

    override fun initView() {
        setToolbar("招考资讯详情", true)
        registerLoadingLoadsir()
    }

    override fun getContentView() = R.layout.activity_exam_news
    override fun initData() {
        // The record request is independent of the detail request, and the detail load does not
        // wait for it.
        recordView()
        launchNet(
            RetrofitClient.getInstance().create(NewsApi::class.java).getExamNewsDetail(newsId),
            object : ToastDialogCallback<NewsBean>() {
                override fun onSuccess(result: NewsBean) {

                    tv_title.text = result.recruitment_title
                    tv_area.text = String.format("地区：%s", result.recruitment_region)
                    tv_type.text = String.format("考试：%s", result.recruitment_exam)
                    tv_attr.text = String.format("属性：%s", result.information_attribute)
                    tv_date.text = String.format("上线日期：%s", result.update_time)
                    tv_tips.text = result.statement
                    // The lines are appended before rendering so they sit inside the wrapper's
                    // body. For original_url "u", the second line becomes <div>原文网址：<a
                    // href='u'>u</a></div>, using the same value as link and text.
                    result.main_body += String.format(
                        "<p></p><div>资讯来源：%s</div>",
                        result.information_source
                    )
                    result.main_body += String.format(
                        "<div>原文网址：<a href='%s'>%s</a></div>",
                        result.original_url,
                        result.original_url
                    )

                    loadHtmlContent(result.main_body)
                    showSuccess()
                }
            },
            scope
        )
    }

    // The content is inserted unescaped into the body of a fixed HTML page whose CSS sets font,
    // spacing and link colours.
    private fun loadHtmlContent(htmlContent: String?) {
        webView.setBackgroundColor(Color.TRANSPARENT)
        webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null)
        val customWrapper = """
    <html>
        <head>
            <style>
                body {
                    font-family: 'PingFang SC', 'Microsoft YaHei', sans-serif;
                    font-size: 14px;
                    line-height: 1.6;
                    color: #555555;
                    padding: 0px 0px;
                    background-color: #FFFFFF;
                    overflow: hidden;
                }
                p {
                    margin: 0 0 10px;
                    text-align: justify;
                }
                a {
                    color: #0066cc;
                    text-decoration: none;
                    word-break: break-all;
                }
                a:active {
                    color: #ff6600;
                }
                .right_wz {
                    text-align: right;
                    color: #666;
                    margin-top: 24px;
                    font-size: 14px;
                }
                .right_wz:last-child {
                    margin-top: 4px;
                }
            </style>
        </head>
        <body>
            $htmlContent
        </body>
    </html>
"""

        // With a null base URL, relative paths in the body have nothing to resolve against. UTF-8
        // lets the Chinese text display correctly.
        webView.loadDataWithBaseURL(
            null,
            customWrapper,
            "text/html",
            "UTF-8",
            null
        )
    }

    // ContentCallback's onSuccess is empty, so only the request itself matters here.
    private fun recordView() {
        launchNet(
            RetrofitClient.getInstance().create(NewsApi::class.java).addExamInfoRecord(newsId),
            ContentCallback(), scope
        )
    }


    companion object {
        /**
         * Passes the two extras that newsId and title read back. title defaults to "" when the
         * caller omits it.
         */
        fun start(context: Context, id: String, title: String = "") {
            context.startActivity(
                Intent(context, ExamNewsDetailActivity::class.java)
                    .putExtra("id", id)
                    .putExtra("title", title)
            )
        }
    }
}
