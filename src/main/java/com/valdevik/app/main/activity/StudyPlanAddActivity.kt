/*
 * Lets the user add a study plan for one day or edit an existing plan, then hands the saved plan
 * back to the calling screen. The int extra "type" picks the mode: 0, which is also the default,
 * adds and 1 edits. initData fills settingDates, and when editing also mStudyPlanBean, before any
 * click can use them. A click checks that both fields are filled, sends planAdd or planApply, and
 * on success fetchPlanAndReturn reloads every plan and returns the one whose date equals
 * settingDates.
 */
package com.valdevik.app.main.activity

import android.app.Activity
import android.content.Intent
import com.blankj.utilcode.util.TimeUtils
import com.blankj.utilcode.util.ToastUtils
import com.valdevik.app.ToastDialogCallback
import com.valdevik.app.api.HomeApi
import com.valdevik.app.bean.StudyPlanBean
import com.valdevik.app.core.RetrofitClient
import com.valdevik.app.core.base.BaseActivity
import com.valdevik.app.core.extension.launchNet
import com.valdevik.kaogong.R
import kotlinx.android.synthetic.main.activity_study_plan_add.*
import java.util.Calendar

class StudyPlanAddActivity : BaseActivity() {

    private lateinit var mStudyPlanBean: StudyPlanBean
    private val api by lazy { RetrofitClient.getInstance().create(HomeApi::class.java) }
    /**
     * Day key of the plan, in the text form a server date takes once ".0" is removed; it is set in
     * both modes by initData and matched in fetchPlanAndReturn.
     */
    private lateinit var settingDates: String

    override fun initData() {
        if (getType() == 0) {
            // The extra must hold three dot-separated numbers (year, month, day); Calendar months
            // count from 0, hence the minus one below.
            val time = intent.getStringExtra("time") ?: ""
            val list = time.split(".")
            val calendar: Calendar = Calendar.getInstance()
            calendar.set(Calendar.YEAR, list[0].toInt())
            calendar.set(Calendar.MONTH, list[1].toInt() - 1)
            calendar.set(Calendar.DAY_OF_MONTH, list[2].toInt())
            // Zeroing the time makes the formatted string end in 00:00:00, the same ending the
            // lookup in fetchPlanAndReturn builds from each plan's date.
            calendar.set(Calendar.HOUR_OF_DAY, 0)
            calendar[Calendar.MINUTE] = 0
            calendar[Calendar.SECOND] = 0
            settingDates = TimeUtils.millis2String(calendar.timeInMillis)

            btn_add_plan.text = "添加"
            setToolbar("添加学习计划", true)
        } else {
            btn_add_plan.text = "修改"
            setToolbar("修改学习计划", true)
            mStudyPlanBean = intent.getSerializableExtra("bean") as StudyPlanBean
            // Removing ".0" lets the stored date compare equal to the strings built in
            // fetchPlanAndReturn.
            settingDates = mStudyPlanBean.setting_date.replace(".0","")

            et_title.setText(mStudyPlanBean.title)
            et_content.setText(mStudyPlanBean.body)
        }
    }

    override fun setListener() {
        btn_add_plan.setOnClickListener {
            when {
                et_title.text.isEmpty() -> {
                    ToastUtils.showShort("请输入标题")
                    return@setOnClickListener
                }
                et_content.text.isEmpty() -> {
                    ToastUtils.showShort("请输入内容")
                    return@setOnClickListener
                }
                // Types other than 0 and 1 fall through here, so the click does nothing.
                getType() == 0 -> addPlan()
                getType() == 1 -> updatePlan()
            }
        }
    }

    private fun addPlan() = launchNet(
        api.planAdd(
            settingDates,
            et_title.text.toString(),
            et_content.text.toString()
        ),
        object : ToastDialogCallback<String>(dialog = dialog("添加中")) {
            override fun onSuccess(result: String) {
                fetchPlanAndReturn()
            }
        }, scope
    )

    /**
     * Only reached with type 1, where initData has set mStudyPlanBean.
     */
    private fun updatePlan() = launchNet(
        api.planApply(mStudyPlanBean.plan_id, et_title.text.toString(), et_content.text.toString()),
        object : ToastDialogCallback<String>(dialog = dialog("修改中")) {
            override fun onSuccess(result: String) {
                fetchPlanAndReturn()
            }
        }, scope
    )

    private fun getType() = intent.getIntExtra("type", 0)

    override fun getContentView() = R.layout.activity_study_plan_add

    override fun hasToolbar() = true

    override fun initView() {
    }

    private fun fetchPlanAndReturn() {
        launchNet(
            api.planAllData(),
            object : ToastDialogCallback<List<StudyPlanBean>>() {
                override fun onSuccess(result: List<StudyPlanBean>) {
                    val intent = Intent()
                    //找到设置日期与 settingDates 相同的那条数据返回
                    intent.putExtra("result", result.find {
                        // Dates without the midnight suffix get it appended in place, which
                        // changes the fetched beans; after the replace below, both forms reduce to
                        // text ending in " 00:00:00".
                        if (!it.setting_date.contains(" 00:00:00.0")) {
                            it.setting_date += " 00:00:00.0"
                        }
                        it.setting_date.replace(".0", "") == settingDates
                    })

                    // RESULT_OK is sent even when find matched nothing, and then "result" holds
                    // null.
                    setResult(Activity.RESULT_OK, intent)
                    finish()
                }
            }, scope
        )
    }
}
