/*
 * Lets the user choose how many questions of each subject type a random exam should draw, then
 * requests that exam and opens it. On start, initData fetches the subject types for the typeCode
 * extra into the adapter, and each row holds the count the user types. The start button adds up
 * the counts and sends them together with the account data and the name, time and typeCode extras.
 * On success it calls createExam, which fetches page 1 of exams and opens the first one in
 * ExamActivity. The activity should be opened through start so that the three extras are present.
 */
package com.valdevik.app.main.activity

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ToastUtils
import com.valdevik.app.AppSettings
import com.valdevik.app.ToastDialogCallback
import com.valdevik.app.divider
import com.valdevik.app.api.TestCenterApi
import com.valdevik.app.bean.CreatExamBean
import com.valdevik.app.bean.ErrorExamBean
import com.valdevik.app.core.RetrofitClient
import com.valdevik.app.core.base.BaseActivity
import com.valdevik.app.core.extension.launchNet
import com.valdevik.app.main.activity.exam.ExamActivity
import com.valdevik.app.main.adapter.RandomExamNumAdapter
import com.valdevik.kaogong.R
import kotlinx.android.synthetic.main.activity_random_exam_num.*
import org.json.JSONArray
import org.json.JSONObject

class RandomExamNumActivity : BaseActivity() {

    private val api by lazy { RetrofitClient.getInstance().create(TestCenterApi::class.java) }

    private val typeCode by lazy { intent.getStringExtra("typeCode") ?: "" }
    private val name by lazy { intent.getStringExtra("name") ?: "" }
    /**
     * A missing time becomes "0", and the value is sent unchanged as TimeLimit.
     */
    private val time by lazy { intent.getStringExtra("time") ?: "0" }

    private val adapter by lazy { RandomExamNumAdapter() }

    override fun initData() {
        launchNet(
                api.getRandomExamTypeAsync(typeCode = typeCode),
                object : ToastDialogCallback<List<ErrorExamBean.Data>>() {
                    override fun onSuccess(result: List<ErrorExamBean.Data>) {
                        // Rows are appended to the adapter rather than replacing it, and each
                        // row's input_content holds the user's count.
                        adapter.addData(result)
                    }
                },
                scope
        )
    }

    override fun hasToolbar() = true

    override fun initView() {
        setToolbar(titleText = "题型设置", hasBack = true)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.divider(this, 1f)
        recyclerView.adapter = adapter
    }

    /**
     * This runs only after the draw request succeeds, and it opens the first exam that page 1
     * returns, passing 2 to ExamActivity.startExam.
     */
    private fun createExam() {
        launchNet(
                api.showRandomExamAsync(page = 1),
                object : ToastDialogCallback<List<CreatExamBean.Data>>(dialog = dialog("创建中")) {
                    override fun onSuccess(result: List<CreatExamBean.Data>) {
                        ExamActivity.startExam(activity, result[0].examID, 2)
                    }
                }, scope
        )
    }

    override fun getContentView() = R.layout.activity_random_exam_num

    override fun setListener() {

        bt_start.setOnClickListener {

            val json = JSONObject()

            // This is the sum of every row's count; for example, rows of 5, empty and 3 give 8,
            // which is sent as importcount "8".
            var totalNum = 0

            val jsonArray = JSONArray()

            // Empty counts are taken as zero; a non-numeric count stops the request
            for (item in adapter.data) {
                if (TextUtils.isEmpty(item.input_content)) {
                    // The empty field is written back into the row itself, so it stays "0" on
                    // later presses.
                    item.input_content = "0"
                }
                try {
                    val jsonItem = JSONObject()
                    // parseInt throws on text such as "3a", and the catch then shows a toast and
                    // leaves the listener, so nothing is sent even if earlier rows parsed.
                    totalNum += Integer.parseInt(item.input_content)
                    jsonItem.put("subjectTypeEname", item.SubjectTypeEname)
                    // The per-type count is sent as the typed string, not as the parsed int.
                    jsonItem.put("importcount", item.input_content)
                    jsonArray.put(jsonItem)
                } catch (e: Exception) {

                    ToastUtils.showShort("请输入正确的题目数量")

                    return@setOnClickListener
                }
            }

            json.apply {
                put("token", AppSettings.token)
                put("account", AppSettings.account)
                put("ExamName", name)
                put("importcount", totalNum.toString())
                put("TimeLimit", time)
                put("ExamTypeCode", typeCode)
                // The per-type list is nested as a JSON string, not as a JSON array.
                put("cNameByCode", jsonArray.toString())
            }



            // This check runs after the payload is built, so all-empty or all-zero rows give 0 and
            // no request is sent.
            if (totalNum == 0) {
                ToastUtils.showShort("请输入题目数量")
                return@setOnClickListener
            }

            // The log prints a copy of the payload with token removed, and the json that is sent
            // still carries the token.
            LogUtils.e("这是什么：${JSONObject(json.toString()).apply { remove("token") }}")

            // Success only triggers createExam, and the String result is not read.
            launchNet(api.getRandomExamAsync(json.toString()), object : ToastDialogCallback<String>(dialog = dialog("抽取中")) {
                override fun onSuccess(result: String) {
                    createExam()
                }
            }, scope)
        }
    }

    companion object {
        /**
         * All three values travel as String extras, time included, under the keys that the lazy
         * fields read.
         */
        fun start(context: Context, typeCode: String, name: String, time: String) {
            context.startActivity(Intent(context, RandomExamNumActivity::class.java).apply {
                putExtra("typeCode", typeCode)
                putExtra("name", name)
                putExtra("time", time)
            })
        }
    }
}
