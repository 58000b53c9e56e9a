/*
 * Shows each theme as a rounded image. A tap goes to ThemeActivity with the theme's names and
 * banner, or for one is_skip value to PartysHistoryActivity.
 */
package com.valdevik.app.main.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valdevik.app.ViewIds
import com.valdevik.app.bean.ThemeBean
import com.valdevik.app.loadRound
import com.valdevik.app.main.activity.PartysHistoryActivity
import com.valdevik.app.main.activity.ThemeActivity
import com.valdevik.app.widget.RatioImageView
import com.valdevik.kaogong.R

class ThemeLearningAdapter :
    BaseQuickAdapter<ThemeBean, BaseViewHolder>(R.layout.item_theme_learning) {

    init {
        setOnItemClickListener { adapter, view, position ->

            // is_skip "3" opens the history page instead of the theme page
            if (data[position].is_skip != "3") {
                // Any other is_skip, including null, takes this branch, and a null topic_banner is
                // passed as an empty string, so start always receives a non-null banner.
                ThemeActivity.start(
                    context,
                    data[position].topic_name,
                    data[position].topic_cname,
                    data[position].topic_banner ?: ""
                )
            } else {
                PartysHistoryActivity.start(context)
            }
        }
    }

    override fun convert(holder: BaseViewHolder, item: ThemeBean) {
        // The image address is formatted from topic_image with a fixed prefix and a .jpg suffix.
        holder.itemView.findViewById<RatioImageView>(ViewIds.theme_img).loadRound(
            String.format(
                "https://www.media.example/mobile/%s.jpg",
                item.topic_image
            )
        )
    }
}
