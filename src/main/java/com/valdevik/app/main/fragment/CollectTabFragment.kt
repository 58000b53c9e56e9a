/*
 * Builds a tabbed pager of list screens, chosen by an integer stored in the arguments bundle under
 * "type". The companion factory stores that integer. initView reads it once through a lazy
 * property, fills the pager adapter with titled child fragments for values 1 to 4, and then binds
 * the tab layout to the view pager so the tab titles come from the adapter. Tab spacing is applied
 * in a posted block after the tabs exist, and the tab mode depends on how many pages were added.
 */
package com.valdevik.app.main.fragment

import android.view.ViewGroup
import androidx.core.os.bundleOf
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.ConvertUtils
import com.google.android.material.tabs.TabLayout
import com.valdevik.app.core.base.BaseFragment
import com.valdevik.app.core.base.CommonPagerAdapter
import com.valdevik.kaogong.R
import kotlinx.android.synthetic.main.fragment_collect_tab.*

/**
 *
 * 我的收藏Tab
 */
class CollectTabFragment : BaseFragment() {

    // Read once, on first access. A missing bundle or key yields 0, which matches no branch in
    // initView and leaves the pager empty.
    private val type by lazy {
        arguments?.getInt("type", 0) ?: 0
    }

    override fun getLayoutId(): Int = R.layout.fragment_collect_tab

    // Held by the fragment rather than by its view, so it outlives a destroyed view.
    // childFragmentManager ties the pages to this fragment.
    private val mAdapter by lazy { CommonPagerAdapter(childFragmentManager) }
    override fun initView() {
        mViewPager.adapter = mAdapter
        // Each branch adds its pages and then notifies the adapter, so the tab titles exist before
        // the tab layout is bound. A new view of the same fragment keeps the pages it has.
        if (mAdapter.count == 0) when (type) {
            1 -> { //我的收藏的课程
                mAdapter.addData(CollectionCourseFragment(), "我收藏的课程")
                    .addData(MyCourseFragment.newInstance("0"), "学习中的课程")
                    .addData(MyCourseFragment.newInstance("1"), "已完成的课程")
                    .notifyDataSetChanged()
            }
            2 -> { //我的练习
                mAdapter.addData(CollectionExamFragment(), "我收藏的试卷")
                    .addData(CollectionQuestionsFragment(), "我收藏的试题")
                    .addData(ExamListFragment.create("0"), "未答完的试卷")
                    .addData(ExamListFragment.create("1"), "已答完的试卷")
                    .notifyDataSetChanged()
            }
            3 -> { //学习资料
                mAdapter.addData(CollectionNewsFragment.create("0", "xxzl"), "我收藏的学习资料")
                    .addData(CollectionNewsFragment.create("1", "xxzl"), "我看过的学习资料")
                    .notifyDataSetChanged()
            }
            4 -> { //招考资讯
                mAdapter.addData(CollectionNewsFragment.create("0", "zkzx"), "我收藏的招考资讯")
                    .addData(CollectionNewsFragment.create("1", "zkzx"), "我看过的招考资讯")
                    .notifyDataSetChanged()
            }
        }
        xTabLayout.apply {
            post {
                // Posted, so it runs after setupWithViewPager below has created the tab views.
                // Every tab but the last gets a 10dp end margin; with four tabs the margins are
                // 10, 10, 10 and 0 dp.
                for (i in 0 until tabCount) {
                    getTabAt(i)?.view?.let {
                        val tabParams = it.layoutParams as ViewGroup.MarginLayoutParams
                        tabParams.marginEnd = if (i < tabCount - 1) ConvertUtils.dp2px(10F) else 0
                        it.layoutParams = tabParams
                    }
                }
            }
        }
        xTabLayout.apply {
            // Only type 2 adds four pages and scrolls; the other types add two or three pages,
            // which share the width in fixed mode.
            tabMode = if (mAdapter.getmFragments().size > 3) TabLayout.MODE_SCROLLABLE else TabLayout.MODE_FIXED
        }
        xTabLayout.setupWithViewPager(mViewPager)
        // A transparent colour hides the indicator line under the selected tab.
        xTabLayout.setSelectedTabIndicatorColor(ColorUtils.getColor(R.color.transparent))
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object Factory {
        /**
         * initView also handles 3 and 4; any other value gives an empty pager.
         */
        fun newInstance(type: Int): CollectTabFragment {  //1 我的收藏的课程  2我的练习
            val fragment = CollectTabFragment()
            fragment.arguments = bundleOf(
                "type" to type
            )
            return fragment
        }
    }
}
