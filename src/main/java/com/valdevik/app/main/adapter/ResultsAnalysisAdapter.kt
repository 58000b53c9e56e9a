/*
 * Binds each past result to a row that shows the exam name and the day part of its test date
 * inside the answer_date template.
 */
package com.valdevik.app.main.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valdevik.app.bean.ResultsAnalysisBean
import com.valdevik.app.core.extension.getStringRes
import com.valdevik.kaogong.R
import kotlinx.android.synthetic.main.item_results_analysis.view.*

class ResultsAnalysisAdapter :
    BaseQuickAdapter<ResultsAnalysisBean, BaseViewHolder>(R.layout.item_results_analysis) {
    override fun convert(helper: BaseViewHolder, item: ResultsAnalysisBean) {
        helper.itemView.tv_type_title.text = item.examName
        // Splitting on spaces and taking the first piece turns a yyyy-MM-dd HH:mm:ss value into
        // yyyy-MM-dd; a value with no space is shown whole.
        helper.itemView.tv_time.text = String.format(getStringRes(R.string.answer_date), item.testDate.split(" ").get(0))
    }
}
