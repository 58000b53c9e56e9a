/*
 * Shows one textbook's details, identified by a code passed in the launching Intent. start() puts
 * the code and title into that Intent, and the lazy properties read them back on first use.
 * initView puts the title in the toolbar and makes the left toolbar button close the screen.
 * initData then requests the details and, only on success, builds a two-tab pager and fills the
 * header fields from the same bean.
 */
package com.valdevik.app.main.activity

import android.content.Context
import android.content.Intent
import com.xzwzz.raisebook.core.utils.StatusBarUtil
import com.valdevik.app.ToastDialogCallback
import com.valdevik.app.api.VideoApi
import com.valdevik.app.bean.LearningLibraryBean
import com.valdevik.app.core.RetrofitClient
import com.valdevik.app.core.base.BaseActivity
import com.valdevik.app.core.base.CommonPagerAdapter
import com.valdevik.app.core.extension.launchNet
import com.valdevik.app.loadRound
import com.valdevik.app.main.fragment.LearningLibraryFragment
import com.valdevik.kaogong.R
import kotlinx.android.synthetic.main.activity_textbook_detail.*

class LearningLibraryDetailActivity : BaseActivity() {

    // Created on first access, so no Retrofit service is built unless initData runs.
    private val api by lazy { RetrofitClient.getInstance().create(VideoApi::class.java) }

    // Null when the Intent lacks the "code" extra, which happens if the screen is opened without
    // start().
    private val code by lazy {
        intent.getStringExtra("code")
    }
    private val title by lazy {
        intent.getStringExtra("title")
    }
    private val mAdapter by lazy { CommonPagerAdapter(supportFragmentManager) }


    override fun initView() {
        StatusBarUtil.setPaddingSmart(activity, ll_top)
        toolbar_title.text = title
        mLeftToolbar.setOnClickListener { finish() }
    }

    override fun getContentView(): Int = R.layout.activity_textbook_detail

    override fun initData() {
        // A missing code is sent as an empty string rather than skipping the request.
        launchNet(api.getTexBookDetailAsync(code ?: ""), object : ToastDialogCallback<LearningLibraryBean>() {
            override fun onSuccess(data: LearningLibraryBean) {
                // The adapter is attached only here, so the pager stays empty until the request
                // succeeds and remains empty if it fails.
                mViewPager.adapter = mAdapter
                mAdapter.run {
                    // Both pages get the same bean and differ only in the first argument.
                    addData(LearningLibraryFragment.newInstance(1, data), "图书简介")
                    addData(LearningLibraryFragment.newInstance(2, data), "图书目录")
                    notifyDataSetChanged()
                }
                // Tab labels come from the titles given to addData, so this must run after the
                // pages are added.
                xTabLayout.setupWithViewPager(mViewPager)

                // 初始化 view
                tv_type_title.text = data.textbook_name
                tv_isbn.text = String.format("ISBN：%s", data.isbn)
                tv_other.text = data.author
                tv_time.text = String.format("出版时间：%s", data.publication_time)
                img.loadRound(data.texbook_image)
            }
        }, scope)
    }

    companion object {
        /**
         * These extra keys must match the ones read by the code and title properties.
         */
        fun start(context: Context, code: String, title: String) {
            context.startActivity(Intent(context, LearningLibraryDetailActivity::class.java).apply {
                putExtra("code", code)
                putExtra("title", title)
            })
        }
    }
}
