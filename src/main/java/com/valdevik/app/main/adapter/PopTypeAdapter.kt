/*
 * Shows each ZtjsBean.Data row as just its type_name in the tv text view of item_pop_type; the
 * adapter sets no click listener of its own.
 */
package com.valdevik.app.main.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valdevik.app.ViewIds
import com.valdevik.app.bean.ZtjsBean
import com.valdevik.kaogong.R

class PopTypeAdapter : BaseQuickAdapter<ZtjsBean.Data, BaseViewHolder>(R.layout.item_pop_type) {
    override fun convert(helper: BaseViewHolder, item: ZtjsBean.Data) {
        helper.itemView.findViewById<TextView>(ViewIds.tv).text = item.type_name
    }

}
