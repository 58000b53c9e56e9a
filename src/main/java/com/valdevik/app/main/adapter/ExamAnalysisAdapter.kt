/*
 * Shows exam analysis entries as rounded images and opens each entry's link in WebUrlActivity on
 * tap. Before a link is passed on, its prefix decides which of three ways it is handled; convert
 * only loads the image.
 */
package com.valdevik.app.main.adapter

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valdevik.app.ViewIds
import com.valdevik.app.bean.ExamAnalysisBean
import com.valdevik.app.loadRound
import com.valdevik.app.main.activity.WebUrlActivity
import com.valdevik.app.widget.RatioImageView
import com.valdevik.kaogong.R

class ExamAnalysisAdapter : BaseQuickAdapter<ExamAnalysisBean, BaseViewHolder>(R.layout.item_exam_analysis) {
    init {
        setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                // Any link that starts with http, including https links, is opened unchanged.
                if (data.get(position).link.startsWith("http")) {
                    WebUrlActivity.start(context, data.get(position).link)
                } else if (data.get(position).link.startsWith("#")) {
                    // A link that already starts with # is appended straight to the fixed mobile
                    // site base, so "#/x" becomes the base plus "#/x".
                    WebUrlActivity.start(
                        context,
                        "https://www.exam-portal.example/mobile/${data.get(position).link}",
                    )
                } else {
                    // Any other link gets "#/" inserted after the base, so "x" opens the same page
                    // as "#/x".
                    WebUrlActivity.start(
                        context,
                        "https://www.exam-portal.example/mobile/#/${data.get(position).link}",
                    )
                }
            }
        })
    }

    override fun convert(holder: BaseViewHolder, item: ExamAnalysisBean) {
        holder.itemView.findViewById<RatioImageView>(ViewIds.img_source).loadRound(item.img)
    }
}
