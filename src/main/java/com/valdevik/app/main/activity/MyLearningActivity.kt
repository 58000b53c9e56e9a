/*
 * Learning-history screen with two swipeable tabs. A ViewPager gets a course fragment and an exam
 * list fragment, both created with the tag "xxjl", and the TabLayout is then bound to that pager.
 * The order matters: the adapter is attached, filled and notified before the tabs are bound.
 */
package com.valdevik.app.main.activity

import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.xzwzz.raisebook.core.utils.StatusBarUtil
import com.valdevik.app.ViewIds
import com.valdevik.app.core.base.BaseActivity
import com.valdevik.app.core.base.CommonPagerAdapter
import com.valdevik.app.main.fragment.ExamListFragment
import com.valdevik.app.main.fragment.MyCourseFragment
import com.valdevik.app.widget.CustomToolbar
import com.valdevik.kaogong.R

class MyLearningActivity : BaseActivity() {

    /**
     * Created lazily on the activity's fragment manager, on its first use in initView.
     */
    private val mAdapter: CommonPagerAdapter by lazy {
        CommonPagerAdapter(supportFragmentManager)
    }

    /**
     * The index order must match the addData order below, because titles[0] labels the course
     * page.
     */
    private val titles = arrayListOf("视频课程学习足迹", "答卷练习足迹")

    /**
     * The base toolbar is turned off; the layout's own rl_top bar receives the status-bar padding
     * instead.
     */
    override fun hasToolbar(): Boolean = false


    override fun getContentView(): Int = R.layout.activity_learning_record



    override fun initView() {
        //设置状态栏深色浅色模式
        StatusBarUtil.darkMode(this, false)

        //状态栏透明和间距处理
        StatusBarUtil.setPaddingSmart(activity, findViewById<CustomToolbar>(ViewIds.rl_top))


        findViewById<ViewPager>(ViewIds.mViewPager).adapter = mAdapter
        mAdapter
            .addData(MyCourseFragment.newInstance("course", "xxjl"), titles[0])
            .addData(ExamListFragment.create("exam", "xxjl"), titles[1])
            .notifyDataSetChanged()

        // Binding after notifyDataSetChanged lets the tab strip be built from the already-filled
        // adapter.
        findViewById<TabLayout>(ViewIds.xTabLayout).setupWithViewPager(findViewById<ViewPager>(ViewIds.mViewPager))

    }

}
