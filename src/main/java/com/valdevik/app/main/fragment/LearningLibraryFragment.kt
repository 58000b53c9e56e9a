/*
 * Fills one tab of a textbook detail screen from a LearningLibraryBean held in the arguments, and
 * picks which views to reveal by position. Create it with newInstance so that both arguments
 * exist. initData reads them lazily and calls requireView, so it must run once the view exists.
 * Position 1 shows the book facts and introduction, 2 the catalog and 3 the characteristics; any
 * other position changes nothing.
 */
package com.valdevik.app.main.fragment

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.os.bundleOf
import com.valdevik.app.ViewIds
import com.valdevik.app.bean.LearningLibraryBean
import com.valdevik.app.core.base.BaseFragment
import com.valdevik.app.empty
import com.valdevik.kaogong.R

class LearningLibraryFragment : BaseFragment() {

    companion object {
        /**
         * The bean goes into the bundle as a Serializable, since it is read back with
         * getSerializable.
         */
        fun newInstance(position: Int, data: LearningLibraryBean) = LearningLibraryFragment().apply {
            arguments = bundleOf("position" to position, "data" to data)
        }
    }

    /**
     * This is null when there are no arguments, and null matches none of the when branches.
     */
    private val position by lazy { arguments?.getInt("position") }

    /**
     * The cast throws if the "data" argument is missing.
     */
    private val bean by lazy { arguments?.getSerializable("data") as LearningLibraryBean }

    override fun initData() {
        when (position) {
            1 -> {
                requireView().findViewById<LinearLayout>(ViewIds.ll_jj).visibility = View.VISIBLE
                requireView().findViewById<LinearLayout>(ViewIds.ll_tsjs).visibility = View.VISIBLE
                requireView().findViewById<TextView>(ViewIds.tv_tsjs).text = "作者：${bean.author}\nISBN：${bean.isbn}\n版面字数：${bean.words_number}\n开本：${bean.format}\n装帧形式：${bean.binding_form}\n出版社：${bean.press}\n出版时间：${bean.publication_time}\n"
                // A null field is turned into an empty string before empty() is called with the
                // placeholder text.
                requireView().findViewById<TextView>(ViewIds.tv_jj).text = (bean.textbook_info ?: "").empty("暂无简介")
            }
            2 -> {
                requireView().findViewById<TextView>(ViewIds.tv_tsml).visibility = View.VISIBLE
                requireView().findViewById<TextView>(ViewIds.tv_tsml).text = (bean.catalog ?: "").empty("暂无信息")
            }
            3 -> {
                requireView().findViewById<LinearLayout>(ViewIds.ll_jj).visibility = View.VISIBLE
                requireView().findViewById<TextView>(ViewIds.tv_jj).text = (bean.texbook_chara ?: "").empty("暂无信息")
            }
        }
    }

    override fun getLayoutId(): Int = R.layout.fragment_textbook_detail

}
