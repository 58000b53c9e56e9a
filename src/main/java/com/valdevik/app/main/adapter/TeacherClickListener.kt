/*
 * Opens the detail page for the teacher bound to a banner page, using the stored holder's item
 * view as the Context.
 */
package com.valdevik.app.main.adapter

import android.view.View
import com.zhpan.bannerview.BaseViewHolder
import com.valdevik.app.bean.TeacherBean
import com.valdevik.app.main.activity.TeacherDetailActivity

internal class TeacherClickListener(
    val holder: BaseViewHolder<*>,
    val bean: TeacherBean
) : View.OnClickListener {

    override fun onClick(view: View?) {
        val context = holder.itemView.context
        TeacherDetailActivity.start(context, bean.speaker_code)
    }

}
