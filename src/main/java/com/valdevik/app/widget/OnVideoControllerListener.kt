package com.valdevik.app.widget

/**
 * Taps on the like and collect toggles of a video page's ControllerView.
 */
interface OnVideoControllerListener {
    fun onCollectClick()
    fun onLikeClick()
}
