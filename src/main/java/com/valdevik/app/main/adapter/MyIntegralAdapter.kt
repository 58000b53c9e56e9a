/*
 * Shows point-earning items, each with its title and today's count against its limit.
 */
package com.valdevik.app.main.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valdevik.app.ViewIds
import com.valdevik.app.bean.IntegralBean
import com.valdevik.kaogong.R

class MyIntegralAdapter : BaseQuickAdapter<IntegralBean, BaseViewHolder>(R.layout.item_integral) {

    override fun convert(holder: BaseViewHolder, item: IntegralBean) {
        holder.itemView.apply {
            findViewById<TextView>(ViewIds.tv_type_title).text = item.title
            // For example, num 3 and limit 10 show the label with "3/10" inside the full-width
            // brackets.
            findViewById<TextView>(ViewIds.tv_num).text =
                String.format("今日获得（%s/%s）", item.num, item.limit)

        }
    }
}
