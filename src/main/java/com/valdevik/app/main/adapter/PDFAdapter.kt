/*
 * Lists course documents and opens each one in a file preview when tapped. A row counts as a PPT
 * when cwppt_url is non-empty and as a PDF otherwise, and convert and the click listener both
 * apply that same test.
 */
package com.valdevik.app.main.adapter

import android.text.TextUtils
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valdevik.app.ViewIds
import com.valdevik.app.bean.PDFBean
import com.valdevik.app.core.base.FilePreviewActivity
import com.valdevik.kaogong.R

class PDFAdapter : BaseQuickAdapter<PDFBean, BaseViewHolder>(R.layout.item_course_pdf) {

    init {
        setOnItemClickListener { adapter, view, position ->
            val url: String
            val name: String
            // The URL is built on a fixed base: an empty cwppt_url puts cpdf_url into the PDF
            // folder with a .pdf suffix, while a cwppt_url of "abc" gives abc.pptx in the PPT
            // folder.
            if (TextUtils.isEmpty(data[position].cwppt_url)) {
                url = String.format("http://docs.example/dmt/PDF/%s.pdf", data[position].cpdf_url)
            } else {
                url = String.format("http://docs.example/dmt/PPT/%s.pptx", data[position].cwppt_url)
            }
            // The preview title prefers pdf_name and falls back to ppt_name, whichever URL was
            // chosen.
            name = if (!TextUtils.isEmpty(data[position].pdf_name)) data[position].pdf_name else data[position].ppt_name
            FilePreviewActivity.start(context, url, name)
        }
    }

    override fun convert(holder: BaseViewHolder, item: PDFBean) {
        // The row title has no such fallback, so a PPT row shows ppt_name even when pdf_name is
        // set.
        if (TextUtils.isEmpty(item.cwppt_url)) {
            holder.itemView.findViewById<TextView>(ViewIds.tv_type_title).text = item.pdf_name
            holder.itemView.findViewById<ImageView>(ViewIds.img_play_position).setImageResource(R.mipmap.ic_pdf)
        } else {
            holder.itemView.findViewById<TextView>(ViewIds.tv_type_title).text = item.ppt_name
            holder.itemView.findViewById<ImageView>(ViewIds.img_play_position).setImageResource(R.mipmap.ic_ppt)
        }
    }
}
