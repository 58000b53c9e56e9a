/*
 * Lists AddressBean entries for a pop-up, showing only each entry's province in the tv_keyword
 * text view; the adapter sets no click listener of its own.
 */
package com.valdevik.app.main.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valdevik.app.ViewIds
import com.valdevik.app.bean.AddressBean
import com.valdevik.kaogong.R

class PopAddressAdapter:BaseQuickAdapter<AddressBean, BaseViewHolder>(R.layout.item_pop_address) {
    override fun convert(holder: BaseViewHolder, item: AddressBean) {
        holder.itemView.findViewById<TextView>(ViewIds.tv_keyword).text = item.province
    }
}
