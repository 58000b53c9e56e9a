package com.zhpan.indicator.b

import android.graphics.Canvas

internal class e_2(indicatorOptions: com.zhpan.indicator.c.b) : f {
    private lateinit var mIDrawer: f

    init {
        // mIDrawer is lateinit, so it must be assigned here before any call to the overridden
        // methods reaches it.
        b(indicatorOptions)

    }

    override fun a(defaultWidth: Int, defaultHeight: Int): a.b {
        return mIDrawer.a(defaultWidth, defaultHeight)
    }

    override fun a(canvas: Canvas) {
        mIDrawer.a(canvas)
    }

    override fun a(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {

    }

    /**
     * Replaces the delegate so later measure and draw calls follow the new options.
     */
    fun a(indicatorOptions: com.zhpan.indicator.c.b) {
        b(indicatorOptions)
    }

    private fun b(indicatorOptions: com.zhpan.indicator.c.b) {
        mIDrawer = d_2.a.a(indicatorOptions)
    }


}
