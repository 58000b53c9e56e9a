/*
 * Binds each video object to the row's ControllerView and gives its LikeView the shared
 * EmptyLikeListener, so like taps trigger no action here.
 */
package com.valdevik.app.main.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valdevik.app.bean.ZxkVideoBean
import com.valdevik.app.widget.ControllerView
import com.valdevik.app.widget.LikeView
import com.valdevik.kaogong.R

/**
 * Starts with an empty mutable ArrayList as its data.
 */
class VideoAdapter : BaseQuickAdapter<ZxkVideoBean.Object, BaseViewHolder>(R.layout.item_video, ArrayList()) {
    override fun convert(holder: BaseViewHolder, item: ZxkVideoBean.Object) {

        holder.getView<ControllerView>(R.id.controller).setVideoData(item)
        holder.getView<LikeView>(R.id.likeview).setOnLikeListener(EmptyLikeListener)
    }
}
