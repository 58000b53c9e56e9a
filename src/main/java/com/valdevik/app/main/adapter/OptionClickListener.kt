/*
 * Handles a click on one option row, recording the choice in the item's choosePositionList and
 * swapping marker images to match. Single-choice types replace the previous choice; all other
 * types toggle this option.
 */
package com.valdevik.app.main.adapter

import android.view.View
import android.widget.ImageView
import com.valdevik.app.bean.ExamBean.Children
import com.valdevik.kaogong.R

class OptionClickListener(
    private val index: Int,
    private val adapter: ExamAdapter,
    private val children: Children,
    private val imageViews: ArrayList<ImageView>,
    private val imgResList: ArrayList<Int>
) :View.OnClickListener{
    override fun onClick(v: View) {
        // these question types allow only one selected option
        if (children.basic == "1" || children.basic == "5" || children.basic == "7") {
            adapter.applyImages(imageViews, imgResList)
            children.choosePositionList.clear()

            imageViews[index].setImageResource(R.mipmap.dadui)
            children.choosePositionList.add(index)
        } else {
            // A chosen option is removed and gets its letter image back, an unchosen one is added
            // and marked, so each index appears at most once.
            if (children.choosePositionList.contains(index)) {

                children.choosePositionList.remove(index)

                imageViews[index].setImageResource(imgResList[index])
            } else {

                imageViews[index].setImageResource(R.mipmap.dadui)
                children.choosePositionList.add(index)
            }
        }
    }

}
