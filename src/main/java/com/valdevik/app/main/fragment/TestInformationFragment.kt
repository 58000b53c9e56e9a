/*
 * Shows a course's exam information as thirteen foldable sections. initView attaches the section
 * adapter to the QMUI section layout and turns off both refresh and load more, so the only fetch
 * is the one initData starts. On success each field of the response becomes one section whose
 * header is a fixed label and whose single child holds the text.
 */
package com.valdevik.app.main.fragment

import androidx.recyclerview.widget.LinearLayoutManager
import com.qmuiteam.qmui.widget.section.QMUISection
import com.valdevik.app.ToastDialogCallback
import com.valdevik.app.api.VideoApi
import com.valdevik.app.bean.TestInformationBean
import com.valdevik.app.bean.TestInformationHeadBean
import com.valdevik.app.bean.TestInformationSectionBean
import com.valdevik.app.core.RetrofitClient
import com.valdevik.app.core.base.BaseFragment
import com.valdevik.app.core.extension.launchNet
import com.valdevik.app.main.adapter.TestInformationAdapter
import com.valdevik.kaogong.R
import kotlinx.android.synthetic.main.fragment_test_information.*

class TestInformationFragment : BaseFragment() {

    companion object

    // The companion object has no factory that sets courseId, so a caller must put it in the
    // arguments itself; without it the request uses an empty string.
    private val courseId by lazy { arguments?.getString("courseId") ?: "" }
    private val api by lazy { RetrofitClient.getInstance().create(VideoApi::class.java) }
    private val mLayoutManager by lazy { LinearLayoutManager(mContext) }
    private val mAdapter by lazy { TestInformationAdapter() }


    override fun getLayoutId(): Int {
        return R.layout.fragment_test_information
    }

    override fun initView() {
        mSectionLayout.setLayoutManager(mLayoutManager)
        mSectionLayout.setAdapter(mAdapter, true)
        // Pulls are disabled in both directions, so the content is loaded once and never paged.
        mSmartRefreshLayout.setEnableLoadMore(false)
        mSmartRefreshLayout.setEnableRefresh(false)
    }

    override fun initData() {
        loadTestInfo()
    }


    private fun loadTestInfo() {
        launchNet(api.testInformationAsync(courseId = courseId),
            object : ToastDialogCallback<TestInformationBean>() {

                override fun onSuccess(result: TestInformationBean) {
                    val list =
                        mutableListOf<QMUISection<TestInformationHeadBean, TestInformationSectionBean>>()
                    // orEmpty turns a missing field into an empty child text instead of dropping
                    // its section, so all thirteen sections always appear in this order.
                    list.add(createSection("科目名称", result.typeName.orEmpty(), true))
                    list.add(createSection("考试简介", result.examintroduction.orEmpty(), true))
                    list.add(createSection("报名条件", result.enrolmentConditions.orEmpty(), true))
                    list.add(createSection("选报专业", result.subjectselection.orEmpty(), true))
                    list.add(createSection("报名方式", result.enrolmentMethod.orEmpty(), true))
                    list.add(createSection("报名时间", result.registrationTime.orEmpty(), true))
                    list.add(createSection("考试时间", result.testTime.orEmpty(), true))
                    list.add(createSection("考试费用", result.examinationCost.orEmpty(), true))
                    list.add(createSection("考试科目", result.examTypeCode.orEmpty(), true))
                    list.add(createSection("考试方式", result.examinationMethod.orEmpty(), true))
                    list.add(createSection("题型题量", result.subjectCount.orEmpty(), true))
                    list.add(createSection("成绩查询", result.resultInquiry.orEmpty(), true))
                    list.add(createSection("合格标准", result.examQualification.orEmpty(), true))
                    mAdapter.setData(list)
                }
            }, scope)
    }

    private fun createSection(
        title: String, content: String,
        isFold: Boolean
    ): QMUISection<TestInformationHeadBean, TestInformationSectionBean> {
        // Each section holds exactly one child: for example, a title label with the typeName text
        // gives one header row and one content row.
        val head = TestInformationHeadBean(title)
        val child = mutableListOf<TestInformationSectionBean>().apply {
            add(TestInformationSectionBean(content))
        }
        // The third QMUISection argument is the fold flag, and every caller here passes true, so
        // each section is created folded.
        return QMUISection(head, child, isFold)
    }
}
