/*
 * Binds one history category per row: an optional HTML header, the category name, up to four
 * course cards taken from the item's list, and a link to the full category. convert fills parallel
 * lists of cards, images and titles by index into item.list. It shows only as many cards and card
 * rows as there are courses. Each card opens VideoActivity and the more link opens
 * MorePartsHistoryActivity. Every visibility is set again on each bind, so a recycled holder keeps
 * no layout state from an earlier row.
 */
package com.valdevik.app.main.adapter

import android.text.Html
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valdevik.app.ViewIds
import com.valdevik.app.bean.PartsHistoryBean
import com.valdevik.app.getImgUrl
import com.valdevik.app.loadRound
import com.valdevik.app.main.activity.MorePartsHistoryActivity
import com.valdevik.app.main.activity.VideoActivity
import com.valdevik.app.widget.RatioImageView
import com.valdevik.kaogong.R

class PartsHistoryAdapter :
    BaseQuickAdapter<PartsHistoryBean.Data, BaseViewHolder>(R.layout.item_parts_history) {
    override fun convert(helper: BaseViewHolder, item: PartsHistoryBean.Data) {
        // type_into is parsed by Html.fromHtml, so any other tags in it render as markup; an empty
        // or null value hides the whole info block instead.
        if (TextUtils.isEmpty(item.type_into)) {
            helper.itemView.findViewById<RelativeLayout>(ViewIds.rl_info).visibility = View.GONE
        } else {
            helper.itemView.findViewById<RelativeLayout>(ViewIds.rl_info).visibility =
                View.VISIBLE

            // Text inside <i> tags is shown in yellow
            val html =
                item.type_into.replace("<i>", "<i><font color=" + "\"" + "#FCFF00" + "\"" + ">")
                    .replace("</i>", "</font></i>")
            helper.itemView.findViewById<TextView>(ViewIds.tv_type_title).text =
                Html.fromHtml(html)
        }
        helper.setText(R.id.tv_type_name, item.type_name)
        // Both card rows are hidden first and shown again by count: no courses shows neither, one
        // or two show layout1, three or more show both; with three, card4 stays as an invisible
        // slot.
        helper.itemView.findViewById<LinearLayout>(ViewIds.layout1).visibility = View.GONE
        helper.itemView.findViewById<LinearLayout>(ViewIds.layout2).visibility = View.GONE
        if (item.list.isNotEmpty()) {
            helper.itemView.findViewById<LinearLayout>(ViewIds.layout1).visibility = View.VISIBLE
        }
        if (item.list.size > 2) {
            helper.itemView.findViewById<LinearLayout>(ViewIds.layout2).visibility = View.VISIBLE
        }
        // Index i in cards, images and imgTitles is the same slot and maps to item.list[i];
        // courses past the fourth are not shown.
        val cards = arrayListOf(
            helper.itemView.findViewById<RelativeLayout>(ViewIds.cardView1),
            helper.itemView.findViewById<RelativeLayout>(ViewIds.cardView2),
            helper.itemView.findViewById<RelativeLayout>(ViewIds.cardView3),
            helper.itemView.findViewById<RelativeLayout>(ViewIds.cardView4)
        )
        val images = arrayListOf(
            helper.itemView.findViewById<RatioImageView>(ViewIds.img_course1),
            helper.itemView.findViewById<RatioImageView>(ViewIds.img_course2),
            helper.itemView.findViewById<RatioImageView>(ViewIds.img_course3),
            helper.itemView.findViewById<RatioImageView>(ViewIds.img_course4)
        )
        val imgTitles = arrayListOf(
            helper.itemView.findViewById<TextView>(ViewIds.tv_course_img_title1),
            helper.itemView.findViewById<TextView>(ViewIds.tv_course_img_title2),
            helper.itemView.findViewById<TextView>(ViewIds.tv_course_img_title3),
            helper.itemView.findViewById<TextView>(ViewIds.tv_course_img_title4)
        )
        // Cards beyond the list size are hidden below, so a recycled holder shows no earlier
        // item's image and title there.
        images.forEachIndexed { i, view ->
            if (i < item.list.size) {
                view.loadRound(getImgUrl(item.list[i].course_image))
            }
        }
        imgTitles.forEachIndexed { i, view ->
            if (i < item.list.size) {
                view.text = item.list[i].course_name
            }
        }
        // INVISIBLE rather than GONE keeps an empty slot's space, so the shown cards keep their
        // places in the row.
        cards.forEachIndexed { index, view ->
            view.visibility = if (index < item.list.size) View.VISIBLE else View.INVISIBLE
            view.setOnClickListener {
                // The listener is set on every slot, so the index is checked again here and a tap
                // never reads past the list.
                if (index < item.list.size) {
                    VideoActivity.start(
                        context,
                        item.list[index].course_id,
                        item.list[index].course_image
                    )
                }
            }
        }
        helper.itemView.findViewById<LinearLayout>(ViewIds.ll_more).setOnClickListener {
            MorePartsHistoryActivity.start(context, item.type_code, item.type_name)
        }
    }


}
