/*
 * Pages through a list of videos with a single shared player. start passes a ZxkVideoBean and a
 * start position as extras. initView fills VideoAdapter with the bean's list and drives the
 * RecyclerView with a ViewPagerLayoutManager. Each page callback goes to selectPage, which moves
 * the one StandardGSYVideoPlayer into that item's container. loadVideo then points the shared
 * option builder at the item's cover image and stream and starts playback. currentPosition records
 * which page owns the player, so repeated callbacks for the same page are ignored.
 */
package com.valdevik.app.main.activity

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import com.blankj.utilcode.util.ConvertUtils
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer
import com.valdevik.app.bean.ZxkVideoBean
import com.valdevik.app.core.base.BaseActivity
import com.valdevik.app.core.glide.GlideApp
import com.valdevik.app.main.adapter.VideoAdapter
import com.valdevik.app.widget.ControllerView
import com.valdevik.app.widget.OnVideoControllerListener
import com.valdevik.app.widget.viewpagerlayoutmanager.OnViewPagerListener
import com.valdevik.app.widget.viewpagerlayoutmanager.ViewPagerLayoutManager
import com.valdevik.kaogong.R
import kotlinx.android.synthetic.main.activity_video_xl.*
import org.jetbrains.anko.matchParent

class XlVideoActivity : BaseActivity() {

    override fun getContentView(): Int {
        return R.layout.activity_video_xl
    }

    /**
     * Any failure reading or casting the extra yields null, and initView then leaves the adapter
     * empty.
     */
    private val data by lazy {
        try {
            intent.getSerializableExtra("data") as ZxkVideoBean
        } catch (e: Exception) {
            null
        }
    }

    private val position by lazy {
        intent.getIntExtra("position", 0)
    }

    /**
     * -1 matches no adapter position, so the first selectPage call always proceeds.
     */
    private var currentPosition = -1

    /**
     * One player instance is reused for every page: full width, 210 dp tall, and centred when its
     * parent is a RelativeLayout.
     */
    private val videoPlayer by lazy {
        StandardGSYVideoPlayer(activity).apply {
            layoutParams = RelativeLayout.LayoutParams(matchParent, ConvertUtils.dp2px(210f)).apply {
                addRule(RelativeLayout.CENTER_IN_PARENT)
            }
        }
    }

    private val mAdapter by lazy {
        VideoAdapter()
    }

    private val mPagerLayoutManager by lazy {
        ViewPagerLayoutManager(activity)
    }

    /**
     * Shared across pages; loadVideo only changes the URL, so the options set in initView carry
     * over to every build.
     */
    private val builder by lazy {
        GSYVideoOptionBuilder()
    }

    private val thumbImageView by lazy {
        ImageView(activity)
    }

    override fun initView() {

        imgClose.setOnClickListener {
            finish()
        }

        thumbImageView.scaleType = ImageView.ScaleType.CENTER_CROP

        // thumbImageView is the same instance Glide loads each page's cover into, so the builder
        // needs it only once.
        builder.setThumbImageView(thumbImageView)
            .setCacheWithPlay(true)
            .setVideoTitle("")
            .setIsTouchWiget(true)
            .setRotateViewAuto(false)
            .setLockLand(false)
            .setShowFullAnimation(false)
            .setNeedLockFull(true)
            .setSeekRatio(1f)
        videoPlayer.backButton.visibility = View.GONE
        videoPlayer.fullscreenButton.visibility = View.GONE
        recyclerview.adapter = mAdapter
        recyclerview.layoutManager = mPagerLayoutManager
        try {
            if (null != data) {
                mAdapter.addData(data!!.list)
                // position comes from the Intent extra and defaults to 0.
                recyclerview.smoothScrollToPosition(position)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        mPagerLayoutManager.setOnViewPagerListener(object : OnViewPagerListener {
            override fun onInitComplete() {

                // Selects page 0 once the layout manager reports its initial layout.
                selectPage(0)
            }

            override fun onPageRelease(
                isNext: Boolean,
                position: Int
            ) {
            }

            override fun onPageSelected(
                position: Int,
                isBottom: Boolean
            ) {
                // Every settled page goes through selectPage, which skips the page that already
                // owns the player.
                selectPage(position)
            }

            override fun onLoadMoreData() {}
        })

    }

    /**
     * Releases every video GSYVideoManager tracks, then the shared player's own media player.
     */
    override fun onDestroy() {
        super.onDestroy()
        GSYVideoManager.releaseAllVideos()
        videoPlayer.gsyVideoManager.releaseMediaPlayer()
    }

    override fun onPause() {
        super.onPause()
        GSYVideoManager.onPause()
    }

    private fun selectPage(position: Int) {
        if (position == currentPosition) {
            return
        }
        // If the page's view is not laid out, findViewByPosition returns null and nothing changes,
        // currentPosition included, so a later callback for that page can retry.
        mPagerLayoutManager.findViewByPosition(position)?.let { easyVideoListItemView ->
            val rootView: ViewGroup = easyVideoListItemView.findViewById(R.id.rl_container)
            val controllerView: ControllerView = rootView.findViewById(R.id.controller)
            controllerView.setListener(object :
                    OnVideoControllerListener {
                    override fun onCollectClick() {
                    }

                    override fun onLikeClick() {
                    }
                })
            // Updated before loading so loadVideo reads the item for the page that now owns the
            // player.
            currentPosition = position
            attachPlayer(rootView)
            loadVideo(currentPosition)
        }

    }

    /**
     * 将播放器添加到指定的容器中
     */
    private fun attachPlayer(container: ViewGroup) {
        // A view can have only one parent, so the player is detached from the previous page's
        // container first. It is then added at index 0, so it draws beneath the item's other
        // children such as the controller.
        val oldParent = videoPlayer.parent as ViewGroup?
        oldParent?.removeView(videoPlayer)
        container.addView(videoPlayer, 0)
    }

    @SuppressLint("CheckResult")
    private fun loadVideo(position: Int) {

        // The item's course_image and video_url are substituted into fixed URL templates with
        // String.format.
        GlideApp.with(this).load(
            String.format(
                "http://media.example/hsjtimages/%s.jpg",
                mAdapter.getItem(position).course_image
            )
        ).into(
            thumbImageView
        )
        builder.setUrl(String.format("https://media.example/sizhengxiliedio/%s/index.m3u8",
            mAdapter.getItem(position).video_url))
        // build applies the accumulated options, including the new URL, to the shared player
        // before startPlayLogic begins playback.
        builder
            .build(videoPlayer)
        videoPlayer.startPlayLogic()
    }

    companion object {

        /**
         * The bean goes into the Intent as a Serializable extra, which the data property casts
         * back to ZxkVideoBean.
         */
        fun start(context: Context, result: ZxkVideoBean, position: Int) {
            with(context) {
                val intent = Intent(this, XlVideoActivity::class.java)
                intent.putExtra("position", position)
                intent.putExtra("data", result)
                startActivity(intent)
            }
        }

    }


}
