/*
 * Hosts four exam tabs in a ViewPager linked to a scrollable XTabLayout, reusing the
 * activity_teacher_list layout. initView attaches the adapter, adds two ExamListFragment pages
 * created with "0" and "1", then the exam and question collection pages, each paired with the
 * title at the same index, and notifies the change before linking the tabs.
 */
package com.valdevik.app.main.activity

import androidx.viewpager.widget.ViewPager
import com.androidkun.xtablayout.XTabLayout
import com.valdevik.app.ViewIds
import com.valdevik.app.core.base.BaseActivity
import com.valdevik.app.core.base.CommonPagerAdapter
import com.valdevik.app.main.fragment.CollectionExamFragment
import com.valdevik.app.main.fragment.CollectionQuestionsFragment
import com.valdevik.app.main.fragment.ExamListFragment
import com.valdevik.kaogong.R

class MyExamActivity : BaseActivity() {


    private val pagerAdapter by lazy { CommonPagerAdapter(supportFragmentManager) }
    /**
     * Indexes 0 to 3 are read in initView in the same order as the pages are added.
     */
    private val titles = arrayListOf("学习中的试卷", "已完成的试卷", "我收藏的试卷","我收藏的试题")


    override fun getContentView(): Int {
        return R.layout.activity_teacher_list
    }

    override fun hasToolbar(): Boolean {
        return true
    }

    override fun initView() {
        setToolbar("我的试卷",true)

        findViewById<ViewPager>(ViewIds.mViewPager).adapter = mAdapter
        mAdapter.addData(ExamListFragment.create("0"), titles[0])
                .addData(ExamListFragment.create("1"), titles[1])
                .addData(CollectionExamFragment(), titles[2])
                .addData(CollectionQuestionsFragment(), titles[3])
                .notifyDataSetChanged()
        // 把TabLayout和ViewPager关联起来
        findViewById<XTabLayout>(ViewIds.xTabLayout).setupWithViewPager(findViewById<ViewPager>(ViewIds.mViewPager))
        // Set after linking, so all four tabs can scroll sideways instead of sharing a fixed
        // width.
        findViewById<XTabLayout>(ViewIds.xTabLayout).tabMode = XTabLayout.MODE_SCROLLABLE
    }

    private val mAdapter: CommonPagerAdapter
        get() = pagerAdapter
}
