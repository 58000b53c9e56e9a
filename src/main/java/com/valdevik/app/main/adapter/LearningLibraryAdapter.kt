/*
 * Shows textbook entries as rows with name, ISBN, press, author, publication time and a rounded
 * cover image. Tapping a row opens the detail screen for that textbook. The click handler is
 * registered once in init and looks up the bean by position when tapped, instead of capturing it
 * while binding.
 */
package com.valdevik.app.main.adapter

import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valdevik.app.ViewIds
import com.valdevik.app.bean.LearningLibraryBean
import com.valdevik.app.loadRound
import com.valdevik.app.main.activity.LearningLibraryDetailActivity
import com.valdevik.kaogong.R

class LearningLibraryAdapter : BaseQuickAdapter<LearningLibraryBean, BaseViewHolder>(R.layout.item_learning_library) {
    override fun convert(helper: BaseViewHolder, item: LearningLibraryBean) {
        helper.itemView.apply {
            findViewById<TextView>(ViewIds.tv_type_title).text = item.textbook_name
            // With %s, a null isbn would appear as the literal text null after the prefix.
            findViewById<TextView>(ViewIds.tv_isbn).text =
                String.format("ISBN：%s", item.isbn)
            findViewById<TextView>(ViewIds.tv_press).text = item.press
            findViewById<TextView>(ViewIds.tv_other).text = item.author
            findViewById<TextView>(ViewIds.tv_time).text =
                String.format("出版时间：%s", item.publication_time)
            val img: ImageView = findViewById(ViewIds.img)
            // The cover comes from the texbook_image field and is drawn with rounded corners by
            // loadRound.
            img.loadRound(item.texbook_image)
        }

    }

    init {
        // This one listener serves all rows, because getItem(position) resolves the entry at the
        // moment of the tap.
        setOnItemClickListener { _, _, position ->
            val bean = getItem(position)
            LearningLibraryDetailActivity.start(context, bean.textbook_code, bean.textbook_name)
        }
    }
}
