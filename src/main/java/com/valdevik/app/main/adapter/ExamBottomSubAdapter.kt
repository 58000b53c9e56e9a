/*
 * Binds a simple string list where every row's ll_dtk text is set to the fixed "10", whatever the
 * bound item contains.
 */
package com.valdevik.app.main.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valdevik.app.ViewIds
import com.valdevik.kaogong.R

class ExamBottomSubAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_exam_bottomsheet_sub) {
    override fun convert(helper: BaseViewHolder, item: String) {
        helper.itemView.findViewById<TextView>(ViewIds.ll_dtk).text = "10"
    }
}
