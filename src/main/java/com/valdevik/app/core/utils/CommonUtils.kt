package com.valdevik.app.core.utils

import android.content.Context
import android.os.CountDownTimer
import android.widget.TextView
import java.util.Locale

object CommonUtils {

    /**
     * Milliseconds as "mm:ss", or "h:mm:ss" from one hour on.
     */
    @JvmStatic
    fun stringForTime(timeMs: Long): String {
        val totalSeconds = timeMs / 1000
        val seconds = totalSeconds % 60
        val minutes = totalSeconds / 60 % 60
        val hours = totalSeconds / 3600
        return if (hours > 0) String.format(Locale.getDefault(), "%d:%02d:%02d", hours, minutes, seconds)
        else String.format(Locale.getDefault(), "%02d:%02d", minutes, seconds)
    }

    /**
     * Counts down 60 seconds on the view (disabled meanwhile), then shows text again.
     */
    @JvmStatic
    fun startTimer(view: TextView, text: String) {
        view.isEnabled = false
        object : CountDownTimer(60_000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                view.text = "${millisUntilFinished / 1000}s"
            }

            override fun onFinish() {
                view.isEnabled = true
                view.text = text
            }
        }.start()
    }

    @JvmStatic
    @Suppress("DEPRECATION")
    fun getVersionCode(context: Context): Any {
        return context.packageManager.getPackageInfo(context.packageName, 0).versionCode
    }
}
