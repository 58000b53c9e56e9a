/*
 * Binds banner items that are either ready-made image URLs or BannerBean records. Each item loads
 * into the single image view of the banner_img layout, and the item gets a BannerClickListener
 * carrying the same item.
 */
package com.valdevik.app.main.adapter

import android.widget.ImageView
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.zhpan.bannerview.BaseBannerAdapter
import com.zhpan.bannerview.BaseViewHolder
import com.valdevik.app.AppContext
import com.valdevik.app.bean.BannerBean
import com.valdevik.app.core.glide.GlideApp
import com.valdevik.kaogong.R

class HomeBannerAdapter : BaseBannerAdapter<Any>() {

    override fun getLayoutId(viewType: Int): Int {
        return R.layout.banner_img
    }

    override fun bindData(holder: BaseViewHolder<Any>, data: Any, index: Int, count: Int) {
        val img = holder.itemView.findViewById<ImageView>(R.id.banner_image)
        // A BannerBean's banner_url is treated as a path under the fixed mobile base; any other
        // type yields "", so Glide gets an empty model.
        val url = when (data) {
            is String -> {
                data
            }
            is BannerBean -> {
                "https://www.training-site.example/mobile/${data.banner_url}"
            }
            else -> ""
        }
        // Glide is tied to the application context, not the view, and DATA caches the downloaded
        // source bytes rather than resized results.
        GlideApp.with(AppContext.getInstance())
            .load(url)
            .diskCacheStrategy(DiskCacheStrategy.DATA)
            .into(img)
        // The listener is replaced on every bind, so a recycled view always carries the item it
        // currently shows.
        img.setOnClickListener(BannerClickListener(data))
    }
}
