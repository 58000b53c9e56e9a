/*
 * Lists created exams. convert fills each row with the exam name, a shortened date and a fixed
 * paper icon. The adapter registers itself as its own item click listener in init, so a tap opens
 * that row's exam.
 */
package com.valdevik.app.main.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valdevik.app.ViewIds
import com.valdevik.app.bean.CreatExamBean
import com.valdevik.app.core.extension.getStringRes
import com.valdevik.app.main.activity.exam.ExamActivity
import com.valdevik.kaogong.R

class CreatHistoryAdapter : BaseQuickAdapter<CreatExamBean.Data, BaseViewHolder>(R.layout.item_exam_list), OnItemClickListener {

    init {
        setOnItemClickListener(this)
    }

    override fun convert(holder: BaseViewHolder, item: CreatExamBean.Data) {
        holder.itemView.findViewById<TextView>(ViewIds.tv_exam_title).text = item.examName
        holder.itemView.findViewById<TextView>(ViewIds.tv_time).text =
            getStringRes(R.string.updated_date).format(item.examDate.split(" ")[0])
        holder.itemView.findViewById<ImageView>(ViewIds.img_type).setImageResource(R.mipmap.ic_juan)
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // Passes 2 as the last argument, where the practice list passes 0.
        ExamActivity.startExam(context, data[position].examID, 2)
    }
}
