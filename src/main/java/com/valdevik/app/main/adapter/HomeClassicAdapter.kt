/*
 * Lists subject categories with totals summed from three video variants plus PPT and PDF counts. A
 * tap either opens that category's list or, in select mode, acts as a picker. In select mode it
 * writes the choice into AppSettings and closes HomeClassicActivity, so the caller reads the
 * result from those shared settings.
 */
package com.valdevik.app.main.adapter

import com.blankj.utilcode.util.ActivityUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valdevik.app.AppSettings
import com.valdevik.app.bean.HomeClassicBean
import com.valdevik.app.main.activity.ClassicListActivity
import com.valdevik.app.main.activity.HomeClassicActivity
import com.valdevik.kaogong.R
import android.view.View

class HomeClassicAdapter : BaseQuickAdapter<HomeClassicBean, BaseViewHolder>(
    R.layout.item_classification_navigation
), OnItemClickListener {

    /**
     * Starts false, and enableSelectMode only ever sets it true; it must be set before the user
     * taps for picker behaviour.
     */
    private var selectMode = false

    init {
        setOnItemClickListener(this)
    }

    override fun convert(holder: BaseViewHolder, item: HomeClassicBean) {
        with(holder) {
            setText(R.id.tv_time, item.firstSubject)
            // Course count adds the A, B and C video counts, e.g. 2 + 3 + 1 shows "6"; the next
            // two rows sum durations and lengths the same way.
            setText(R.id.tv_course_num, (item.videoACount + item.videoBCount + item.videoCCount).toString())
            setText(R.id.tv_course_time, (item.videoA + item.videoB + item.videoC).toString())
            setText(R.id.tv_ppt_num, item.ppt.toString())
            setText(R.id.tv_pdf_num, item.pdf.toString())
            setText(
                R.id.tv_course_min, String.format("(%s分钟)",
                    (item.videoALength + item.videoBLength + item.videoCLength).toString())
            )
        }
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        if (selectMode) {
            // Both typeCode and typeCode2 receive the same album value before the
            // HomeClassicActivity is finished.
            AppSettings.typeCode = data[position].album
            AppSettings.typeCode2 = data[position].album
            AppSettings.typeText = data[position].firstSubject
            ActivityUtils.finishActivity(HomeClassicActivity::class.java)
        } else {
            ClassicListActivity.launch(
                context,
                data[position].album,
                data[position].firstSubject
            )
        }
    }

    fun enableSelectMode() {
        this.selectMode = true
    }
}
