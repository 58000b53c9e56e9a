/*
 * Binds collected items into rows whose title, icon and date label depend on two string flags, and
 * opens the item's content when a row is tapped. setSourceAndMode sets sourceType and displayMode,
 * which both convert and the click listener read. It does not refresh the list, so rows already
 * bound keep their old labels until they are bound again. For "xxzl" a tap first sends a study
 * record request and then opens a file preview; for "zkzx" it opens a web page built from the
 * row's recruitment id.
 */
package com.valdevik.app.main.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valdevik.app.ViewIds
import com.valdevik.app.ToastDialogCallback
import com.valdevik.app.api.NewsApi
import com.valdevik.app.bean.NewsBean
import com.valdevik.app.core.RetrofitClient
import com.valdevik.app.core.base.FilePreviewActivity
import com.valdevik.app.core.extension.launchNet
import com.valdevik.app.main.activity.WebUrlActivity
import com.valdevik.kaogong.R

/**
 * 收藏时事适配器
 */
class CollectionNewsAdapter : BaseQuickAdapter<NewsBean, BaseViewHolder>(R.layout.item_collect_news) {

    /**
     * Defaults to "xxzl"; the click handler acts on "xxzl" and "zkzx", the values convert binds.
     */
    private var sourceType: String = "xxzl"
    /**
     * "0" selects the cancel-collection label with collect_time; any other value selects the
     * continue-learning label with update_time.
     */
    private var displayMode: String = "0"

    init {
        setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                //xxzl 学习资料 zkzx 考公资讯
                if (sourceType == "xxzl") {
                    // The record request is issued before the preview opens; a sourceType other
                    // than the two handled values makes the tap do nothing.
                    addStudyRecord(data[position].learning_id)
                    FilePreviewActivity.start(context, data[position].resource_url, data[position].learning_name)
                } else if (sourceType == "zkzx") {
                    // The recruitment id is appended unchanged as the id query parameter.
                    WebUrlActivity.start(context, "https://www.app-host.example/mobile/#pages/details/information_detail?id=" + data[position].recruitment_id)
                }
            }
        })
        // Registers the cancel/continue text for child-click callbacks, which are delivered
        // separately from this row click.
        addChildClickViewIds(R.id.tv_cancel_collect)
    }

    fun setSourceAndMode(source: String, type: String) {
        this.sourceType = source
        this.displayMode = type
    }

    override fun convert(holder: BaseViewHolder, item: NewsBean) {
        // Example: after setSourceAndMode("zkzx", "1"), a row shows the continue-learning label,
        // update_time, recruitment_title and the ic_zkzx icon.
        if (displayMode == "0") {
            holder.itemView.findViewById<TextView>(ViewIds.tv_cancel_collect).text = "取消收藏"
            holder.itemView.findViewById<TextView>(ViewIds.tv_time).text = String.format("收藏日期：%s", item.collect_time)
        } else {
            holder.itemView.findViewById<TextView>(ViewIds.tv_cancel_collect).text = "继续学习"
            holder.itemView.findViewById<TextView>(ViewIds.tv_time).text = String.format("上线日期：%s", item.update_time)
        }

        // For any other source value, neither the title nor the icon is set in this call.
        if (sourceType == "xxzl") {
            holder.itemView.findViewById<TextView>(ViewIds.tv_type_title).text = item.learning_name
            holder.itemView.findViewById<ImageView>(ViewIds.img_icon).setImageResource(R.mipmap.ic_xxzl)
        } else if (sourceType == "zkzx") {
            holder.itemView.findViewById<TextView>(ViewIds.tv_type_title).text = item.recruitment_title
            holder.itemView.findViewById<ImageView>(ViewIds.img_icon).setImageResource(R.mipmap.ic_zkzx)
        }
    }

    private fun addStudyRecord(learningId: String) {
        // Builds the NewsApi service from the RetrofitClient instance on every call.
        launchNet(RetrofitClient.getInstance().create(NewsApi::class.java).addStudyInfoRecord(learningId), NewsCallback())
    }

    /**
     * onSuccess takes no action on the returned string.
     */
    class NewsCallback : ToastDialogCallback<String>() {
        override fun onSuccess(result: String) {

        }
    }
}
