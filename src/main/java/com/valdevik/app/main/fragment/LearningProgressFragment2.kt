/*
 * Hosts a two-page tabbed pager for learning progress: the video course records and the
 * self-test/competition answer records. initView pads the top bar for the status bar, fills the
 * pager once, binds the tab layout to it, and then listens for page selection so that two
 * indicator views in the header follow the current page.
 */
package com.valdevik.app.main.fragment

import android.view.View
import androidx.viewpager.widget.ViewPager
import com.xzwzz.raisebook.core.utils.StatusBarUtil
import com.valdevik.app.ViewIds
import com.valdevik.app.api.LearningProgressApi
import com.valdevik.app.core.RetrofitClient
import com.valdevik.app.core.base.BaseFragment
import com.valdevik.app.core.base.CommonPagerAdapter
import com.valdevik.app.core.extension.uiThread
import com.valdevik.kaogong.R
import kotlinx.android.synthetic.main.fragment_learning_progress2.*

// 学习进度
class LearningProgressFragment2 : BaseFragment() {

    private val api: LearningProgressApi by lazy {
        RetrofitClient.getInstance().create(LearningProgressApi::class.java)
    }
    private val mAdapter by lazy {
        CommonPagerAdapter(childFragmentManager)
    }

    override fun getLayoutId(): Int = R.layout.fragment_learning_progress2
    
    override fun hasToolbar(): Boolean {
        return false
    }

    override fun initView() {
        // The top bar found by ViewIds.rl_top gets status-bar padding, since this fragment shows
        // no toolbar of its own (hasToolbar returns false).
        StatusBarUtil.setPaddingSmart(mContext, requireView().findViewById(ViewIds.rl_top))

        // The adapter is attached before pages are added, and notifyDataSetChanged after the two
        // addData calls tells the pager about them. A new view of the same fragment keeps the
        // pages it has.
        mViewPager.adapter = mAdapter
        if (mAdapter.count == 0) mAdapter.addData(LearningVideoRecordFragment(), "视频课程学习记录")
            .addData(LearningExamRecordFragment(), "自测/竞赛答卷记录")
            .notifyDataSetChanged()
        // Binding the tabs after the pages are added lets the tab layout build its tabs from the
        // two pages already in the adapter.
        xTabLayout.setupWithViewPager(mViewPager)

        mViewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            override fun onPageSelected(position: Int) {

                uiThread {
                    // Position 0 shows view1 and hides view2; any other position, which here can
                    // only be 1, does the reverse. INVISIBLE keeps the hidden view's space, so the
                    // header does not shift when switching.
                    if (position == 0) {
                        requireView().findViewById<View>(ViewIds.view1).visibility = View.VISIBLE
                        requireView().findViewById<View>(ViewIds.view2).visibility = View.INVISIBLE
                    } else {
                        requireView().findViewById<View>(ViewIds.view1).visibility = View.INVISIBLE
                        requireView().findViewById<View>(ViewIds.view2).visibility = View.VISIBLE
                    }
                }


            }

        })

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
