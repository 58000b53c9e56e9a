/*
 * Plays one daily course video in the inherited detail player, above a pager that holds a single
 * DailyLessonFragment tab. initData fetches the current CourseBean once through VideoApi.every().
 * CourseBean events posted on the RxBus take the same route, so both sources end in showCourse,
 * which sets the title, the cover image and the stream address. The bus subscription is registered
 * under this activity through registerInBus.
 */
package com.valdevik.app.main.activity

import android.view.View
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.androidkun.xtablayout.XTabLayout
import com.eightbitlab.rxbus.Bus
import com.eightbitlab.rxbus.registerInBus
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer
import com.xzwzz.raisebook.core.utils.StatusBarUtil
import com.valdevik.app.ToastDialogCallback
import com.valdevik.app.ViewIds
import com.valdevik.app.api.VideoApi
import com.valdevik.app.bean.CourseBean
import com.valdevik.app.core.RetrofitClient
import com.valdevik.app.core.base.CommonPagerAdapter
import com.valdevik.app.core.extension.launchNet
import com.valdevik.app.getImgUrl
import com.valdevik.app.main.fragment.DailyLessonFragment
import com.valdevik.kaogong.R

class DailyLessonActivity: VideoDetailBaseActivity<StandardGSYVideoPlayer>() {
    private val mAdapter by lazy { CommonPagerAdapter(supportFragmentManager) }

    override fun initData() {
        launchNet(
            RetrofitClient.getInstance().create(VideoApi::class.java).every(),
            object : ToastDialogCallback<CourseBean>(false){
                override fun onSuccess(result: CourseBean) {
                    showCourse(result)
                }
            },
            scope
        )
    }

    override fun initView() {
        StatusBarUtil.setPaddingSmart(this, findViewById<View>(ViewIds.black_view))
        // The adapter is set before the fragment is added, and addData returns the adapter, which
        // lets notifyDataSetChanged be chained onto it.
        findViewById<ViewPager>(ViewIds.mViewPager).adapter = mAdapter
        mAdapter.addData(DailyLessonFragment.create(), "往期回顾")
            .notifyDataSetChanged()
        // Scrollable tab mode is set before setupWithViewPager links the tabs to the pager's single
        // "往期回顾" page.
        findViewById<XTabLayout>(ViewIds.xTabLayout).tabMode = XTabLayout.MODE_SCROLLABLE
        findViewById<XTabLayout>(ViewIds.xTabLayout).setupWithViewPager(findViewById(ViewIds.mViewPager))
        // Any later CourseBean posted on the bus replaces the title, the cover and the video that
        // initData loaded.
        Bus.observe<CourseBean>()
            .subscribe{
                showCourse(it)
            }
            .registerInBus(this)
    }

    private fun showCourse(bean: CourseBean){
        findViewById<TextView>(ViewIds.tv_time).text = bean.every_name
        setCoverImage(getImgUrl(bean.course_image))
        // video_url fills the single %s placeholder, so a video_url of "abc" gives a path ending
        // in "abc/index.m3u8".
        setVideoUrl("https://media.example/sizhengxiliedio/%s/index.m3u8".format(bean.video_url))
    }

    /**
     * The return type is nullable because findViewById returns null when the layout has no
     * detailPlayer view.
     */
    override fun getDetailPlayer(): StandardGSYVideoPlayer? = findViewById(ViewIds.detailPlayer)

    override fun getContentView(): Int = R.layout.activity_daily_lesson
}
