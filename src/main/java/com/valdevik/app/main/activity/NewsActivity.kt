/*
 * News screen showing three fixed pages in a ViewPager, with an XTabLayout tab bar bound to it.
 * initView runs the base setup, sets the toolbar title, then fills the pager and binds the tabs.
 */
package com.valdevik.app.main.activity

import androidx.viewpager.widget.ViewPager
import com.androidkun.xtablayout.XTabLayout
import com.valdevik.app.ViewIds
import com.valdevik.app.core.base.BaseActivity
import com.valdevik.app.core.base.CommonPagerAdapter
import com.valdevik.app.main.fragment.ExamNewsFragment
import com.valdevik.app.main.fragment.ExamWebsiteFragment
import com.valdevik.app.main.fragment.StudyResourceFragment
import com.valdevik.kaogong.R

class NewsActivity : BaseActivity() {


    /**
     * Keeps the base toolbar, which setToolbar then titles.
     */
    override fun hasToolbar(): Boolean {
        return true
    }

    override fun getContentView(): Int = R.layout.activity_news


    /**
     * Lazy, so it is first built inside setupPages, on the activity's fragment manager.
     */
    private val mAdapter: CommonPagerAdapter by lazy {
        CommonPagerAdapter(supportFragmentManager)
    }


    override fun initView() {
        // Base setup runs first, before the toolbar title and pages are set.
        super.initView()
        setToolbar("资讯", true)
        setupPages()
    }

    private fun setupPages() {
        findViewById<ViewPager>(ViewIds.mViewPager).adapter = mAdapter
        // Tab order follows these calls: study materials, exam news, then official-site
        // navigation.
        mAdapter
            .addData(StudyResourceFragment(), "学习资料")
            .addData(ExamNewsFragment(), "招考资讯")
            .addData(ExamWebsiteFragment(), "招考官网导航")
            .notifyDataSetChanged()

        // Bound only after notifyDataSetChanged, so the adapter already holds all three pages.
        findViewById<XTabLayout>(ViewIds.xTabLayout).setupWithViewPager(findViewById<ViewPager>(ViewIds.mViewPager))
    }
}
