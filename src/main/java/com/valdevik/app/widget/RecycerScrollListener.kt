/*
 * Converts a RecyclerView's vertical scroll position into a fraction of limitHeight, capped at 1,
 * and passes it to EventListener on every scroll callback. The fraction comes from the list's
 * total offset, not from each callback's dy, so it reflects the absolute position. div and
 * evaluateColor are standalone helpers for decimal division and ARGB color blending.
 */
package com.valdevik.app.widget

import androidx.recyclerview.widget.RecyclerView
import java.math.BigDecimal

class RecycerScrollListener(val mRecyclerView: RecyclerView,
                            val limitHeight: Float,
                            val listener: EventListener) : RecyclerView.OnScrollListener() {

    private var isBlack = false

    /**
     * Divides the two doubles as BigDecimals built from their string forms and rounds half-up to
     * scale decimal places. For example, div(1.0, 3.0, 2) gives 0.33. A negative scale throws
     * IllegalArgumentException, and a zero divisor makes BigDecimal throw ArithmeticException.
     */
    fun div(v1: Double, v2: Double, scale: Int): Float {
        if (scale < 0) {
            throw IllegalArgumentException("The scale must be a positive integer or zero")
        }
        val b1 = BigDecimal(v1.toString())
        val b2 = BigDecimal(v2.toString())
        return b1.divide(b2, scale, BigDecimal.ROUND_HALF_UP).toFloat()
    }

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        super.onScrollStateChanged(recyclerView, newState)
    }

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)
        // The offset is read from mRecyclerView, not from the recyclerView argument. It is the
        // distance scrolled from the top.
        val scrollY = mRecyclerView.computeVerticalScrollOffset()
        // With limitHeight 300, an offset of 150 gives 0.5 and an offset of 600 gives 2.0, which
        // is capped to 1.0. A limitHeight of 0 gives NaN at offset 0, which the cap does not
        // change, and 1.0 beyond it.
        var percent = scrollY / limitHeight
        if (percent > 1.0) {
            percent = 1.0f
        }
        listener.onOffsetChange(percent)

    }

    /**
     * Blends each ARGB channel separately, returning an endpoint when the fraction is outside (0,
     * 1). Each channel's step is truncated by toInt, so a channel going from 0 to 255 at fraction
     * 0.5 becomes 127. Each result is shifted back into place, since + binds tighter than shl and
     * or.
     */
    private fun evaluateColor(startValue: Int, endValue: Int, fraction: Float): Int {
        if (fraction <= 0) {
            return startValue
        }
        if (fraction >= 1) {
            return endValue
        }
        val sa = startValue shr 24 and 0xff
        val sr = startValue shr 16 and 0xff
        val sg = startValue shr 8 and 0xff
        val sb = startValue and 0xff
        val ea = endValue shr 24 and 0xff
        val er = endValue shr 16 and 0xff
        val eg = endValue shr 8 and 0xff
        val eb = endValue and 0xff
        return (sa + ((ea - sa) * fraction).toInt() shl 24
                or (sr + ((er - sr) * fraction).toInt() shl 16) or (sg + ((eg - sg) * fraction).toInt() shl 8)
                or sb + ((eb - sb) * fraction).toInt())
    }

    interface EventListener {
        fun onOffsetChange(percent: Float)
    }
}
