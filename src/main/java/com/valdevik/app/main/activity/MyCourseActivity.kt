/*
 * Hosts three lecture tabs in a ViewPager linked to an XTabLayout, reusing the
 * activity_teacher_list layout. initView attaches the adapter to the pager, adds two
 * MyCourseFragment pages built with "0" and "1" and a collection page, each paired with the title
 * at the same index, then notifies the change and links the tabs.
 */
package com.valdevik.app.main.activity

import androidx.viewpager.widget.ViewPager
import com.androidkun.xtablayout.XTabLayout
import com.valdevik.app.ViewIds
import com.valdevik.app.core.base.BaseActivity
import com.valdevik.app.core.base.CommonPagerAdapter
import com.valdevik.app.main.fragment.CollectionCourseFragment
import com.valdevik.app.main.fragment.MyCourseFragment
import com.valdevik.kaogong.R

class MyCourseActivity : BaseActivity() {


    private val pagerAdapter by lazy { CommonPagerAdapter(supportFragmentManager) }
    /**
     * Index order must match the order of the addData calls in initView.
     */
    private val titles = arrayListOf("学习中的讲座", "已完成的讲座", "我收藏的讲座")


    override fun getContentView(): Int {
        return R.layout.activity_teacher_list
    }

    override fun hasToolbar(): Boolean {
        return true
    }

    override fun initView() {
        setToolbar("我的讲座",true)

        findViewById<ViewPager>(ViewIds.mViewPager).adapter = mAdapter
        mAdapter.addData(MyCourseFragment.newInstance("0"), titles[0])
                .addData(MyCourseFragment.newInstance("1"), titles[1])
                .addData(CollectionCourseFragment(), titles[2])
                .notifyDataSetChanged()
        // 把TabLayout和ViewPager关联起来
        findViewById<XTabLayout>(ViewIds.xTabLayout).setupWithViewPager(findViewById<ViewPager>(ViewIds.mViewPager))
    }

    /**
     * Delegates to the lazy pagerAdapter, so it is created on the first access in initView.
     */
    private val mAdapter: CommonPagerAdapter
        get() = pagerAdapter
}
