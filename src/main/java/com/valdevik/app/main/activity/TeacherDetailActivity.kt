/*
 * Shows a detail screen for one speaker, identified by the speakerCode extra that start puts on
 * the launching intent. initView sets up the header area and a two-page pager whose pages both
 * receive the same code, one for the speaker's profile and one for their course list. initData
 * calls loadTeacher, which fetches the speaker's record over the network and writes the avatar,
 * name, position and research area into the header views when the call succeeds.
 */
package com.valdevik.app.main.activity

import android.content.Context
import android.content.Intent
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.androidkun.xtablayout.XTabLayout
import com.xzwzz.raisebook.core.utils.StatusBarUtil
import com.valdevik.app.ToastDialogCallback
import com.valdevik.app.ViewIds
import com.valdevik.app.api.HomeApi
import com.valdevik.app.bean.TeacherBean
import com.valdevik.app.core.RetrofitClient
import com.valdevik.app.core.base.BaseActivity
import com.valdevik.app.core.base.CommonPagerAdapter
import com.valdevik.app.core.extension.launchNet
import com.valdevik.app.getTeacherImgUrl
import com.valdevik.app.loadRound
import com.valdevik.app.main.fragment.TeacherCourseFragment
import com.valdevik.app.main.fragment.TeacherInfoFragment
import com.valdevik.kaogong.R

class TeacherDetailActivity: BaseActivity() {

    companion object {
        /**
         * The extra key must match the one read by the speakerCode property below, or that lookup
         * finds nothing.
         */
        fun start(context: Context, speakerCode: String) {
            val intent = Intent(context, TeacherDetailActivity::class.java)
                .putExtra("speakerCode", speakerCode)
            context.startActivity(intent)
        }
    }

    /**
     * Lazy, so the extra is read on first use; the !! throws a NullPointerException if the
     * activity was opened without the extra, for example by an intent not built through start.
     */
    private val speakerCode: String by lazy { intent.getStringExtra("speakerCode")!! }
    private val api: HomeApi by lazy { RetrofitClient.getInstance().create(HomeApi::class.java) }

    override fun getContentView(): Int {
        return R.layout.activity_teacher_detail
    }

    override fun initView() {
        setToolbar("专家简介", bgRes = R.mipmap.bg_teacher_top)
        StatusBarUtil.setPaddingSmart(this, findViewById<LinearLayout>(ViewIds.ll_top))
        val mViewPager = findViewById<ViewPager>(ViewIds.mViewPager)
        // The fragments are added after the adapter is attached, so notifyDataSetChanged is what
        // makes the pager show them; page order is profile first, courses second, and the second
        // argument becomes each tab title.
        mViewPager.adapter = mAdapter
        mAdapter.addData(TeacherInfoFragment.newInstance(speakerCode), "专家简介")
            .addData(TeacherCourseFragment.newInstance(speakerCode), "课程列表")
            .notifyDataSetChanged()
        val xTabLayout = findViewById<XTabLayout>(ViewIds.xTabLayout)
        xTabLayout.setupWithViewPager(findViewById<ViewPager>(ViewIds.mViewPager))

        findViewById<ImageView>(ViewIds.imgClose).setOnClickListener {
            finish()
        }
    }

    private fun loadTeacher() {
        // Only onSuccess is overridden here, so the header views change only when the request
        // returns a TeacherBean.
        launchNet(api.teacherDetailAsync(speakerCode), object : ToastDialogCallback<TeacherBean>() {
            override fun onSuccess(result: TeacherBean) {
                findViewById<ImageView>(ViewIds.img_avatar)
                    .loadRound(getTeacherImgUrl(result.speaker_introdufirstphoto))
                findViewById<TextView>(ViewIds.tv_name).text = result.speaker_name
                // A null field would be formatted as the text "null" after the fixed label.
                findViewById<TextView>(ViewIds.tv_desc).text = String.format("职务职称：%s", result.position_title)
                findViewById<TextView>(ViewIds.tv_yjly).text = String.format("研究领域：%s", result.research_areas)
            }
        }, scope)
    }

    override fun initData() {
        loadTeacher()
    }

    override fun hasToolbar(): Boolean {
        return false
    }


    /**
     * Declared below initView, but being lazy it is created on its first access there, bound to
     * this activity's fragment manager.
     */
    private val mAdapter: CommonPagerAdapter by lazy { CommonPagerAdapter(supportFragmentManager) }
}
