/*
 * Detects horizontal swipes inside onInterceptTouchEvent and reports them as left or right
 * scrolls. DOWN records the start point and clears the drag flag. MOVE marks the gesture
 * horizontal once the x travel passes the touch slop and exceeds the y travel. UP or CANCEL
 * compares the signed x travel with a third of the screen width before notifying the listener.
 * Except for MOVE events in a horizontal drag, every event still goes to RecyclerView's own
 * interception.
 */
package com.valdevik.app.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ScreenUtils

/**
 * 横向滑动距离超过屏幕宽度三分之一时回调左右滑动的RecyclerView
 **/
class HorizontalScrollRecyclerView : RecyclerView {

    private var startY = 0f
    private var startX = 0f
    /**
     * Becomes true once the current gesture is judged horizontal. It is cleared on DOWN and again
     * at UP or CANCEL.
     */
    private var mIsVpDragger: Boolean = false
    private var mViewScrollListener: onViewScrollListener? = null
    private var mTouchSlop = 0
    private var mScrollWidth = 0

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    init {

        val configuration = ViewConfiguration.get(context)
        mTouchSlop = configuration.scaledTouchSlop
        // For example, a 1080-pixel-wide screen gives 360, the signed x travel a swipe needs to
        // fire a callback.
        mScrollWidth = ScreenUtils.getScreenWidth() / 3

    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        when (ev.action) {
            MotionEvent.ACTION_DOWN -> {
                //记录按下的坐标
                startY = ev.y
                startX = ev.x
                mIsVpDragger = false
            }
            MotionEvent.ACTION_MOVE -> {
                // Once a drag is horizontal, later MOVEs return false without calling super, so
                // RecyclerView does not take over the gesture.
                if (mIsVpDragger) {
                    return false  //当拦截触摸事件到达此位置的时候，
                    // 返回 true， 说明将onTouch解决此事件;return false, 表示将此事件下传给子 view 处理
                }
                val endY = ev.y
                val endX = ev.x
                val distanceX = Math.abs(endX - startX)
                val distanceY = Math.abs(endY - startY)

                //--- 横向位移的绝对值大于一个最小距离 && 横向位移竖向位移 ---
                if (distanceX > mTouchSlop && distanceX > distanceY) {
                    mIsVpDragger = true
                    return false
                }

            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                // The travel is signed, with rightward positive. On a 1080-pixel screen, a swipe
                // from x 100 to 500 gives 400 ≥ 360 and calls onRightScrolled, while 800 to 300
                // gives -500 ≤ -360 and calls onLeftScrolled. This runs only if the UP reaches
                // this method, which Android does only while this view has not intercepted the
                // gesture.
                val distanceX = ev.x - startX

                if (distanceX >= mScrollWidth && mIsVpDragger) {
                    //向右滑动
                    mViewScrollListener?.onRightScrolled()
                } else if (distanceX <= -mScrollWidth && mIsVpDragger) {
                    //向左滑动
                    mViewScrollListener?.onLeftScrolled()
                }

                //重置状态---
                mIsVpDragger = false

            }

        }
        return super.onInterceptTouchEvent(ev)
    }

    fun setViewScrollListener(listener: onViewScrollListener) {
        mViewScrollListener = listener
    }

    interface onViewScrollListener {
        fun onLeftScrolled()
        fun onRightScrolled()
    }

}
