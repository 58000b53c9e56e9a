package com.valdevik.app.main.fragment

import com.blankj.utilcode.util.ColorUtils
import com.valdevik.app.core.base.BaseFragment
import com.valdevik.app.core.base.CommonPagerAdapter
import com.valdevik.kaogong.R
import kotlinx.android.synthetic.main.fragment_learn_record.*

// 学习记录Fragment
class LearningRecordFragment : BaseFragment() {

    // A missing bundle or key gives 0, which selects the exam-paper branch.
    private val type by lazy {
        arguments?.getInt("type", 0) ?: 0
    }
    private val mAdapter by lazy {
        CommonPagerAdapter(childFragmentManager)
    }

    override fun getLayoutId(): Int = R.layout.fragment_learn_record

    override fun initView() {

        mViewPager.adapter = mAdapter
        // type 1 shows the two course lists. Every other value, including the default 0, shows the
        // two exam-paper lists. A new view of the same fragment keeps the pages it has.
        if (type == 1 && mAdapter.count == 0) {
            mAdapter
                .addData(MyCourseFragment.newInstance("0"), "学习中的课程")

                .addData(MyCourseFragment.newInstance("1"), "已完成的课程")
                .notifyDataSetChanged()
        } else if (mAdapter.count == 0) {
            mAdapter
                .addData(ExamListFragment.create("0"), "未答完的试卷")
                .addData(ExamListFragment.create("1"), "已答完的试卷")
                .notifyDataSetChanged()
        }
        xTabLayout.setupWithViewPager(mViewPager)
        // A transparent indicator keeps the tab indicator invisible while tab switching still
        // works.
        xTabLayout.setSelectedTabIndicatorColor(ColorUtils.getColor(R.color.transparent))
    }

    companion object {
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
