/*
 * Shared LikeView listener whose like callback does nothing at all.
 */
package com.valdevik.app.main.adapter

import com.valdevik.app.widget.LikeView

internal object EmptyLikeListener: LikeView.OnLikeListener {
    override fun onLikeListener() {

    }
}
