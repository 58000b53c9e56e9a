/*
 * Builds a random exam in two steps: it loads the subject list for AppSettings.typeCode2 and lets
 * the user pick one from a checkable dialog. It then checks the exam name and time and opens
 * RandomExamNumActivity with the chosen subject code, the name and the time. subjects and
 * selectedIndex are shared by the loader, the dialog and createExam, and until the list arrives
 * both the dialog and the next button do nothing.
 */
package com.valdevik.app.main.activity

import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.xzwzz.raisebook.core.utils.StatusBarUtil
import com.valdevik.app.AppSettings
import com.valdevik.app.ToastDialogCallback
import com.valdevik.app.api.TestCenterApi
import com.valdevik.app.bean.SubjectsBean
import com.valdevik.app.core.RetrofitClient
import com.valdevik.app.core.base.BaseActivity
import com.valdevik.app.core.extension.access
import com.valdevik.app.core.extension.launchNet
import com.valdevik.kaogong.R
import kotlinx.android.synthetic.main.activity_random_exam.*

/**
 * 随机组卷
 */
class RandomExamActivity : BaseActivity() {

    private val api: TestCenterApi by lazy {
        RetrofitClient.getInstance().create(TestCenterApi::class.java)
    }

    // Index into subjects; 0 matches the first subject, whose name loadSubjects writes into
    // tv_subjects, and the dialog updates both together.
    var selectedIndex: Int = 0  //科目
    var subjects: MutableList<SubjectsBean.Data>? = null  // 科目 类型

    override fun initData() {
        loadSubjects()
    }

    private fun loadSubjects() {
        launchNet(api.getByGrandTypeCodeAsync(typeCode = AppSettings.typeCode2), object : ToastDialogCallback<List<SubjectsBean.Data>>() {
            override fun onSuccess(result: List<SubjectsBean.Data>) {
                val list = result.toMutableList()
                // An empty response is replaced by one entry built from AppSettings, so list[0]
                // below always exists.
                if (list.isEmpty()) {
                    list.add(SubjectsBean.Data(AppSettings.typeCode2, AppSettings.typeText))
                }
                subjects = list
                tv_subjects.text = list[0].typeName
            }
        }, scope)
    }

    private fun createExam() {
        if (subjects.isNullOrEmpty()) return
        val title = et_exam_name.text.toString()
        // access returns non-null only when the field passes the check. Both the name and the
        // time must pass before moving on.
        if (title.access("请输入试卷名称") != null) {
            val time = et_exam_time.text.toString()
            if (time.access("请输入考试时间") != null) {
                // subjects!! cannot fail here because the method already returned on a null or
                // empty list.
                RandomExamNumActivity.start(this, subjects!![selectedIndex].typeCode, title, time)
            }
        }
    }

    private fun showSubjectDialog() {
        val titles = mutableListOf<String>()
        if (!subjects.isNullOrEmpty()) {
            subjects!!.forEach {
                titles.add(it.typeName)
            }
            QMUIDialog.CheckableDialogBuilder(activity).apply {
                // The current choice is pre-checked, so reopening the dialog shows the last pick.
                setCheckedIndex(selectedIndex)
                addItems(titles.toTypedArray()) { dialog, index ->
                    selectedIndex = index
                    tv_subjects.text = titles[index]//科目
                    dialog.dismiss()
                }
            }.create().show()
        }
    }

    override fun getContentView(): Int = R.layout.activity_random_exam

    override fun setListener() {
        iv_back.setOnClickListener { finish() }
        ll_subjects.setOnClickListener { showSubjectDialog() }
        bt_next.setOnClickListener { createExam() }
        iv_history.setOnClickListener { CreatHistoryActivity.start(this, 3) }
    }

    override fun initView() {
        StatusBarUtil.setPaddingSmart(this, root)
    }
}
