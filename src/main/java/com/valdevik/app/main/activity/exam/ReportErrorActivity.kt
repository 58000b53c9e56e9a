/*
 * Lets the user report an error in one exam question. The screen is opened with an exam id and a
 * question code. The user picks an error category with radio buttons and types a description, and
 * both are posted with the ids through ExamApi.errorReportAsync. While the request runs, the
 * callback shows a "提交中" dialog; on success the screen shows a toast and closes.
 */
package com.valdevik.app.main.activity.exam

import android.content.Context
import android.content.Intent
import android.widget.Button
import android.widget.EditText
import android.widget.RadioButton
import com.blankj.utilcode.util.ToastUtils
import com.valdevik.app.ToastDialogCallback
import com.valdevik.app.ViewIds
import com.valdevik.app.api.ExamApi
import com.valdevik.app.core.RetrofitClient
import com.valdevik.app.core.base.BaseActivity
import com.valdevik.app.core.extension.access
import com.valdevik.app.core.extension.launchNet
import com.valdevik.kaogong.R

class ReportErrorActivity : BaseActivity() {

    /**
     * Read on first use. A missing extra becomes an empty string. The keys must match the ones
     * written in start.
     */
    private val questionCode by lazy { intent.getStringExtra("questioncode").orEmpty() }
    private val examId by lazy { intent.getStringExtra("exam_id").orEmpty() }

    private val api by lazy { RetrofitClient.getInstance().create(ExamApi::class.java) }

    /**
     * Starts with the same value rb_dacw sets, so a report sent without tapping any radio button
     * uses this category.
     */
    private var reportType = "答案错误"

    companion object {
        fun start(context: Context, examId: String, questioncode: String) {
            val intent = Intent(context, ReportErrorActivity::class.java)
            intent.putExtra("exam_id", examId)
            intent.putExtra("questioncode", questioncode)
            context.startActivity(intent)
        }
    }

    override fun initView() {
        setToolbar("纠错",true)
    }

    override fun setListener() {
        findViewById<RadioButton>(ViewIds.rb_dacw).setOnClickListener {
            reportType = "答案错误"
        }
        findViewById<RadioButton>(ViewIds.rb_stcw).setOnClickListener {
            reportType = "试题错误"
        }
        findViewById<RadioButton>(ViewIds.rb_jxcw).setOnClickListener {
            reportType = "解析错误"
        }
        findViewById<RadioButton>(ViewIds.rb_czbz).setOnClickListener {
            reportType = "错字别字"
        }

        findViewById<Button>(ViewIds.btn_commit).setOnClickListener {
            val content = findViewById<EditText>(ViewIds.et_content).text.toString()
            // When access returns null for the entered text, the click stops here and no request
            // is sent.
            if (content.access("请输入描述信息") == null) return@setOnClickListener

            // The description is read from the field again here rather than reusing content. The
            // request is tied to the activity's scope.
            launchNet(api.errorReportAsync(exam_id = examId, questioncode = questionCode, errtype = reportType,
                errcontent = findViewById<EditText>(ViewIds.et_content).text.toString()),object : ToastDialogCallback<String>(dialog = dialog("提交中")){
                override fun onSuccess(result: String) {
                    ToastUtils.showShort("提交成功")
                    finish()
                }
            },scope)
        }
    }

    override fun getContentView(): Int = R.layout.activity_report_error

    override fun hasToolbar(): Boolean = true
}
