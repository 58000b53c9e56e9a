/*
 * Binds each TeacherBean to a teacher list row with the name, the first intro line, an optional
 * research-area line and a rounded photo. A tap opens TeacherDetailActivity with the tapped item's
 * speaker_code.
 */
package com.valdevik.app.main.adapter

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valdevik.app.ViewIds
import com.valdevik.app.bean.TeacherBean
import com.valdevik.app.getTeacherImgUrl
import com.valdevik.app.loadRound
import com.valdevik.app.main.activity.TeacherDetailActivity
import com.valdevik.kaogong.R

class TeacherListAdapter :
    BaseQuickAdapter<TeacherBean, BaseViewHolder>(R.layout.item_teacher_list) {
    init {
        setOnItemClickListener { adapter, view, position ->
            TeacherDetailActivity.start(context, data[position].speaker_code)
        }
    }

    override fun convert(helper: BaseViewHolder, item: TeacherBean) {
        helper.itemView.findViewById<TextView>(ViewIds.tv_type_title).text = item.speaker_name
        helper.itemView.findViewById<TextView>(ViewIds.tv_zhiwu).text =
            item.speaker_introdufirst

        // Both branches set visibility because rows are recycled, and without the else a row that
        // once showed a research area would keep showing it. For example, research_areas "X" shows
        // "研究领域：X", while null or empty hides the line.
        if (!TextUtils.isEmpty(item.research_areas)) {
            helper.itemView.findViewById<TextView>(ViewIds.tv_yjly).visibility = View.VISIBLE
            helper.itemView.findViewById<TextView>(ViewIds.tv_yjly).text =
                String.format("研究领域：%s", item.research_areas)
        }else{
            helper.itemView.findViewById<TextView>(ViewIds.tv_yjly).visibility=View.GONE
        }

        // The photo address comes from getTeacherImgUrl applied to speaker_introdufirstphoto.
        helper.itemView.findViewById<ImageView>(ViewIds.img_course).loadRound(
            getTeacherImgUrl(
                item.speaker_introdufirstphoto
            ),
            R.color.transparent
        )
    }
}
