/*
 * Lists wrong-question categories with their question counts. The adapter is its own click
 * listener, registered in init, and a tap passes the row's type_code to ErrorExamNumActivity.
 */
package com.valdevik.app.main.adapter

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valdevik.app.bean.ErrorExamBean
import com.valdevik.app.main.activity.ErrorExamNumActivity
import com.valdevik.kaogong.R

/**
 * 错题分类
 */
class ErrorExamAdapter : BaseQuickAdapter<ErrorExamBean.Data, BaseViewHolder>(R.layout.item_error_exam), OnItemClickListener {
    init {
        setOnItemClickListener(this)
    }

    override fun convert(helper: BaseViewHolder, item: ErrorExamBean.Data) {
        // Each setText returns the holder, so the calls chain; num is filled in through %s, so it
        // prints as its string form.
        helper.setText(R.id.tv_type_title, item.type_name)
            .setText(R.id.ll_dtk, String.format("试题数量：%s", item.num))
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        ErrorExamNumActivity.start(context, data[position].type_code)
    }
}
