/*
 * Shows red pavilion entries with an image, province and name. The adapter registers itself as its
 * own item click listener in init, so a tap on any row opens the detail screen for that row.
 */
package com.valdevik.app.main.adapter

import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valdevik.app.ViewIds
import com.valdevik.app.bean.RedPavilionBean
import com.valdevik.app.load
import com.valdevik.app.main.activity.RedPavilionDetailActivity
import com.valdevik.app.widget.RatioImageView
import com.valdevik.kaogong.R

class RedPavilionAdapter : BaseQuickAdapter<RedPavilionBean, BaseViewHolder>(R.layout.item_red_pavilion),
    OnItemClickListener {
    init {
        setOnItemClickListener(this)
    }

    override fun convert(holder: BaseViewHolder, item: RedPavilionBean) {
        // The image address is built by putting red_image into a fixed jpg template, with no check
        // on the value first.
        holder.itemView.findViewById<RatioImageView>(ViewIds.img).load(
            String.format("http://media.example/%s.jpg", item.red_image)
        )
        holder.itemView.findViewById<TextView>(ViewIds.tv_address).text = item.province
        holder.itemView.findViewById<TextView>(ViewIds.tv_name).text = item.red_pavilionname
    }

    /**
     * position indexes the adapter's data list as it is at tap time, passing that entry's name,
     * image and contents on.
     */
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        RedPavilionDetailActivity.start(
            context,
            data[position].red_pavilionname,
            data[position].red_image, data[position].red_contents
        )
    }
}
