/*
 * Shows the user's saved items as four tabs, each a CollectTabFragment created with a numeric type
 * from 1 to 4 and titled for courses, papers, study materials or exam news.
 */
package com.valdevik.app.main.activity

import com.valdevik.app.core.base.BaseActivity
import com.valdevik.app.core.base.CommonPagerAdapter
import com.valdevik.app.main.fragment.CollectTabFragment
import com.valdevik.kaogong.R
import kotlinx.android.synthetic.main.activity_collection.*

class CollectionActivity:BaseActivity()  {


    private val mAdapter by lazy { CommonPagerAdapter(supportFragmentManager)}

    override fun getContentView()= R.layout.activity_collection

    override fun hasToolbar()=true

    override fun initView() {
        super.initView()
        setToolbar(getString(R.string.my_collection),true)

        setupPager()
    }

    private fun setupPager() {
        mViewPager.adapter = mAdapter
        // The chained addData calls fix the tab order, and notifyDataSetChanged runs after all
        // four pages are added and before the tab layout is bound to the pager.
        mAdapter.addData(CollectTabFragment.newInstance(1), "我的课程")
            .addData(CollectTabFragment.newInstance(2), "我的试卷")
            .addData(CollectTabFragment.newInstance(3), "我的学习资料")
            .addData(CollectTabFragment.newInstance(4), "我的招考资讯")
            .notifyDataSetChanged()
        xTabLayout.setupWithViewPager(mViewPager)
    }

    companion object
}
