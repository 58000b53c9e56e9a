/*
 * Shows a calendar of study plans with at most one plan per day, letting the user view, add, edit
 * or delete the plan for the selected date. initData fetches every plan, keys each by its calendar
 * date in the plans map and marks those dates as notes on the calendar. renderPlan reads that map
 * whenever the selected date changes. The add, edit and delete flows update the map and the
 * calendar notes locally, then call renderPlan again.
 */
package com.valdevik.app.main.activity

import android.content.Intent
import android.view.View
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.TimeUtils
import com.othershe.calendarview.utils.CalendarUtil
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog
import com.xzwzz.raisebook.core.utils.StatusBarUtil
import com.valdevik.app.ToastDialogCallback
import com.valdevik.app.api.HomeApi
import com.valdevik.app.bean.StudyPlanBean
import com.valdevik.app.core.RetrofitClient
import com.valdevik.app.core.base.BaseActivity
import com.valdevik.app.core.exception.RequestException
import com.valdevik.app.core.extension.BaseCallback
import com.valdevik.app.core.extension.launchNet
import com.valdevik.kaogong.R
import java.util.Calendar
import kotlinx.android.synthetic.main.activity_study_plan.*
import org.jetbrains.anko.internals.AnkoInternals

class StudyPlanActivity : BaseActivity() {
    private val api by lazy { RetrofitClient.getInstance().create(HomeApi::class.java) }

    /**
     * Selected-date text mapped to that day's plan. initData, the add and edit results and
     * DeleteCallback write to it, and renderPlan reads it; a later plan for the same date
     * overwrites an earlier one.
     */
    private val plans by lazy { HashMap<String, StudyPlanBean>() }

    /**
     * Request code 17 tells onActivityResult to add a new note for the selected date. The date
     * goes to the add screen as "time" with type 0.
     */
    private fun startAddPlan() {
        AnkoInternals.internalStartActivityForResult(
            this@StudyPlanActivity,
            StudyPlanAddActivity::class.java,
            17,
            arrayOf("time" to calendar.singleDate.solarString, "type" to 0)
        )
    }

    /**
     * Looks up the plan for the selected date; if there is none, no delete request is sent.
     */
    private class DeleteClickListener(private val activity: StudyPlanActivity) : View.OnClickListener {
        override fun onClick(v: View) {
            val bean = activity.plans[activity.calendar.singleDate.solarString]
            LogUtils.e("这是什么：${bean?.plan_id}")
            bean?.let { activity.launchNet(
                activity.api.planDelete(it.plan_id),
                DeleteCallback(activity.dialog("删除中"),this),
                activity.scope
            ) }
        }

        /**
         * Runs only after the server confirms the delete. It drops the map entry and the calendar
         * note for the selected date, then re-renders so the empty state and add icon return.
         */
        class DeleteCallback(dialog: QMUITipDialog, private val listener: DeleteClickListener) : ToastDialogCallback<String>(dialog = dialog) {
            override fun onSuccess(result: String) {
                listener.activity.plans.remove(listener.activity.calendar.singleDate.solarString)
                listener.activity.calendar.removeNote()
                listener.activity.renderPlan(listener.activity.calendar.singleDate.solarString)
            }
        }
    }

    /**
     * Rebuilds the map and calendar notes from the full plan list and wires the date and page
     * listeners.
     */
    override fun initData() {
        launchNet(api.planAllData(), object : BaseCallback<List<StudyPlanBean>>() {
            override fun onNext(result: List<StudyPlanBean>) {
                val listNote = ArrayList<String>(result.size)
                result.forEach {
                    run {
                        // plans are keyed by "year.month.day" to match the calendar's date notes
                        if (!it.setting_date.contains(" 00:00:00.0"))
                            it.setting_date += " 00:00:00.0"
                        val date = TimeUtils.string2Date(it.setting_date.replace(".0", ""))
                        val calendar = Calendar.getInstance()
                        calendar.time = date
                        val dateKey = "${calendar[Calendar.YEAR]}.${calendar[Calendar.MONTH] + 1}.${calendar[Calendar.DATE]}"
                        plans[dateKey] = it
                        listNote.add(dateKey)
                    }
                }
                // No start or end limit is set. The calendar opens on today, with a note on each
                // date that has a plan.
                calendar.setStartEndDate(null, null)
                    .setInitDate(CalendarUtil.timeToString(CalendarUtil.getCurrentDate()))
                    .setDateNote(listNote)
                    .init()
                val currentDate: IntArray = CalendarUtil.getCurrentDate()
                tv_date.text = "${currentDate[0]}年${currentDate[1]}月"
                calendar.setOnPagerChangeListener { date -> tv_date.text = "${date[0]}年${date[1]}月" }
                calendar.setOnSingleChooseListener { _, date -> renderPlan(CalendarUtil.timeToString(date.solar)) }
                renderPlan(CalendarUtil.timeToString(CalendarUtil.getCurrentDate()))
                // Called on both success and error so the loading state registered in initView is
                // cleared either way.
                showSuccess()
            }

            override fun onError(e: RequestException) {
                super.onError(e)
                showSuccess()
            }
        }, scope)
    }

    override fun hasToolbar(): Boolean {
        return false
    }

    override fun getContentView(): Int {
        return R.layout.activity_study_plan
    }

    override fun initView() {
        setToolbar("学习计划")
        StatusBarUtil.setPaddingSmart(this, rl_top)
        StatusBarUtil.darkMode(this, false)
        registerLoadingLoadsir(scroll)
        // The right icon is the add entry point. renderPlan shows it only on dates without a plan.
        rl_top.onRightIconClick = { startAddPlan() }
    }

    override fun setListener() {
        // layout_plan is visible only when the selected date has a plan, so the edit screen
        // (request 18, type 1) gets that plan as "bean".
        layout_plan.setOnClickListener {
            AnkoInternals.internalStartActivityForResult(
                this@StudyPlanActivity,
                StudyPlanAddActivity::class.java,
                18,
                arrayOf("bean" to plans[calendar.singleDate.solarString], "type" to 1)
            )
        }
        btn_delete.setOnClickListener(DeleteClickListener(this))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or failed results leave the map and the calendar untouched.
        if (resultCode == RESULT_OK) {
            when (requestCode) {
                17 -> {
                    data?.let { intent ->
                        val bean = intent.getSerializableExtra("result")
                        bean?.let {
                            plans[calendar.singleDate.solarString] = it as StudyPlanBean
                            // A new plan also needs a calendar note. An edited plan (18) already
                            // has one, so only its map entry is replaced.
                            calendar.addNote()
                            renderPlan(calendar.singleDate.solarString)
                        }
                    }
                }
                18 -> {
                    data?.let { intent ->
                        val bean = intent.getSerializableExtra("result")
                        bean?.let {
                            plans[calendar.singleDate.solarString] = it as StudyPlanBean
                            renderPlan(calendar.singleDate.solarString)
                        }
                    }

                }
            }
        }
    }

    /**
     * Toggles between two states: plan details with a delete button, or an empty message with the
     * add icon. This keeps to at most one plan per date.
     */
    private fun renderPlan(date: String) {
        val plan = plans[date]
        if (plan != null) {
            tv_plan.text = plan.title
            tv_plan_des.text = plan.body
            tv_empty.visibility = View.GONE
            layout_plan.visibility = View.VISIBLE
            btn_delete.visibility = View.VISIBLE
            rl_top.setRightIconVisible(View.INVISIBLE)
        } else {
            tv_plan.text = ""
            layout_plan.visibility = View.GONE
            tv_empty.visibility = View.VISIBLE
            tv_plan_des.text = ""
            btn_delete.visibility = View.INVISIBLE
            rl_top.setRightIconVisible(View.VISIBLE)
        }
    }

    /**
     * Reloads all plans on every resume, including after returning from the add or edit screen.
     */
    override fun onResume() {
        super.onResume()
        initData()
    }
}
