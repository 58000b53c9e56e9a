/*
 * Lists history entries by redhistory_name. The adapter registers itself as its own click
 * listener. A tap opens HistoryTodayPlayActivity with the tapped row's name, rid converted to a
 * string, image and play URL.
 */
package com.valdevik.app.main.adapter

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valdevik.app.bean.HistoryDayBean
import com.valdevik.app.main.HistoryTodayPlayActivity
import com.valdevik.kaogong.R

class HistoryTodayAdapter : BaseQuickAdapter<HistoryDayBean.Data, BaseViewHolder>(R.layout.item_history_today),
        OnItemClickListener {


    init {
        setOnItemClickListener(this)
    }

    override fun convert(helper: BaseViewHolder, item: HistoryDayBean.Data) {
        helper.setText(R.id.tv_type_title, item.redhistory_name)
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        HistoryTodayPlayActivity.launch(context, data[position].redhistory_name,
                data[position].rid.toString(), data[position].red_image,data[position].redplay_url)
    }
}
