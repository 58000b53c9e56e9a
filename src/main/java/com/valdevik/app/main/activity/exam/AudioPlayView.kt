/*
 * A horizontal orange bar with a play/pause button, a seek bar and an elapsed/total time label,
 * all driving one shared AudioPlayManager player. setSource has to run before the button is
 * tapped. It derives a key and restores or creates that source's PlayState in the companion cache,
 * so a recycled view shows the right progress. A tap plays from the cached progress or pauses,
 * passing this view as the listener. The onPlay, onPause and onDuration callbacks then update the
 * widgets and write progress and duration back into the cache, while the button's selected state
 * stands for "this row is playing".
 */
package com.valdevik.app.main.activity.exam

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.blankj.utilcode.util.EncryptUtils
import com.blankj.utilcode.util.SizeUtils
import com.valdevik.app.AudioPlayManager
import com.valdevik.app.core.utils.DrawableUtils
import com.valdevik.kaogong.R

class AudioPlayView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    LinearLayout(context, attrs, defStyleAttr), SeekBar.OnSeekBarChangeListener, AudioPlayManager.PlayerListener {

    /**
     * Set by setSource, and every cache read or write in this view goes through it.
     */
    private var key: String = ""
    private lateinit var seekBar: SeekBar
    private lateinit var playIconButton: ImageButton
    private lateinit var timeTextView: TextView

    init {
        setBackgroundColor(ContextCompat.getColor(context, R.color.orange))
        initViews(context)
    }

    private fun initViews(context: Context) {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        // Only right padding is set, so the time label keeps off the edge while the 48dp button
        // supplies its own left spacing.
        setPadding(0, 0, SizeUtils.dp2px(8f), 0)
        playIconButton = createPlayButton(context)
        addView(playIconButton)
        seekBar = createSeekBar(context)
        addView(seekBar)
        timeTextView = createTimeText(context)
        timeTextView.setTextColor(Color.WHITE)
        addView(timeTextView)
    }

    override fun onPlay() {
        playIconButton.isSelected = true
    }

    override fun onPause() {
        playIconButton.isSelected = false
    }

    /**
     * Times are in milliseconds, as formatTime divides by 1000. The cached duration changes only
     * together with the bar's max, so a later setSource restores the same range.
     */
    override fun onDuration(position: Int, duration: Int) {
        cache[key]?.progress = position
        seekBar.progress = position
        timeTextView.text = formatTime(position) + "/" + formatTime(duration)
        if (seekBar.max != duration) {
            seekBar.max = duration
            cache[key]?.duration = duration
        }
    }

    override fun onCompleted() {}
    override fun onProgressChanged(seekBar: SeekBar?, position: Int, fromUser: Boolean) {}
    override fun onStartTrackingTouch(seekBar: SeekBar?) {}
    /**
     * Seeks only when the drag ends, so the player is not flooded with seeks while tracking. The
     * row keeps the new position, and the shared player seeks only while it plays this row.
     */
    override fun onStopTrackingTouch(seekBar: SeekBar) {
        cache[key]?.progress = seekBar.progress
        if (playIconButton.isSelected) AudioPlayManager.seekTo(seekBar.progress)
    }

    /**
     * Pauses the shared player when a playing row leaves the window so audio does not outlive its
     * row; another row's playback goes on.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        if (playIconButton.isSelected) setPlaying(false)
    }

    /**
     * Weight 1 gives the seek bar whatever width is left between the fixed 48dp button and the
     * wrap-content time label.
     */
    private fun createSeekBar(context: Context): SeekBar {
        val seekBar = SeekBar(context)
        seekBar.setOnSeekBarChangeListener(this)
        seekBar.layoutParams = LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            1f
        )
        return seekBar
    }

    private fun createTimeText(context: Context): TextView {
        val timeTextView = TextView(context)
        timeTextView.text = "0:00/0:00"
        timeTextView.layoutParams = LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
        )
        return timeTextView
    }

    /**
     * Progress and duration in milliseconds per source; it lives in the shared cache, so it
     * outlives any one view.
     */
    class PlayState(val url: String, var progress: Int, var duration: Int)

    fun setSource(url: String, position: Int) {
        /**
         * The key is the MD5 of the url with the position text appended, so the same url at
         * positions 3 and 4 keeps two separate states.
         */
        key = EncryptUtils.encryptMD5ToString(url + position)
        if (!cache.containsKey(key)) {
            // A new source starts from nothing, whatever a recycled view showed before.
            seekBar.progress = 0
            seekBar.max = 0
            timeTextView.text = formatTime(0) + "/" + formatTime(0)
            playIconButton.isSelected = false
            cache[key] = PlayState(url, 0, 0)
        } else {
            val playState = cache[key] ?: return
            // Max is restored before progress because SeekBar clamps progress to max, and a
            // smaller max left from a recycled source would cut it.
            seekBar.max = playState.duration
            seekBar.progress = playState.progress
            timeTextView.text = formatTime(playState.progress) + "/" + formatTime(playState.duration)
        }
    }

    private fun createPlayButton(context: Context): ImageButton {
        val playIconButton = ImageButton(context)
        playIconButton.setImageDrawable(
            DrawableUtils.generateDrawableSelector(this.context, R.mipmap.ic_audio_stop, R.mipmap.ic_audio_play)
        )
        // Selected means playing, so a tap on a playing button pauses and a tap on an idle one
        // plays.
        playIconButton.setOnClickListener { v: View -> setPlaying(!v.isSelected) }
        playIconButton.layoutParams =
            LayoutParams(SizeUtils.dp2px(48f), SizeUtils.dp2px(48f))
        return playIconButton
    }

    private fun formatTime(time: Int): String {
        // Example: 125000 ms gives 125 s, shown as "02:05". Minutes are not wrapped into hours, so
        // 3900000 ms shows "65:00".
        val totalSeconds = time / 1000
        val minutes = totalSeconds / 60
        val seconds = totalSeconds % 60
        return (if (minutes < 10) "0$minutes" else minutes.toString()) + ":" +  // 分
                (if (seconds < 10) "0$seconds" else seconds.toString())
    }

    /**
     * Play resumes from the cached progress. The button is marked at once rather than waiting for
     * onPlay, which the seek and detach checks rely on.
     */
    private fun setPlaying(playing: Boolean) {
        if (playing) {
            val playState = cache[key]
            AudioPlayManager.play(playState!!.url, playState.progress, this)
        } else {
            AudioPlayManager.pause()
        }
        playIconButton.isSelected = playing
    }

    companion object {
        // Playback state shared across views, keyed by the MD5 of url and position
        val cache: MutableMap<String, PlayState> = LinkedHashMap()
    }
}
