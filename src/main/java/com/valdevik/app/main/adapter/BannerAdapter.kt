/*
 * Shows each banner entry, a string handed to Glide as the image source, in an image view built in
 * code rather than inflated from a layout. onCreateHolder makes one RatioImageView per holder and
 * fixes its size settings. onBindView then loads that entry into it, centre-cropping first and
 * then applying the rounding transform with radius.
 */
package com.valdevik.app.main.adapter

import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.valdevik.app.AppContext
import com.valdevik.app.core.glide.GlideApp
import com.valdevik.app.core.glide.GlideRoundTransform
import com.valdevik.app.widget.RatioImageView

class BannerAdapter protected constructor() :
    com.youth.banner.adapter.BannerAdapter<String, BannerAdapter.BannerViewHolder>(null) {
    /**
     * Corner radius handed to GlideRoundTransform on every bind; nothing in this class changes it
     * from its initial 0.
     */
    private var radius: Int = 0

    override fun onBindView(holder: BannerViewHolder, data: String, position: Int, size: Int) {
        // Loads through the application context, so Glide ties the request to the app's lifecycle
        // rather than a screen's; DiskCacheStrategy.DATA caches the fetched source, not the
        // cropped and rounded result.
        GlideApp.with(AppContext.getInstance()).load(data).diskCacheStrategy(DiskCacheStrategy.DATA)
            .transform(CenterCrop(), GlideRoundTransform(radius)).into(holder.imageView)

    }

    override fun onCreateHolder(parent: ViewGroup, viewType: Int): BannerViewHolder {
        val imageView =
            RatioImageView(parent.context)
        imageView.setDimensionRatio(502, 160)
        // Set by hand because a view created in code has no layout file to supply params; the page
        // fills its parent both ways.
        imageView.layoutParams =
            ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        return BannerViewHolder(imageView)
    }


    inner class BannerViewHolder(val imageView: ImageView) : RecyclerView.ViewHolder(imageView)

}
