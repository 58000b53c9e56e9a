/*
 * Shows teachers in a list with the same item layout as the banner version, HomeTch2Adapter.
 * Tapping a row opens TeacherDetailActivity for that row's speaker_code.
 */
package com.valdevik.app.main.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valdevik.app.ViewIds
import com.valdevik.app.bean.TeacherBean
import com.valdevik.app.getTeacherImgUrl
import com.valdevik.app.loadRound
import com.valdevik.app.main.activity.TeacherDetailActivity
import com.valdevik.kaogong.R

class HomeTeacherAdapter : BaseQuickAdapter<TeacherBean, BaseViewHolder>(
    R.layout.sub_item_home_teacher
), OnItemClickListener {

    init {
        setOnItemClickListener(this)
    }

    override fun convert(holder: BaseViewHolder, item: TeacherBean) {
        holder.itemView.run {
            findViewById<ImageView>(ViewIds.img_home_teacher).loadRound(
                this@HomeTeacherAdapter.getTeacherImgUrl(item.speaker_introdufirstphoto)
            )
            holder.setText(R.id.tv_teacher_name, item.speaker_name)
            findViewById<TextView>(ViewIds.tv_teacher_des).text = item.speaker_Introdufirst
        }
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // The position is read against the adapter's current data list, so it must still be in
        // range when the click arrives.
        TeacherDetailActivity.start(context, data[position].speaker_code)
    }

}
