/*
 * Runs a keyword search screen with a single result page and a list of past keywords. start passes
 * the type and typeCode extras, which initView reads to build a SearchResultFragment with an empty
 * keyword. A submit from the button or the keyboard's search action swaps that fragment for one
 * that carries the keyword, posts an event on Bus, and appends the keyword to the history. History
 * is kept as JSON in AppSettings.history and as one in-memory list that the tag adapter holds, so
 * every change must be followed by notifyDataChanged.
 */
package com.valdevik.app.main.activity

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.LogUtils
import com.eightbitlab.rxbus.Bus
import com.google.gson.Gson
import com.xzwzz.raisebook.core.utils.StatusBarUtil
import com.valdevik.app.AppSettings
import com.valdevik.app.bean.EventSearchBean
import com.valdevik.app.core.base.BaseActivity
import com.valdevik.app.core.base.CommonPagerAdapter
import com.valdevik.app.core.extension.access
import com.valdevik.app.main.fragment.SearchResultFragment
import com.valdevik.kaogong.R
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter
import kotlinx.android.synthetic.main.activity_search.*

class SearchActivity: BaseActivity() {

    companion object Starter {
        /**
         * The extra keys must match the ones read back by searchType and typeCode.
         */
        fun start(context: Context, type: String, typeCode: String) {
            val intent = Intent(context, SearchActivity::class.java)
            intent.putExtra("type", type)
            intent.putExtra("typeCode", typeCode)
            context.startActivity(intent)
        }
    }

    private val searchType by lazy {
        // Any value other than "examSearch", including a missing extra, leads to a course search
        // in initView and onSearchClick.
        intent.getStringExtra("type") ?: "courseSearch"
    }
    private val typeCode by lazy {
        intent.getStringExtra("typeCode") ?: ""
    }
    private val mAdapter by lazy { CommonPagerAdapter(supportFragmentManager) }
    private val history by lazy {
        // If the result is null or not a MutableList, a new empty list is used, so history is
        // always a mutable list.
        val list = Gson().fromJson(AppSettings.history, ArrayList::class.java) as? MutableList<String>
        list ?: arrayListOf()
    }

    override fun initView() {
        val mContext = activity
        StatusBarUtil.setPaddingSmart(mContext, layout_search)

        mViewPager.adapter = mAdapter
        xTabLayout.setupWithViewPager(mViewPager)
        // The tab strip is hidden because the pager only ever holds one page.
        xTabLayout.visibility = View.GONE
        visible(mViewPager)
        if (searchType == "examSearch") {
            mAdapter.addData(SearchResultFragment.newInstance("examSearch", typeCode, ""), "视频课程检索结果")
        } else {
            mAdapter.addData(SearchResultFragment.newInstance("courseSearch", typeCode, ""), "视频课程检索结果")
        }
        mAdapter.notifyDataSetChanged()
        // The adapter receives the history list itself, so later add or clear calls on it show up
        // after notifyDataChanged.
        mFlowLayout.adapter = object : TagAdapter<String>(history) {
            override fun getView(parent: FlowLayout, position: Int, t: String): View {
                val tag = LayoutInflater.from(mContext).inflate(R.layout.item_filter_tag, parent, false) as TextView
                tag.text = t
                return tag
            }
        }
        if (history.isEmpty()) gone(layout_history)
    }

    override fun getContentView(): Int {
        return R.layout.activity_search
    }

    override fun setListener() {
        img_close.setOnClickListener { finish() }
        tv_search.setOnClickListener { onSearchClick() }
        img_clear.setOnClickListener { onClearClick() }
        // Only the search action is handled and consumed; any other action returns false so the
        // default handling runs.
        etSearch.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                onSearchClick()
                KeyboardUtils.hideSoftInput(this)
                return@setOnEditorActionListener true
            }
            false
        }
    }

    private fun onSearchClick() {
        val keyWord = etSearch.text.toString().trim()
        // The search only goes ahead when access returns non-null.
        if (keyWord.access("请输入搜索名字") != null) {
            LogUtils.e("发送了")
            Bus.send(EventSearchBean("key"))
            // The old result page is removed before the new one is added, keeping the pager at one
            // page; its empty title is never seen because the tab strip is hidden.
            mAdapter.clear()
            if (searchType == "examSearch") {
                mAdapter.addData(SearchResultFragment.newInstance("examSearch", typeCode, keyWord), "")
            } else {
                mAdapter.addData(SearchResultFragment.newInstance("courseSearch", typeCode, keyWord), "")
            }
            mAdapter.notifyDataSetChanged()
            // Each keyword is stored once: with history [a, b], searching "a" leaves it unchanged,
            // although the list is still saved again.
            if (keyWord !in history) history.add(keyWord)
            AppSettings.history = Gson().toJson(history)
            mFlowLayout.adapter.notifyDataChanged()
            // Needed because the history panel may have been hidden when it was empty or after a
            // clear.
            visible(layout_history)
        }
    }

    private fun onClearClick() {
        AppSettings.history = ""
        // The list is cleared in place rather than replaced, so the tag adapter still refers to
        // the same list.
        history.clear()
        mFlowLayout.adapter.notifyDataChanged()
        gone(layout_history)
    }
}
