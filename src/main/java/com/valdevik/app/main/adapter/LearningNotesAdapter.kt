/*
 * Lists notes with their title and a shortened time, plus an edit control that opens the editor
 * for that note. The editor receives the note's id, title and body, read from the adapter's data
 * list when tapped.
 */
package com.valdevik.app.main.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valdevik.app.ViewIds
import com.valdevik.app.bean.LearningNotesBean
import com.valdevik.app.main.activity.EditNotesActivity
import com.valdevik.kaogong.R

class LearningNotesAdapter :
    BaseQuickAdapter<LearningNotesBean.Data, BaseViewHolder>(R.layout.item_learning_notes) {
    override fun convert(helper: BaseViewHolder, item: LearningNotesBean.Data) {
        helper.itemView.apply {
            findViewById<TextView>(ViewIds.tv_type_title).text = item.title
            // Only the text before the first dot is kept: "12:30:45.0" becomes "12:30:45", and a
            // value with no dot is shown whole.
            findViewById<TextView>(ViewIds.tv_time).text = item.publicDate.split(".")[0]
            findViewById<TextView>(ViewIds.tv_edit).setOnClickListener {
                // The note is looked up again through adapterPosition at click time, not taken
                // from the bound item, so it matches the row's current position.
                EditNotesActivity.start(
                    this@LearningNotesAdapter.context,
                    2,
                    data[helper.adapterPosition].notesid,
                    data[helper.adapterPosition].title,
                    data[helper.adapterPosition].body
                )
            }
        }
    }

}
