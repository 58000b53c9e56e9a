/*
 * Collects a three-step practice selection (a first-level course, a second-level course under it,
 * then a question type fetched for that second-level course) plus a question count, then requests
 * a generated exercise exam and opens it in ExamActivity. Course data loads once in initData,
 * while question types reload each time a second-level course is chosen. The three selection
 * indices are -1 when unset and are shared by the dialogs and createExam. Choosing a higher level
 * resets every level below it, so an index never points into a list that belongs to an earlier
 * choice.
 */
package com.valdevik.app.main.activity

import com.blankj.utilcode.util.ToastUtils
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.xzwzz.raisebook.core.utils.StatusBarUtil
import com.valdevik.app.ToastDialogCallback
import com.valdevik.app.api.HomeApi
import com.valdevik.app.api.TestCenterApi
import com.valdevik.app.bean.CourseTypeBean
import com.valdevik.app.bean.CreatExamBean
import com.valdevik.app.bean.ExamTypeBean
import com.valdevik.app.core.RetrofitClient
import com.valdevik.app.core.base.BaseActivity
import com.valdevik.app.core.extension.access
import com.valdevik.app.core.extension.launchNet
import com.valdevik.app.main.activity.exam.ExamActivity
import com.valdevik.kaogong.R
import kotlinx.android.synthetic.main.activity_special_practice.*

class SpecialPracticeActivity : BaseActivity() {

    private val testCenterApi: TestCenterApi by lazy { RetrofitClient.getInstance().create(TestCenterApi::class.java) }

    // Null until the course request in initData succeeds; each element's own list holds its
    // second-level courses.
    var courseTypes: List<CourseTypeBean>? = null
    // Replaced on each second-level choice; it is null while that fetch is pending or after it
    // fails, and both the type dialog and createExam reject that state.
    var examTypes: List<ExamTypeBean>? = null

    // Indices into courseTypes, into the chosen course's list, and into examTypes, respectively;
    // -1 means nothing is chosen.
    var selectedCourseIndex = -1
    var selectedSubIndex = -1
    var selectedTypeIndex = -1

    override fun getContentView(): Int = R.layout.activity_special_practice

    override fun initView() {
        StatusBarUtil.setPaddingSmart(this, root)
        StatusBarUtil.darkMode(this, false)
    }

    override fun setListener() {
        tv_subjects.setOnClickListener { showCourseDialog(1) }
        tv_subjects2.setOnClickListener { showCourseDialog(2) }
        tv_tixing.setOnClickListener { showExamTypeDialog() }
        bt_start.setOnClickListener { createExam() }
    }

    override fun initData() {
        launchNet(
            RetrofitClient.getInstance().create(HomeApi::class.java).getCourseTypeAsync(""),
            object : ToastDialogCallback<CourseTypeBean>(dialog = dialog("加载中")) {
                override fun onSuccess(result: CourseTypeBean) {
                    courseTypes = result.list
                }
            })
    }

    // type 1 picks the first-level subject, type 2 the second-level one
    private fun showCourseDialog(type: Int) {
        // Copied to a local so the null-or-empty check smart-casts and stays valid while the list
        // is built.
        val data = courseTypes
        if (data.isNullOrEmpty()) {
            ToastUtils.showShort("科目数据异常")
            return
        }
        val list = arrayListOf<CourseTypeBean>()
        var selected = -1
        if (type == 1) {
            list.addAll(data)
            selected = selectedCourseIndex
        } else if (type == 2) {
            // The second-level list is taken from the chosen first-level item, so it cannot be
            // shown before one is picked.
            if (selectedCourseIndex == -1) {
                ToastUtils.showShort("请先选择一级科目")
                return
            }
            selected = selectedSubIndex
            list.addAll(data[selectedCourseIndex].list)
        }
        val texts = list.map { it.title }
        val dialog = QMUIDialog.CheckableDialogBuilder(activity)
            .setCheckedIndex(selected)
            .addItems(texts.toTypedArray()) { dialog, i ->
                when (type) {
                    1 -> {
                        // Changing the first level invalidates the lower indices. For example,
                        // switching from item 0 to item 1 while selectedSubIndex is 3 would
                        // otherwise read index 3 of a different list.
                        selectedCourseIndex = i
                        tv_subjects.text = texts[i]
                        selectedSubIndex = -1
                        tv_subjects2.text = ""
                        selectedTypeIndex = -1
                        tv_tixing.text = ""
                    }

                    2 -> {
                        selectedSubIndex = i
                        tv_subjects2.text = texts[i]
                        // Cleared before the new fetch, so the type dialog and createExam refuse
                        // to proceed until the new list arrives instead of offering the previous
                        // course's types.
                        examTypes = null
                        fetchExamTypes(courseTypes!![selectedCourseIndex].list[i].id)
                        selectedTypeIndex = -1
                        tv_tixing.text = ""
                    }
                }
                dialog.dismiss()
            }
        dialog.create().show()
    }

    private fun showExamTypeDialog() {
        if (selectedSubIndex == -1) {
            ToastUtils.showShort("请先选择二级科目")
            return
        }
        val data = examTypes
        if (data.isNullOrEmpty()) {
            ToastUtils.showShort("题型数据异常")
            return
        }
        // Labels use cname, but createExam sends subject_type_ename at the same index, so the
        // order of examTypes is what ties the shown label to the sent value.
        val texts = data.map { it.cname }
        val dialog = QMUIDialog.CheckableDialogBuilder(activity)
            .setCheckedIndex(selectedTypeIndex)
            .addItems(texts.toTypedArray()) { dialog, i ->
                selectedTypeIndex = i
                tv_tixing.text = texts[i]
                dialog.dismiss()
            }
        dialog.create().show()
    }

    private fun createExam() {
        val data = courseTypes
        if (data.isNullOrEmpty()) {
            ToastUtils.showShort("科目数据异常")
            return
        }
        if (selectedCourseIndex == -1) {
            ToastUtils.showShort("请选择一级科目")
            return
        }
        if (selectedSubIndex == -1) {
            ToastUtils.showShort("请选择二级科目")
            return
        }
        val types = examTypes
        if (types.isNullOrEmpty()) {
            ToastUtils.showShort("题型数据异常")
            return
        }
        if (selectedTypeIndex == -1) {
            ToastUtils.showShort("请选择试题类型")
            return
        }
        // The count is sent to the API as raw text. The request goes out only when access returns
        // non-null and the text is not exactly 0.
        val num = et_exam_num.text.toString()
        if (num.access("请输入题目数量") != null) {
            if (num == "0") {
                ToastUtils.showShort("请输入题目数量")
                return
            }
            launchNet(
                testCenterApi.getExerciseExamAsync(
                    data[selectedCourseIndex].list[selectedSubIndex].id,
                    types[selectedTypeIndex].subject_type_ename,
                    num = num
                ),
                object : ToastDialogCallback<CreatExamBean>(dialog = dialog("创建中")) {
                    override fun onSuccess(result: CreatExamBean) {
                        // Opens the exam the server just created, using its returned id.
                        ExamActivity.startExam(activity, result.exam_id, 0)
                    }
                },
                scope
            )
        }
    }

    // Loads the question types for one second-level course, identified by that course's id, into
    // examTypes while a loading dialog is shown.
    private fun fetchExamTypes(courseCode: String) {
        launchNet(
            testCenterApi.getCNameByCodeAsync(courseCode),
            object : ToastDialogCallback<List<ExamTypeBean>>(dialog = dialog("加载中")) {
                override fun onSuccess(result: List<ExamTypeBean>) {
                    examTypes = result
                }
            },
            scope
        )
    }


}
