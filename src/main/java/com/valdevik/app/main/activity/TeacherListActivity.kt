/*
 * Shows a speaker list inside a pager that holds a single TeacherListFragment, with the tab strip
 * hidden. Only the first entry of titles is passed to that fragment.
 */
package com.valdevik.app.main.activity

import android.view.View
import androidx.viewpager.widget.ViewPager
import com.androidkun.xtablayout.XTabLayout
import com.valdevik.app.ViewIds
import com.valdevik.app.core.base.BaseActivity
import com.valdevik.app.core.base.CommonPagerAdapter
import com.valdevik.app.main.fragment.TeacherListFragment
import com.valdevik.kaogong.R

class TeacherListActivity: BaseActivity() {

    override fun getContentView(): Int {
        return R.layout.activity_teacher_list
    }

    override fun initView() {
        // The tab strip is still wired to the pager and set to scrollable below, so making it
        // visible would show a single tab with an empty title.
        findViewById<XTabLayout>(ViewIds.xTabLayout).visibility = View.GONE
        val mViewPager = findViewById<ViewPager>(ViewIds.mViewPager)
        mViewPager.adapter = mAdapter
        mAdapter.addData(TeacherListFragment.newInstance(titles[0]), "").notifyDataSetChanged()
        val xTabLayout = findViewById<XTabLayout>(ViewIds.xTabLayout)
        xTabLayout.setupWithViewPager(findViewById<ViewPager>(ViewIds.mViewPager))
        findViewById<XTabLayout>(ViewIds.xTabLayout).tabMode = XTabLayout.MODE_SCROLLABLE
    }

    private val mAdapter: CommonPagerAdapter by lazy { CommonPagerAdapter(supportFragmentManager) }

    override fun hasToolbar(): Boolean {
        return false
    }

    /**
     * Four category labels: central party school, local party schools, domestic experts, foreign
     * experts.
     */
    private val titles: ArrayList<String> = arrayListOf(
        "中央党校(国家行政学院)",
        "地方党校(行政学院)",
        "国内专家学者",
        "国外专家学者"
    )
}
