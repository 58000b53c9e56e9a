/*
 * Lists course categories as checkboxes whose checked state is kept in each CourseTypeBean's
 * is_sel, so the selection lives in the data list and not in the views.
 */
package com.valdevik.app.main.adapter

import android.view.View
import android.widget.CheckBox
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valdevik.app.bean.CourseTypeBean
import com.valdevik.kaogong.R
import kotlinx.android.synthetic.main.item_search_classify.view.*

class SearchTypeAdapter : BaseQuickAdapter<CourseTypeBean, BaseViewHolder>(R.layout.item_search_classify), OnItemClickListener {


    init {
        setOnItemClickListener(this)
    }

    override fun convert(helper: BaseViewHolder, item: CourseTypeBean) {
        helper.itemView.cb.text = item.title
        helper.itemView.cb.isChecked = item.is_sel
        // Each bind replaces the earlier listener. The new one writes the box's state back to the
        // bean at the holder's current position, so convert restores it when the row is rebound.
        helper.itemView.cb.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                data[helper.adapterPosition].apply {
                    is_sel = (v as CheckBox).isChecked
                }
            }

        })
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
    }



}
