/*
 * Lists exams the user has saved, showing name and saved date. A row tap opens PrepareExamAntivity
 * with that exam's exam_id. Taps on the cancel-save button go to a child-click listener set by the
 * owning screen.
 */
package com.valdevik.app.main.adapter

import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valdevik.app.ViewIds
import com.valdevik.app.bean.ExamListBean
import com.valdevik.app.main.activity.exam.PrepareExamAntivity
import com.valdevik.kaogong.R

class CollectionExamAdapter : BaseQuickAdapter<ExamListBean, BaseViewHolder>(R.layout.item_collect_exam) {
    init {
        setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                PrepareExamAntivity.Launcher.start(context, data[position].exam_id)

            }
        })
        // Registers the button so its taps reach the owner's child-click listener instead of the
        // row's click listener.
        addChildClickViewIds(R.id.tv_cancel_collect);
    }

    override fun convert(holder: BaseViewHolder, item: ExamListBean) {
        holder.itemView.findViewById<TextView>(ViewIds.tv_exam_title).text = item.exam_name
        holder.itemView.findViewById<TextView>(ViewIds.tv_time).text = String.format("收藏日期：%s", item.collect_date)
    }
}
