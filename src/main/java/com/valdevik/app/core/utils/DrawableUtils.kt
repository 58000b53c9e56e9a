package com.valdevik.app.core.utils

import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.StateListDrawable
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat

object DrawableUtils {

    /**
     * A selector showing selected when the view is selected, else normal.
     */
    @JvmStatic
    fun generateDrawableSelector(context: Context, @DrawableRes normal: Int, @DrawableRes selected: Int): Drawable {
        val drawable = StateListDrawable()
        drawable.addState(intArrayOf(android.R.attr.state_selected), ContextCompat.getDrawable(context, selected))
        drawable.addState(intArrayOf(), ContextCompat.getDrawable(context, normal))
        return drawable
    }
}
