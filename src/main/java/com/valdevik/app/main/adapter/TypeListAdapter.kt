/*
 * Lists subjects by firstSubject, with the adapter acting as its own click listener. A tap stores
 * the chosen subject in AppSettings and closes SubjectActivity.
 */
package com.valdevik.app.main.adapter

import android.view.View
import com.blankj.utilcode.util.ActivityUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valdevik.app.AppSettings
import com.valdevik.app.bean.HomeClassicBean
import com.valdevik.app.main.activity.SubjectActivity
import com.valdevik.kaogong.R

class TypeListAdapter : BaseQuickAdapter<HomeClassicBean, BaseViewHolder>(R.layout.item_type_list),
    OnItemClickListener {
    init {
        setOnItemClickListener(this)
    }

    override fun convert(holder: BaseViewHolder, item: HomeClassicBean) {
        holder.setText(R.id.tv_type_title, item.firstSubject)
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // album is written to both typeCode and typeCode2, and firstSubject to typeText, before
        // SubjectActivity is finished, so the settings are already updated when it closes.
        AppSettings.typeCode = data[position].album
        AppSettings.typeCode2 = data[position].album
        AppSettings.typeText = data[position].firstSubject
        ActivityUtils.finishActivity(SubjectActivity::class.java)

    }
}
