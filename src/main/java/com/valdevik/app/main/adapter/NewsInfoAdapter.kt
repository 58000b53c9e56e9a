/*
 * Binds news-style list rows in one of three modes set by a type string, and opens a preview or
 * detail screen on tap. The same type field drives both convert, which picks each row's title,
 * icon and visible sections, and the click listener, which picks where a tap goes. In info mode a
 * tap first sends a study-record request through launchNet with InfoCallback, then opens the file
 * preview. Each item's is_collect flag sets the look of the collect button.
 */
package com.valdevik.app.main.adapter

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.blankj.utilcode.util.ColorUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valdevik.app.ViewIds
import com.valdevik.app.api.NewsApi
import com.valdevik.app.bean.NewsBean
import com.valdevik.app.core.RetrofitClient
import com.valdevik.app.core.base.FilePreviewActivity
import com.valdevik.app.core.extension.launchNet
import com.valdevik.app.main.activity.ExamNewsDetailActivity
import com.valdevik.kaogong.R

class NewsInfoAdapter : BaseQuickAdapter<NewsBean, BaseViewHolder>(R.layout.item_news) {
    /**
     * Read at bind time and at tap time; a value outside the three listed leaves rows with only
     * the date and collect state set, and taps on them do nothing.
     */
    private var type = "info"//info 信息 zkgw 招考官网，zkzx 招考资讯

    init {
        // Only info and zkzx rows react to a tap; position indexes the adapter's current data
        // list.
        setOnItemClickListener { adapter, view, position ->
            if (type == "info") {
                // The record request starts without waiting for its result before the preview
                // opens.
                addStudyRecord(data[position].learning_id)
                FilePreviewActivity.start(context, data[position].resource_url, data[position].learning_name)
            } else if (type == "zkzx") {
                ExamNewsDetailActivity.start(context, data[position].recruitment_id)
            }
        }
        // Taps on the collect button go to a child-click listener set by the adapter's owner, not
        // to the item listener above.
        addChildClickViewIds(R.id.ll_collect)
    }


    private fun addStudyRecord(learningId: String) {
        launchNet(RetrofitClient.getInstance().create(NewsApi::class.java).addStudyInfoRecord(learningId), InfoCallback())
    }


    /**
     * Call before data is bound; rows already on screen show a new mode only after they are
     * rebound.
     */
    fun setType(type: String) {
        this.type = type
    }

    override fun convert(holder: BaseViewHolder, item: NewsBean) {
        // Shown in every mode, including unrecognised ones.
        holder.itemView.findViewById<TextView>(ViewIds.tv_time).text = String.format("上线日期：%s", item.update_time)
        if (type == "info") {
            holder.itemView.findViewById<TextView>(ViewIds.tv_type_title).text = item.learning_name
            holder.itemView.findViewById<ImageView>(ViewIds.img_icon).setImageResource(R.mipmap.ic_xxzl)
        } else if (type == "zkzx") {
            holder.itemView.findViewById<TextView>(ViewIds.tv_type_title).text = item.recruitment_title
            holder.itemView.findViewById<ImageView>(ViewIds.img_icon).setImageResource(R.mipmap.ic_zkzx)
        } else if (type == "zkgw") {
            // Only the zkgw branch changes these visibilities: it shows the website block and
            // hides the bottom bar and the divider.
            holder.itemView.findViewById<LinearLayout>(ViewIds.ll_zkgw).visibility = View.VISIBLE
            holder.itemView.findViewById<LinearLayout>(ViewIds.ll_bottom).visibility = View.GONE
            holder.itemView.findViewById<View>(ViewIds.line).visibility = View.GONE
            holder.itemView.findViewById<TextView>(ViewIds.tv_type_title).text = item.official_name
            holder.itemView.findViewById<TextView>(ViewIds.tv_area).text = String.format("省份：%s \t\t 城市：%s", item.official_province, item.official_city)
            holder.itemView.findViewById<TextView>(ViewIds.tv_url).text = item.official_website
            holder.itemView.findViewById<ImageView>(ViewIds.img_icon).setImageResource(R.mipmap.ic_zkgw)
        }

        // Only the exact string "1" counts as collected; any other value, null included, gets the
        // uncollected styling.
        if (item.is_collect == "1") {
            holder.itemView.findViewById<LinearLayout>(ViewIds.ll_collect).setBackgroundResource(R.drawable.corners_6_main)
            holder.itemView.findViewById<TextView>(ViewIds.tv_collect).text = "已收藏"
            holder.itemView.findViewById<TextView>(ViewIds.tv_collect).setTextColor(ColorUtils.getColor(R.color.white))
            holder.itemView.findViewById<ImageView>(ViewIds.img_collect).setImageResource(R.mipmap.ic_news_collect_true)
        } else {
            holder.itemView.findViewById<LinearLayout>(ViewIds.ll_collect).setBackgroundResource(R.drawable.shape_6_main)
            holder.itemView.findViewById<TextView>(ViewIds.tv_collect).text = "收藏"
            holder.itemView.findViewById<TextView>(ViewIds.tv_collect).setTextColor(ColorUtils.getColor(R.color.colorMain))
            holder.itemView.findViewById<ImageView>(ViewIds.img_collect).setImageResource(R.mipmap.ic_news_collect)
        }
    }
}
