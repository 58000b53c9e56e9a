/*
 * Builds a practice paper from the user's error questions. It fetches per-category counts for a
 * subject, lets the user type how many questions to take from each category, and asks the server
 * to generate a paper. typeCode comes from the start intent and later from the filter bar. Each
 * filter change, and every onResume, reruns loadErrorList, which replaces the adapter rows and the
 * total. startRandomExam reads the typed amounts from those same adapter rows, checks them, and
 * opens ExamActivity with the returned paper.
 */
package com.valdevik.app.main.activity

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ToastUtils
import com.valdevik.app.ToastDialogCallback
import com.valdevik.app.api.TestCenterApi
import com.valdevik.app.bean.ErrorExamBean
import com.valdevik.app.bean.ExamBean
import com.valdevik.app.core.RetrofitClient
import com.valdevik.app.core.base.BaseActivity
import com.valdevik.app.core.extension.launchNet
import com.valdevik.app.main.activity.exam.ExamActivity
import com.valdevik.app.main.adapter.ErrorExamNumAdapter
import com.valdevik.app.widget.FilterBarView
import com.valdevik.kaogong.R
import kotlinx.android.synthetic.main.activity_error_exam_num.*

class ErrorExamNumActivity : BaseActivity() {

    private val api by lazy { RetrofitClient.getInstance().create(TestCenterApi::class.java) }

    private val adapter = ErrorExamNumAdapter()

    // Subject code sent to the error list and paper requests: the "typeCode" extra passed to start,
    // until the filter bar reports a selection.
    private var typeCode: String = "sakg"
    private val filterBarView by lazy { FilterBarView(this) }

    companion object{
        /**
         * Opens the screen for one subject; the code travels in the "typeCode" extra that initView
         * reads.
         */
        fun start(context: Context,typeCode:String){
            val starter = Intent(context, ErrorExamNumActivity::class.java)
            starter.putExtra("typeCode", typeCode)
            context.startActivity(starter)
        }
    }

    override fun getContentView(): Int = R.layout.activity_error_exam_num

    override fun hasToolbar(): Boolean = true

    override fun initView() {
        setToolbar("错题组卷", true)
        typeCode = intent.getStringExtra("typeCode") ?: typeCode
        registerLoadingLoadsir()
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adapter
        //初始化科目切换
        filterBarView.init("exam_error")
        ll_contain.addView(filterBarView)
        // A selection replaces the subject code and reloads the counts, so the rows and the total
        // follow the last chosen subject.
        filterBarView.setOnFilterSelectedListener(object : FilterBarView.OnFilterSelectedListener {
            override fun onFilterSelected(
                category: String,
                result: FilterBarView.FilterResult,
            ) {
                typeCode = result.code
                loadErrorList()
            }
        })

    }

    override fun onResume() {
        super.onResume()
        // Counts are fetched again each time the activity resumes, including when returning from
        // another screen.
        loadErrorList()
    }

    override fun setListener() {
        bt_start.setOnClickListener {
            startRandomExam()
        }
    }

    // Joins every row into "e_name_count," pairs. For example, rows A (num 5, typed 3) and B (num
    // 2, left blank) give "A_3,B_0,", a sum of 3 and an available total of 7. A row typed above
    // its num, or an entry that is not an integer, stops with a toast and nothing is sent.
    private fun startRandomExam() {

        var examNumStr = ""


        var sumNum = 0
        var errorNum = 0
        for (item in adapter.data) {

            // A blank entry is written back to the row as "0", so the row adds nothing to the sum
            // but still appears in the string.
            if(TextUtils.isEmpty(item.input_content)){
                item.input_content = "0"
            }
            try{
                // Non-numeric text makes toInt throw NumberFormatException, which the catch below
                // turns into a toast.
                val itemNum = item.input_content.toInt()

                if(itemNum > item.num){
                    ToastUtils.showShort("请输入正确的题目数量")
                    return
                }


                sumNum += itemNum

                errorNum += item.num

                examNumStr += "${item.e_name}_${itemNum},"

            }catch(e:Exception){
                ToastUtils.showShort("请输入正确的题目数量")
                return
            }



        }
        // At least one question must be asked for across all rows.
        if(sumNum == 0){
            ToastUtils.showShort("请输入题目数量")
            return
        }
        if(sumNum > errorNum)
        {
            ToastUtils.showShort("请输入正确的题目数量")
            return
        }


        LogUtils.e("选择题的数量："+examNumStr)

        // The paper is created behind a progress dialog, and on success the returned ExamBean goes
        // straight to ExamActivity.
        launchNet(
            api.randomExamAsync(typeCode, examNumStr),
            object : ToastDialogCallback<ExamBean>(dialog = dialog("创建中")) {
                override fun onSuccess(result: ExamBean) {
                    ExamActivity.startExamWithResult(this@ErrorExamNumActivity.activity,result,0,1)

                }

            },
            scope
        )

    }

    private fun loadErrorList(){

        launchNet(
            api.getErrQuestionNumAsync(typeCode = typeCode),
            object: ToastDialogCallback<List<ErrorExamBean.Data>>(){
                override fun onSuccess(result: List<ErrorExamBean.Data>) {
                    // Rows are replaced rather than appended, so repeated loads on resume or
                    // filter change do not duplicate categories.
                    adapter.data.clear()
                    adapter.addData(result)
                    var sumNum = 0
                    for (item in result) {
                        sumNum += item.num
                    }
                    // The header shows the sum of num over all returned rows; for example, counts
                    // 4 and 6 show 10.
                    tv_error_num.text = "${sumNum}"
                    showSuccess()
                }
            },
            scope
        )
    }
}
