package com.valdevik.app.main.activity

import android.os.Bundle
import android.widget.ImageView
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer
import com.valdevik.app.core.base.BaseActivity
import com.valdevik.app.load

/**
 * Base of the pages with a detail video player: the subclass gives the player, the base wires its
 * cover, url, fullscreen/back buttons and its pause, resume and release with the page.
 */
abstract class VideoDetailBaseActivity<T : StandardGSYVideoPlayer> : BaseActivity() {

    abstract fun getDetailPlayer(): T?

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val player = getDetailPlayer() ?: return
        player.backButton.setOnClickListener { onBackPressed() }
        player.fullscreenButton.setOnClickListener { player.startWindowFullscreen(this, true, true) }
        player.setVideoAllCallBack(object : GSYSampleCallBack() {
            override fun onAutoComplete(url: String?, vararg objects: Any?) {
                onPlayCompleted(url, *objects.filterNotNull().toTypedArray())
            }
        })
    }

    fun setCoverImage(url: String) {
        val cover = ImageView(this)
        cover.scaleType = ImageView.ScaleType.CENTER_CROP
        cover.load(url)
        getDetailPlayer()?.thumbImageView = cover
    }

    /**
     * Sets the url to play; playing starts with the player's start button.
     */
    fun setVideoUrl(url: String) {
        getDetailPlayer()?.setUp(url, true, "")
    }

    open fun onPlayCompleted(url: String?, vararg objects: Any) {}

    override fun onBackPressed() {
        if (GSYVideoManager.backFromWindowFull(this)) return
        super.onBackPressed()
    }

    override fun onPause() {
        super.onPause()
        getDetailPlayer()?.currentPlayer?.onVideoPause()
    }

    override fun onResume() {
        super.onResume()
        getDetailPlayer()?.currentPlayer?.onVideoResume()
    }

    override fun onDestroy() {
        getDetailPlayer()?.currentPlayer?.release()
        super.onDestroy()
    }
}
