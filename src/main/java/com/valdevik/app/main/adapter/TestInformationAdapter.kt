/*
 * Renders a foldable sticky-section list with QMUI. Each section has a TestInformationHeadBean
 * header that shows a title and an arrow, and TestInformationSectionBean items that show content
 * text. Tapping a header's title toggles that section's fold state through the base adapter's
 * toggleFold.
 */
package com.valdevik.app.main.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.qmuiteam.qmui.widget.section.QMUIDefaultStickySectionAdapter
import com.qmuiteam.qmui.widget.section.QMUIStickySectionAdapter
import com.qmuiteam.qmui.widget.section.QMUISection
import com.valdevik.app.bean.TestInformationHeadBean
import com.valdevik.app.bean.TestInformationSectionBean
import com.valdevik.kaogong.R

class TestInformationAdapter :
    QMUIDefaultStickySectionAdapter<TestInformationHeadBean, TestInformationSectionBean>() {
    /**
     * Holds only the most recently inflated header view, since each new header holder overwrites
     * it.
     */
    private var headView: View? = null

    /**
     * Item views work the same way: only the last one inflated is kept here.
     */
    private var contentView: View? = null


    override fun onCreateSectionHeaderViewHolder(viewGroup: ViewGroup): QMUIStickySectionAdapter.ViewHolder {
        // Passing the parent with attachToRoot false keeps its layout params and leaves attaching
        // the view to the list.
        headView = LayoutInflater.from(viewGroup.context).inflate(
            R.layout.item_test_infomation_head, viewGroup, false
        )
        return QMUIStickySectionAdapter.ViewHolder(headView)
    }

    override fun onCreateSectionItemViewHolder(viewGroup: ViewGroup): QMUIStickySectionAdapter.ViewHolder {
        contentView = LayoutInflater.from(viewGroup.context).inflate(
            R.layout.item_test_infomation_content, viewGroup, false
        )
        return QMUIStickySectionAdapter.ViewHolder(contentView)
    }

    override fun onBindSectionHeader(
        holder: QMUIStickySectionAdapter.ViewHolder,
        position: Int,
        section: QMUISection<TestInformationHeadBean, TestInformationSectionBean>
    ) {
        val titleView = holder.itemView.findViewById<TextView>(R.id.tv_type_title)
        val arrowView = holder.itemView.findViewById<ImageView>(R.id.mArrowView)
        titleView.text = section.header.title
        // The arrow angle is chosen from section.isFold: 0 degrees when it is true, 90 degrees
        // otherwise.
        arrowView.rotation = if (section.isFold) 0f else 90f
        // The listener is set on the title only, so taps elsewhere on the header do not fold the
        // section.
        titleView.setOnClickListener {
            // a sticky header copy has no adapter position of its own, so the bound one is used
            val adapterPosition =
                if (holder.isForStickyHeader) position else holder.adapterPosition
            this@TestInformationAdapter.toggleFold(adapterPosition, false)
        }
    }

    override fun onBindSectionItem(
        holder: QMUIStickySectionAdapter.ViewHolder,
        position: Int,
        section: QMUISection<TestInformationHeadBean, TestInformationSectionBean>,
        itemIndex: Int
    ) {
        // R.id.tv_content must exist in item_test_infomation_content, or findViewById returns null
        // and setting the text fails.
        val textView = holder.itemView.findViewById<TextView>(R.id.tv_content)
        // itemIndex indexes the item within the section, not the adapter position.
        textView.text = section.getItemAt(itemIndex).content

    }


}
