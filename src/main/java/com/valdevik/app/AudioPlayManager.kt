/*
 * Connects UI code to MusicService through local broadcasts. register starts the service and
 * listens for its four status actions. play, seekTo and pause send command actions. MusicReceiver
 * passes status updates on to the one current PlayerListener. register must be called first,
 * because commands are sent only while a context is stored; after unregister they are dropped
 * without error. Each play call replaces the previous listener.
 */
package com.valdevik.app

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.valdevik.app.main.activity.exam.AudioPlayView
import com.valdevik.app.service.MusicService

object AudioPlayManager {
    private var context: Context? = null
    /**
     * One receiver instance is created lazily and reused, so register and unregister act on the
     * same object.
     */
    private val mMusicReceiver by lazy { MusicReceiver() }
    fun register(context: Context) {
        this.context = context
        val intent = Intent(context, MusicService::class.java)
        val filter = IntentFilter()
        filter.addAction("ACTION_STATUS_MUSIC_PLAY")
        filter.addAction("ACTION_STATUS_MUSIC_PAUSE")
        filter.addAction("ACTION_STATUS_MUSIC_DURATION")
        filter.addAction("ACTION_STATUS_MUSIC_COMPLETE")
        LocalBroadcastManager.getInstance(context).registerReceiver(getReceiver(), filter)
        context.startService(intent)
    }

    fun unregister(context: Context) {
        this.context = null
        val intent = Intent(context, MusicService::class.java)
        LocalBroadcastManager.getInstance(context).unregisterReceiver(getReceiver())
        // Also clears the shared AudioPlayView cache, so its contents last only as long as this
        // registration.
        AudioPlayView.cache.clear()
        context.stopService(intent)
    }

    fun play(url: String, progress: Int, audioPlayerListener: PlayerListener) {
        // The listener is swapped before the broadcast is sent, so status replies after this call
        // reach the new listener and the old one gets no more callbacks.
        getReceiver().mAudioPlayerListener = audioPlayerListener
        val intent = Intent("ACTION_OPT_MUSIC_PLAY")
        intent.putExtra("datasource", url)
        intent.putExtra("progress", progress)
        sendBroadcast(intent)
    }

    fun seekTo(position: Int) {
        val intent = Intent("ACTION_OPT_MUSIC_SEEK_TO")
        intent.putExtra("PARAM_MUSIC_SEEK_TO", position)
        sendBroadcast(intent)
    }

    fun pause() {
        sendBroadcast(Intent("ACTION_OPT_MUSIC_PAUSE"))
    }

    private fun sendBroadcast(intent: Intent) {
        context?.let { LocalBroadcastManager.getInstance(it).sendBroadcast(intent) }
    }

    private fun getReceiver(): MusicReceiver {
        return mMusicReceiver
    }

    class MusicReceiver : BroadcastReceiver() {
        var mAudioPlayerListener: PlayerListener? = null
        /**
         * If no listener has been set yet, the safe calls make every action a no-op.
         */
        override fun onReceive(context: Context, intent: Intent) {
            val action = intent.action
            if ("ACTION_STATUS_MUSIC_PLAY" == action) {
                mAudioPlayerListener?.onPlay()
            } else if ("ACTION_STATUS_MUSIC_PAUSE" == action) {
                mAudioPlayerListener?.onPause()
            } else if ("ACTION_STATUS_MUSIC_DURATION" == action) {
                // Despite its name, PARAM_MUSIC_DURATION carries the current position and
                // PARAM_MUSIC_TOTAL_DURATION carries the total. Both default to 0 when the extra
                // is missing.
                val currentPosition = intent.getIntExtra("PARAM_MUSIC_DURATION", 0)
                val duration = intent.getIntExtra("PARAM_MUSIC_TOTAL_DURATION", 0)
                mAudioPlayerListener?.onDuration(currentPosition, duration)
            } else if ("ACTION_STATUS_MUSIC_COMPLETE" == action) {
                val isOver = intent.getBooleanExtra("PARAM_MUSIC_IS_OVER", true)
                mAudioPlayerListener?.onCompleted()
            }
        }
    }

    /**
     * Callbacks run inside onReceive, which LocalBroadcastManager delivers on the main thread.
     */
    interface PlayerListener {
        fun onPlay()
        fun onPause()
        fun onCompleted()
        fun onDuration(position: Int, duration: Int)
    }
}
