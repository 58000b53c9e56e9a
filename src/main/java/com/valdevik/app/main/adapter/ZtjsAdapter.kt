/*
 * Lists ZtjsBean.Data entries by type_name, and a tap opens ZtjsExamActivity with that entry's
 * type_code and type_name.
 */
package com.valdevik.app.main.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valdevik.app.bean.ZtjsBean
import com.valdevik.app.main.activity.ZtjsExamActivity
import com.valdevik.kaogong.R

class ZtjsAdapter : BaseQuickAdapter<ZtjsBean.Data, BaseViewHolder>(R.layout.item_ztjs2) {
    override fun convert(holder: BaseViewHolder, item: ZtjsBean.Data) {
        bindTitle(holder,item)
    }

    private fun bindTitle(holder: BaseViewHolder, data: ZtjsBean.Data) {
        holder.setText(R.id.tv_title, data.type_name)
    }

    init {
        // The click reads from data at click time, so it uses whatever list the adapter holds at
        // that moment.
        setOnItemClickListener { adapter, view, position ->
            ZtjsExamActivity.start(context, data[position].type_code, data[position].type_name)
        }
    }
}
