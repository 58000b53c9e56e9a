/*
 * Lists practice exams with their name and online date. A click listener set in init opens the
 * tapped row's exam by its exam_id, passing 0 as the last argument.
 */
package com.valdevik.app.main.adapter

import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valdevik.app.ViewIds
import com.valdevik.app.bean.ExamListBean
import com.valdevik.app.main.activity.exam.ExamActivity
import com.valdevik.kaogong.R

class DailyPraticeAdapter : BaseQuickAdapter<ExamListBean, BaseViewHolder>(R.layout.item_daily_practice) {
    init {
        setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                // The click position indexes the adapter's current data list, so that list must
                // still match the rows on screen.
                ExamActivity.startExam(context, data.get(position).exam_id, 0)
            }

        })
    }

    override fun convert(holder: BaseViewHolder, item: ExamListBean) {
        holder.itemView.findViewById<TextView>(ViewIds.tv_type_title).text = item.exam_name
        holder.itemView.findViewById<TextView>(ViewIds.tv_time).text = String.format("上线日期：%s", item.exam_date)

    }
}
