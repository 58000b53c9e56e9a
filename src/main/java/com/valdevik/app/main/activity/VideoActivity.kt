/*
 * Plays a course's video clips in a detail player, with tabs below for the catalog, teacher,
 * related courses and practice. A CourseCatalogBean arriving on the Bus picks the video id,
 * reports progress for the previous video and calls loadVideo. loadVideo fetches play data, builds
 * the m3u8 playlist, sets the resume seek and posts the result sticky on EventBus. A progress
 * listener fills playDuration and playPosition, and reportProgress sends them and clears them on
 * success; it runs on catalog changes, on clip completion and on destroy. collectState drives the
 * favourite icon and is set both by loaded data and by collect calls.
 */
package com.valdevik.app.main.activity

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import com.androidkun.xtablayout.XTabLayout
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ToastUtils
import com.eightbitlab.rxbus.Bus
import com.eightbitlab.rxbus.registerInBus
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer
import com.xzwzz.raisebook.core.utils.StatusBarUtil
import com.valdevik.app.ToastDialogCallback
import com.valdevik.app.api.VideoApi
import com.valdevik.app.bean.CollectionBean
import com.valdevik.app.bean.CourseCatalogBean
import com.valdevik.app.bean.VideoPlayBean
import com.valdevik.app.core.RetrofitClient
import com.valdevik.app.core.base.CommonPagerAdapter
import com.valdevik.app.core.extension.launchNet
import com.valdevik.app.getImgUrl
import com.valdevik.app.main.fragment.CourseCatalogFragment
import com.valdevik.app.main.fragment.RelevantCourseFragment
import com.valdevik.app.main.fragment.RelevantPapersFragment
import com.valdevik.app.main.fragment.TeacherInfoFragment
import com.valdevik.kaogong.R
import kotlinx.android.synthetic.main.activity_video.*
import org.greenrobot.eventbus.EventBus

/**
 * 视频播放
 */
class VideoActivity : VideoDetailBaseActivity<StandardGSYVideoPlayer>() {

    companion object {
        /**
         * Opens the player for a course; courseId and videoImg travel as Intent extras that are
         * read lazily below.
         */
        fun start(context: Context,courseId: String, videoImg: String) {
            val intent = Intent(context, VideoActivity::class.java)
            intent.putExtra("courseId", courseId)
            intent.putExtra("videoImg", videoImg)
            context.startActivity(intent)
        }
        /**
         * Like start, but parentId becomes the courseId extra and videoId becomes playCode, which
         * is passed on to CourseCatalogFragment.
         */
        fun startWithPlayCode(context: Context,parentId:String, videoImg: String, videoId:String) {
            val intent = Intent(context, VideoActivity::class.java)
            intent.putExtra("courseId", parentId)
            intent.putExtra("videoImg", videoImg)
            intent.putExtra("playCode", videoId)
            context.startActivity(intent)
        }
    }
    /**
     * 0 means not collected and 1 means collected; it is set from is_collection on load and
     * flipped after a successful collect request.
     */
    private var collectState = 0
    /**
     * Resume position in milliseconds, derived from video_watchtime in seconds; 0 means playback
     * starts from the beginning.
     */
    private var watchTime = 0L
    /**
     * Counts progress callbacks since the last successful report; reportProgress sends nothing
     * while it is 0.
     */
    private var playDuration = 0
    /**
     * Last position from the progress listener, in milliseconds; reportProgress divides it by
     * 1000.
     */
    private var playPosition = 0

    private val api: VideoApi by lazy { RetrofitClient.getInstance().create(VideoApi::class.java) }
    /**
     * Falls back to an empty string when the extra is missing, so a catalog id of "-1" then leaves
     * currentVideoId empty and loadVideo shows the no-resource toast.
     */
    private val courseId: String by lazy { intent.getStringExtra("courseId") ?: "" }
    private val videoImg: String? by lazy { intent.getStringExtra("videoImg") }
    private val playCode: String? by lazy { intent.getStringExtra("playCode") }
    /**
     * Index into playList of the clip being played; loadVideo resets it to 0 or 1.
     */
    private var playIndex: Int = 0
    /**
     * Stays empty until the first catalog event; while it is empty, onDestroy neither saves nor
     * reports.
     */
    private var currentVideoId: String = ""
    private val playList = ArrayList<String>()
    private val mAdapter: CommonPagerAdapter by lazy { CommonPagerAdapter(supportFragmentManager) }
    override fun getContentView(): Int {
        return R.layout.activity_video
    }

    override fun getDetailPlayer(): StandardGSYVideoPlayer? {
        return detailPlayer
    }

    override fun setListener() {
        // The same request is sent either way; the state argument only decides which icon, stored
        // state and toast follow success.
        img_collect.setOnClickListener {
            if (collectState == 0) {
                collectVideo(1)
            } else {
                collectVideo(0)
            }
        }
    }

    private fun collectVideo(state: Int) {
        launchNet(api.collectAsync( currentVideoId),
                object : ToastDialogCallback<CollectionBean>(dialog = dialog("加载中")) {
                    override fun onSuccess(result: CollectionBean) {
                        if (state == 1) {
                            collectState = 1
                            img_collect.setImageResource(R.mipmap.ic_collect_video_red)
                            ToastUtils.showShort("收藏成功")
                        } else {
                            collectState = 0
                            img_collect.setImageResource(R.mipmap.ic_collect_video_gray)
                            ToastUtils.showShort("取消成功")
                        }
                    }
                }, scope)
    }
    override fun initView() {
        StatusBarUtil.setPaddingSmart(this, black_view)
        registerLoadingLoadsir(coordinator)
        LogUtils.e("讲座ID：${courseId}")
        setupViewPager()
        setCoverImage(getImgUrl(videoImg))
        // Each catalog selection reports progress before currentVideoId changes, so that report
        // goes out under the previous video's id.
        Bus.observe<CourseCatalogBean>().subscribe {
            reportProgress()
            // A course_id of "-1" stands for the course itself, so the activity's own courseId is
            // played.
            if(it.course_id=="-1"){
                currentVideoId = courseId
            }else{
                currentVideoId = it.course_id
            }
            // type is passed as autoPlay; only the value 1 starts playback automatically.
            loadVideo(it.type)
        }.registerInBus(this)
        // 播放进度监听
        getDetailPlayer()?.setGSYVideoProgressListener { progress, secProgress, currentPosition, duration ->
            playDuration++
            playPosition = currentPosition
            LogUtils.e("已播放：${playDuration}秒，播放位置：${currentPosition}")
        }
    }


    override fun onDestroy() {
        super.onDestroy()
        if (!TextUtils.isEmpty(currentVideoId)) {
            // Stores the player's current position in SPUtils, keyed by video id, before the final
            // report.
            SPUtils.getInstance().put(currentVideoId, detailPlayer.gsyVideoManager.currentPosition)
            reportProgress()
        }
    }

    /**
     * 播放结束回调
     */
    override fun onPlayCompleted(url: String?, vararg objects: Any) {
        // Reports before switching, while playIndex and playPosition still describe the finished
        // clip.
        reportProgress()
        try{
            // Past the last clip, playList[playIndex] throws and the catch wraps to clip 0 and
            // clears watchTime; with 3 clips, finishing index 2 returns to index 0.
            playIndex++
            setVideoUrl(playList[playIndex])
        }catch (e:Exception){
            playIndex =  0
            watchTime = 0
            setVideoUrl(playList[playIndex])
        }
        // Simulates a tap on start so the next clip plays without user input.
        detailPlayer.startButton.performClick()
    }
    /**
     * 上报观看进度
     */
    private fun reportProgress(){
        if(playDuration==0)return
        // With several clips, only the clip at index 1 is reported; a single clip is reported
        // whenever it has progress.
        if(playList.size>1){
            if(playIndex !=1){
                return
            }
        }
        LogUtils.e("播放位置：${playPosition}")
        // Example: a playPosition of 65432 ms gives 65 seconds.
        val seconds = playPosition/1000
        launchNet(api.replayAsync(
                time = seconds,
                playTime = playDuration,
                videocode = currentVideoId
        ),object : ToastDialogCallback<String>() {
            override fun onSuccess(result: String) {
                LogUtils.e("记录成功：${currentVideoId}，播放时长${playDuration}，播放位置：${seconds}")
                // Counters clear only on success, so after a failed request they keep accumulating
                // for the next report.
                playDuration = 0
                playPosition = 0
            }
        })
    }
    /**
     * 设置ViewPager adapter
     */
    private fun setupViewPager() {
        mViewPager.adapter = mAdapter
        mAdapter.addData(CourseCatalogFragment.newInstance(courseId,playCode), "课程目录")
                .addData(TeacherInfoFragment.newInstance(courseId), "授课老师")
                .addData(RelevantCourseFragment.newInstance(courseId), "相关课程")
                .addData(RelevantPapersFragment.newInstance(courseId),"课后刷题")
                .notifyDataSetChanged()
        // More than five tabs switch the bar to scrolling; five or fewer keep it fixed.
        xTabLayout.setTabMode(if (mAdapter.getmFragments().size > 5) XTabLayout.MODE_SCROLLABLE else XTabLayout.MODE_FIXED)
        xTabLayout.setupWithViewPager(mViewPager)
    }

    private fun loadVideo(autoPlay: Int) {
        if(currentVideoId.isEmpty()){
            ToastUtils.showShort("暂无资源")
            return
        }
        launchNet(api.startPlayAsync(courseId = currentVideoId),
                object : ToastDialogCallback<VideoPlayBean>() {
                    override fun onSuccess(result: VideoPlayBean) {
                        tv_type_title.text = result.course_name
                        tv_course_num.text = String.format("课时数量：%s", result.course_countnum)
                        tv_course_length.text = String.format("课程时长：%s", result.course_length)
                        tv_update_time.text = String.format("上线日期：%s", result.update_time)
                        if (result.is_collection == 0) {
                            img_collect.setImageResource(R.mipmap.ic_collect_video_gray)
                        } else {
                            img_collect.setImageResource(R.mipmap.ic_collect_video_red)
                        }
                        collectState = result.is_collection
                        // The playlist is rebuilt on every load, and each entry is solicit_url
                        // followed by /<item>/index.m3u8.
                        playList.clear()
                        playIndex = 0
                        result.list.forEach {
                            playList.add(result.solicit_url + "/${it}/index.m3u8")
                        }
                        watchTime = 0L
                        try {
                            // video_watchtime is in seconds, so "30" gives 30000 ms; if the
                            // conversion throws, watchTime stays 0.
                            watchTime = (result.video_watchtime.toInt() * 1000).toLong()
                        }catch (e:Exception){}
                        // A course with no clips sets no url.
                        if(playList.size ==1 ){
                            setVideoUrl(playList[0])
                            detailPlayer.setSeekOnStart(watchTime)
                        }else if(playList.size > 1){
                            // With several clips, a saved time resumes on clip index 1, the same
                            // index reportProgress reports; 3 clips with a watchtime of 30 play
                            // clip 1 from 30000 ms.
                            if(watchTime >0){
                                playIndex =  1
                                setVideoUrl(playList[1])
                                detailPlayer.setSeekOnStart(watchTime)
                            }else{
                                setVideoUrl(playList[0])
                            }
                        }
                        if(autoPlay == 1){
                            detailPlayer.startButton.performClick()
                        }
                        // Posted sticky so subscribers that register after this load still receive
                        // the VideoPlayBean.
                        EventBus.getDefault().postSticky(result)
                        showSuccess()

                    }
                }, scope = scope)
    }

}
