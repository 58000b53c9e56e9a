/*
 * Hosts two child fragments, VideoFragment then CourseXlFragment, in a ViewPager. Its tab layout
 * is linked but hidden, so pages change by swiping. Each page selection posts a PauseVideoEvent on
 * the RxBus, carrying true for the first page and false for the second.
 */
package com.valdevik.app.main.activity

import android.view.View
import androidx.viewpager.widget.ViewPager
import com.eightbitlab.rxbus.Bus
import com.valdevik.app.bean.PauseVideoEvent
import com.valdevik.app.core.base.BaseFragment
import com.valdevik.app.core.base.CommonPagerAdapter
import com.valdevik.app.main.fragment.CourseXlFragment
import com.valdevik.app.main.fragment.VideoFragment
import com.valdevik.kaogong.R
import kotlinx.android.synthetic.main.activity_teacher_list.*

class ZxkFragment : BaseFragment(), ViewPager.OnPageChangeListener {
    // The adapter is built on childFragmentManager, so both pages are children of this fragment.
    private val pagerAdapter by lazy { CommonPagerAdapter(this.childFragmentManager) }
    // Both titles are empty; the tab layout that would show them is set to GONE.
    private val titles = arrayListOf("","")
    override fun getLayoutId() = R.layout.activity_teacher_list

    override fun initView() {
        mViewPager.adapter = mAdapter
        // The order of addData fixes the page positions, video at 0 and course at 1, which
        // onPageSelected relies on.
        mAdapter.addData(VideoFragment(), titles[0])
                .addData(CourseXlFragment(), titles[1])
                .notifyDataSetChanged()
        xTabLayout.setupWithViewPager(mViewPager)
        xTabLayout.visibility = View.GONE
        mViewPager.addOnPageChangeListener(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
    override fun onPageScrollStateChanged(state: Int) {

    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

    }

    override fun onPageSelected(position: Int) {
        if (position == 0)
            Bus.send(PauseVideoEvent(true))
        else
            Bus.send(PauseVideoEvent(false))
    }
    // This getter returns the lazy adapter, so its first access in initView creates it.
    private val mAdapter: CommonPagerAdapter
        get() = pagerAdapter
}
