/*
 * Shows course videos as a vertically paged RecyclerView and moves one shared GSY player into
 * whichever page is selected. Pages come from videoApi.studyVideos through launchNet. Each request
 * sends pageIndex, the seconds elapsed since playback started and the courseId taken from the last
 * non-empty page. onPageChanged attaches the player to the page's container and plays that item
 * using the builder set up in initView. Playback pauses and resumes with the fragment lifecycle
 * and with PauseVideoEvent messages on Bus.
 */
package com.valdevik.app.main.fragment

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.LogUtils
import com.eightbitlab.rxbus.Bus
import com.eightbitlab.rxbus.registerInBus
import com.scwang.smart.refresh.header.MaterialHeader
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder
import com.shuyu.gsyvideoplayer.listener.VideoAllCallBack
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer
import com.valdevik.app.ToastDialogCallback
import com.valdevik.app.api.VideoApi
import com.valdevik.app.bean.CourseXlEventBean
import com.valdevik.app.bean.PauseVideoEvent
import com.valdevik.app.bean.ZxkVideoBean
import com.valdevik.app.core.RetrofitClient
import com.valdevik.app.core.base.BaseFragment
import com.valdevik.app.core.exception.RequestException
import com.valdevik.app.core.extension.launchNet
import com.valdevik.app.getImgUrl
import com.valdevik.app.load
import com.valdevik.app.main.adapter.VideoAdapter
import com.valdevik.app.widget.viewpagerlayoutmanager.OnViewPagerListener
import com.valdevik.app.widget.viewpagerlayoutmanager.ViewPagerLayoutManager
import com.valdevik.kaogong.R
import kotlinx.android.synthetic.main.fragment_video.*
import org.jetbrains.anko.matchParent
import rx.functions.Action1

/**
 * Registered as the player's VideoAllCallBack in initView; only onAutoComplete and onPrepared act,
 * and the other callbacks are empty.
 */
class VideoFragment : BaseFragment(), VideoAllCallBack {

    private var lazyEnabled = false

    /**
     * Millisecond timestamp of the latest onPrepared; 0L means no video has been prepared yet.
     */
    private var playStartTime = 0L
    /**
     * Starts at -1 so that the first onPageChanged(0) is not skipped by its same-position check.
     */
    private var currentPlayPos = -1
    /**
     * Holds course_id of the first video on the latest non-empty page, and goes out with every
     * request.
     */
    private var courseId = ""
    /**
     * A single player instance is reused for every page, 210dp high and centred in its
     * RelativeLayout parent.
     */
    private val videoPlayer by lazy {
        StandardGSYVideoPlayer(mContext).also {
            val videoLayoutParams = RelativeLayout.LayoutParams(matchParent, ConvertUtils.dp2px(210f))
            videoLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT)
            it.layoutParams = videoLayoutParams
        }
    }
    private val adapter by lazy { VideoAdapter() }
    private val layoutManager by lazy { ViewPagerLayoutManager(mContext) }
    /**
     * Configured once in initView; playVideoAt only changes the URL before each build.
     */
    private val builder by lazy { GSYVideoOptionBuilder() }
    private val thumbImageView by lazy { ImageView(mContext) }
    /**
     * Page numbers are 1-based.
     */
    private var pageIndex = 1
    private val videoApi by lazy { RetrofitClient.getInstance().create(VideoApi::class.java) }


    override fun initData() {
        // The first load reports 0 elapsed seconds.
        loadPage(0)
    }

    override fun initView() {
        thumbImageView.scaleType = ImageView.ScaleType.CENTER_CROP
        // setVideoAllCallBack(this) routes player events to the overrides in this class.
        builder.setThumbImageView(thumbImageView)
            .setCacheWithPlay(true)
            .setVideoTitle("")
            .setIsTouchWiget(true)
            .setRotateViewAuto(false)
            .setLockLand(false)
            .setShowFullAnimation(false)
            .setNeedLockFull(true)
            .setSeekRatio(1f)
            .setVideoAllCallBack(this)


        videoPlayer.backButton.visibility = View.GONE
        videoPlayer.fullscreenButton.visibility = View.GONE
        recyclerview.adapter = adapter
        recyclerview.layoutManager = layoutManager
        layoutManager.setOnViewPagerListener(object : OnViewPagerListener {
            override fun onInitComplete() {
                // Plays the first page once the layout manager has laid out its items.
                onPageChanged(0)
            }

            override fun onPageRelease(isPlayNext: Boolean, position: Int) {
            }

            override fun onLoadMoreData() {
                // Incremented before the request; onError in loadPage undoes it, so a failed page
                // 3 leaves pageIndex at 2 and the next load-more asks for 3 again.
                ++pageIndex
                // If no video has been prepared yet, the timer starts now and the request reports
                // 0 seconds.
                if (playStartTime == 0L) {
                    playStartTime = System.currentTimeMillis()
                }
                // seconds since playback started, sent with the next page request
                val elapsedSeconds = ((System.currentTimeMillis() - playStartTime) / 1000).toInt()
                loadPage(elapsedSeconds)
            }

            override fun onPageSelected(position: Int, isNext: Boolean) {
                onPageChanged(position)
            }
        })
        //播放和暂停
        Bus.bus.ofType(PauseVideoEvent::class.java).subscribe(PauseEventAction<PauseVideoEvent>())
            .registerInBus(this)
    }


    /**
     * A nested class with no reference to the fragment, so it acts only on the global
     * GSYVideoManager: true resumes and false pauses.
     */
    class PauseEventAction<T> : Action1<T> {
        override fun call(pauseOrPlay: T) {
            if ((pauseOrPlay as PauseVideoEvent).playOrPause) {
                GSYVideoManager.onResume()
            } else {
                GSYVideoManager.onPause()
            }
        }

    }

    /**
     * Backed by lazyEnabled, which starts as false.
     */
    override var isLazy: Boolean
        get() = lazyEnabled
        set(lazy) {
            this.lazyEnabled = lazy
        }

    override fun onClickStartIcon(url: String?, vararg objects: Any?) {
    }

    override fun onStartPrepared(url: String?, vararg objects: Any?) {
    }

    override fun onClickResume(url: String?, vararg objects: Any?) {
    }

    override fun onPause() {
        super.onPause()
        // Pauses the shared video manager together with the fragment, and onResume resumes it.
        GSYVideoManager.onPause()
    }

    override fun onResume() {
        super.onResume()
        GSYVideoManager.onResume()
    }

    override fun onQuitFullscreen(url: String?, vararg objects: Any?) {
    }

    override fun onEnterFullscreen(url: String?, vararg objects: Any?) {
    }

    override fun onClickStartThumb(url: String?, vararg objects: Any?) {
    }

    override fun setListener() {
        mSmartRefreshLayout.setRefreshHeader(
            MaterialHeader(
                mContext
            )
        )
        mSmartRefreshLayout.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                // Resetting to page 1 makes onSuccess clear the old list; finishRefresh runs at
                // once, without waiting for the response.
                pageIndex = 1
                loadPage(0)
                mSmartRefreshLayout.finishRefresh()
            }
        })
        // More pages are requested by the layout manager's onLoadMoreData, not by the refresh
        // layout.
        mSmartRefreshLayout.setEnableLoadMore(false)
        mSmartRefreshLayout.setEnableAutoLoadMore(false)

    }

    override fun onClickBlankFullscreen(url: String?, vararg objects: Any?) {
    }


    override fun onTouchScreenSeekLight(url: String?, vararg objects: Any?) {
    }

    override fun onQuitSmallWidget(url: String?, vararg objects: Any?) {
    }

    override fun onClickResumeFullscreen(url: String?, vararg objects: Any?) {
    }

    override fun onAutoComplete(url: String?, vararg objects: Any?) {
        // move on to the next video in the pager
        recyclerview.smoothScrollToPosition(currentPlayPos + 1)
    }

    override fun onClickSeekbar(url: String?, vararg objects: Any?) {
    }

    override fun onEnterSmallWidget(url: String?, vararg objects: Any?) {
    }

    override fun onClickStop(url: String?, vararg objects: Any?) {
    }

    override fun onClickSeekbarFullscreen(url: String?, vararg objects: Any?) {

    }

    override fun onPlayError(url: String?, vararg objects: Any?) {
    }

    override fun onPrepared(url: String?, vararg objects: Any?) {
        // Restarts the timer for each prepared video, so onLoadMoreData measures time from the
        // current video's preparation.
        playStartTime = System.currentTimeMillis()
    }

    override fun onClickStartError(url: String?, vararg objects: Any?) {
    }

    override fun onClickStopFullscreen(url: String?, vararg objects: Any?) {
    }

    override fun onTouchScreenSeekVolume(url: String?, vararg objects: Any?) {
    }

    override fun onTouchScreenSeekPosition(url: String?, vararg objects: Any?) {
    }

    override fun onClickBlank(url: String?, vararg objects: Any?) {
    }


    override fun getLayoutId(): Int = R.layout.fragment_video

    /**
     * Requests page pageIndex, reporting elapsedSeconds and the courseId taken from the last
     * successful page; an initial or refresh load sends 0 seconds.
     */
    private fun loadPage(elapsedSeconds: Int) {
        // After a failed page 1, onError drops pageIndex to 0; this raises it back to 1.
        if (pageIndex == 0) {
            pageIndex = 1
        }
        launchNet(videoApi.studyVideos(page = pageIndex, time = elapsedSeconds, course_id = courseId),
            object : ToastDialogCallback<ZxkVideoBean>() {
                override fun onSuccess(bean: ZxkVideoBean) {
                    // A page with no videos (past the last one) adds nothing.
                    if (bean.list.isEmpty()) return
                    // The page-level like and collect flags are copied onto the first video only.
                    bean.list[0].islike = bean.islike
                    bean.list[0].iscollect = bean.iscollect
                    courseId = bean.list[0].course_id
                    // Page 1 (a refresh) replaces the videos.
                    if (pageIndex == 1) adapter.data.clear()
                    adapter.addData(bean.list)
                }

                override fun onError(e: RequestException) {
                    // Rolls back the increment from onLoadMoreData so that the same page is
                    // requested next time.
                    pageIndex -= 1
                }
            }, scope)

    }


    private fun onPageChanged(position: Int) {
        // Ignores a repeated selection of the current page, so its video is not rebuilt and
        // restarted.
        if (position == currentPlayPos) {
            return
        }
        // If the item is not laid out yet, the method returns before changing currentPlayPos, so a
        // later call for the same position can still play it.
        val itemView = layoutManager.findViewByPosition(position)
        if (itemView == null) {
            return
        }
        val groupContainer = itemView.findViewById<ViewGroup>(R.id.rl_container)
        currentPlayPos = position
        // Announces the selected video's xl_courseid on the bus.
        if (adapter.data.isNotEmpty()) {
            Bus.send(CourseXlEventBean(adapter.data[currentPlayPos].xl_courseid))
        }
        LogUtils.e("curPlayPos：$currentPlayPos")
        // The player has to sit in the new container before playVideoAt builds into it and starts
        // it.
        attachPlayer(groupContainer)
        playVideoAt(currentPlayPos)
    }


    private fun attachPlayer(groupContainer: ViewGroup) {
        // A view can have only one parent, so the player is first removed from the previous page's
        // container; adding it at index 0 puts it beneath the container's other children.
        val videoParent = videoPlayer.parent as ViewGroup?
        videoParent?.removeView(videoPlayer)
        groupContainer.addView(
            videoPlayer, 0
        )
    }


    private fun playVideoAt(position: Int) {
        thumbImageView.load(getImgUrl(adapter.getItem(position).course_image))
        // The item's video_url fills the %s in the HLS playlist path, and build applies all the
        // shared options to the player.
        builder.setUrl(
            String.format("https://video.example/sizhengxiliedio/%s/index.m3u8", adapter.getItem(position).video_url)
        ).build(videoPlayer)
        // When the fragment is not resumed, the player is configured but not started.
        if (isResumed) {
            videoPlayer.startPlayLogic()
        }
    }



    override fun onDestroyView() {
        super.onDestroyView()
    }
}
