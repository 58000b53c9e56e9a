/*
 * Feeds a banner carousel whose items may be plain image URL strings or BannerBean objects. Each
 * item is loaded into a fixed-ratio image, and a click handler is attached per page. String items
 * load as given and do nothing when clicked. BannerBean items load from a path under the app host
 * and route by is_skip to a topic screen, the course list, the history screen or a web page, each
 * started with the application context from AppContext.
 */
package com.valdevik.app.main.adapter

import android.view.View
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.zhpan.bannerview.BaseBannerAdapter
import com.zhpan.bannerview.BaseViewHolder
import com.valdevik.app.AppContext
import com.valdevik.app.bean.BannerBean
import com.valdevik.app.core.glide.GlideApp
import com.valdevik.app.main.activity.ClassicListActivity
import com.valdevik.app.main.activity.PartysHistoryActivity
import com.valdevik.app.main.activity.ThemeActivity
import com.valdevik.app.main.activity.WebUrlActivity
import com.valdevik.app.widget.RatioImageView
import com.valdevik.kaogong.R

/**
 * Typed as Any so a single adapter can hold both string URLs and BannerBean items.
 */
class CourseTypeBannerAdapter : BaseBannerAdapter<Any>() {
    override fun bindData(holder: BaseViewHolder<Any>, data: Any, position: Int, pageSize: Int) {
        val itemView: RatioImageView = holder.itemView.findViewById(R.id.banner_image)
        // Any other item type yields an empty URL for Glide.
        val url: String = when (data) {
            is String -> {
                data
            }
            is BannerBean -> {
                "https://www.app-host.example/mobile/" + data.banner_url
            }
            else -> {
                ""
            }
        }
        // Fixes the image to a 502:160 aspect ratio.
        itemView.setDimensionRatio(502, 160)
        GlideApp.with(AppContext.getInstance())
            .load(url)
            .diskCacheStrategy(DiskCacheStrategy.DATA)
            .into(itemView)

        // A new listener is set on every bind, replacing the one left on a reused view.
        itemView.setOnClickListener(BannerClickListener(data))
    }

    override fun getLayoutId(viewType: Int): Int {
        return R.layout.banner_img
    }

    /**
     * Holds the bound item so the click can route by its type and fields.
     */
    class BannerClickListener(private val data: Any?) : View.OnClickListener {
        override fun onClick(v: View) {
            if (data is String) {

            } else if (data is BannerBean) {
                // "1" opens a topic screen, "2" the full course list, "3" the history screen, "4"
                // the banner's line_url; any other value does nothing.
                when (data.is_skip) {
                    "1" -> {                //1专题
                        ThemeActivity.start(AppContext.getInstance(), data.type, data.banner_title, data.banner_content_url)
                    }
                    "2" -> {                //2精品课
                        ClassicListActivity.launch(AppContext.getInstance(), "", "全部")
                    }
                    "3" -> {
                        PartysHistoryActivity.start(AppContext.getInstance())
                    }
                    "4" -> {                //4链接网址
                        WebUrlActivity.start(AppContext.getInstance(), data.line_url)
                    }
                    else -> {
                    }
                }
            }
        }

    }

}
