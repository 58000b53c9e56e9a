package com.xzwzz.raisebook.core.utils

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.WindowManager

/**
 * Immersive status bar: content is drawn behind a transparent status bar, and views at the top are
 * padded by the bar's height. init keeps the app's default bar colour.
 */
object StatusBarUtil {

    var DEFAULT_COLOR = Color.WHITE

    fun init(color: Int) {
        DEFAULT_COLOR = color
    }

    fun getStatusBarHeight(context: Context): Int {
        val id = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        // 0 when the platform has no such dimen, which leaves views unpadded.
        return if (id > 0) context.resources.getDimensionPixelSize(id) else 0
    }

    /**
     * Adds the status bar height to the view's top padding (and to a fixed height).
     */
    fun setPaddingSmart(context: Context, view: View?) {
        if (view == null) return
        val statusBarHeight = getStatusBarHeight(context)
        val lp = view.layoutParams
        // Only a fixed pixel height grows, because MATCH_PARENT and WRAP_CONTENT are negative.
        // Example: height 48 and bar 24 give 72, and top padding 8 becomes 32. Each call adds the
        // bar height again.
        if (lp != null && lp.height > 0) lp.height += statusBarHeight
        view.setPadding(view.paddingLeft, view.paddingTop + statusBarHeight, view.paddingRight, view.paddingBottom)
    }

    fun darkMode(activity: Activity) {
        darkMode(activity, true)
    }

    /**
     * Lets the content reach under a transparent status bar; dark asks for dark status bar icons.
     */
    fun darkMode(activity: Activity, dark: Boolean) {
        val window = activity.window
        // With the translucent flag set, statusBarColor would not take effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = Color.TRANSPARENT
        var flags = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        if (dark) flags = flags or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        // Assignment replaces all flags, so dark = false also clears the light-bar flag.
        window.decorView.systemUiVisibility = flags
    }
}
