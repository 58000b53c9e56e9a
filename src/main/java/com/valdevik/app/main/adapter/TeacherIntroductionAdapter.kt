/*
 * Renders a teacher card with avatar, name, position title, first introduction and research
 * results, and indents each text paragraph with two leading tab characters.
 */
package com.valdevik.app.main.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valdevik.app.bean.TeacherBean
import com.valdevik.app.getTeacherImgUrl
import com.valdevik.app.empty
import com.valdevik.app.loadAvatar
import com.valdevik.kaogong.R
import kotlinx.android.synthetic.main.item_teacher_introduction.view.*

class TeacherIntroductionAdapter : BaseQuickAdapter<TeacherBean, BaseViewHolder>(R.layout.item_teacher_introduction) {
    override fun convert(helper: BaseViewHolder, item: TeacherBean) {
        // The photo field goes through getTeacherImgUrl before loadAvatar displays it.
        helper.itemView.img_avatar.loadAvatar(getTeacherImgUrl(item.speaker_introdufirstphoto))

        helper.itemView.tv_name .text = item.speaker_name
        helper.itemView.tv_desc .text = String.format("\t\t%s", item.position_title)
        helper.itemView.tv_desc2 .text = String.format("\t\t%s", item.speaker_introdufirst)
        // research_results goes through the empty extension, with a fixed fallback text, before it
        // is formatted.
        helper.itemView.tv_desc3 .text =  String.format("\t\t%s", item.research_results.empty("暂无信息"))
    }
}
