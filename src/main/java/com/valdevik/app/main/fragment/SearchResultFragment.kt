/*
 * Shows paged search results for one keyword, as either exams or courses depending on a type
 * argument. newInstance puts the type, type code and key into the arguments bundle, and lazy
 * properties read them back on first use. loadData picks the exam or course request from the type.
 * Each reply's items are wrapped in SearchBean with an item type tag, so one SearchResultAdapter
 * can hold either kind. A refresh clears the old rows before appending, and loadFinished gets
 * whether the page had any items, or false on error.
 */
package com.valdevik.app.main.fragment

import androidx.core.os.bundleOf
import androidx.recyclerview.widget.LinearLayoutManager
import com.valdevik.app.ToastDialogCallback
import com.valdevik.app.api.SearchApi
import com.valdevik.app.bean.CourseBean
import com.valdevik.app.bean.ExamListBean
import com.valdevik.app.bean.SearchBean
import com.valdevik.app.core.RetrofitClient
import com.valdevik.app.core.base.BaseListFragment
import com.valdevik.app.core.exception.RequestException
import com.valdevik.app.core.extension.launchNet
import com.valdevik.app.main.adapter.SearchResultAdapter

/**
 * 用途：搜索结果页。
 */
class SearchResultFragment : BaseListFragment() {
    /**
     * Built on first use and then reused for both search requests.
     */
    private val api by lazy { RetrofitClient.getInstance().create(SearchApi::class.java) }
    /**
     * A missing argument becomes an empty string, which matches neither type in loadData.
     */
    private val type by lazy { arguments?.getString("type") ?: "" }
    private val typeCode by lazy { arguments?.getString("type_code") ?: "" }
    /**
     * The same keyword is sent with every page, so a new search needs a new fragment instance.
     */
    private val key by lazy { arguments?.getString("key") ?: "" }
    override val mAdapter: SearchResultAdapter = SearchResultAdapter()
    override fun layoutManager() = LinearLayoutManager(mContext)
    override fun initViewAfterView() { super.initViewAfterView(); setGrayBackground(); set12ItemDecoration() }
    /**
     * Only the exact strings "examSearch" and "courseSearch" start a request; any other type makes
     * no call and never reaches loadFinished.
     */
    override fun loadData(refresh: Boolean) { if (type == "examSearch") loadExamSearch(refresh) else if (type == "courseSearch") loadCourseSearch(refresh) }
    // 搜索结果条目类型：8 为课程
    private fun loadCourseSearch(refresh: Boolean) { launchNet(api.searchVideoAsync(key, type_code = typeCode, page = currentPage), object : ToastDialogCallback<CourseBean>() { override fun onSuccess(result: CourseBean) { if (refresh) mAdapter.data.clear(); result.list.forEach { mAdapter.addData(SearchBean(itemType = 8, courseListBean = it)) }; loadFinished(result.list.isNotEmpty()) }; override fun onError(e: RequestException) { super.onError(e); loadFinished(false) } }, scope) }
    // 搜索结果条目类型：1 为试卷
    private fun loadExamSearch(refresh: Boolean) { launchNet(api.searchExamAsync(key, type_code = typeCode, page = currentPage), object : ToastDialogCallback<ExamListBean>() { override fun onSuccess(result: ExamListBean) { if (refresh) mAdapter.data.clear(); result.list.forEach { mAdapter.addData(SearchBean(itemType = 1, searchExamBean = it)) }; loadFinished(result.list.isNotEmpty()) }; override fun onError(e: RequestException) { super.onError(e); loadFinished(false) } }, scope) }
    /**
     * The bundle keys must match those read by the lazy properties above, or the values fall back
     * to empty strings.
     */
    companion object { fun newInstance(type: String, typeCode: String, key: String) = SearchResultFragment().apply { arguments = bundleOf("type" to type, "type_code" to typeCode, "key" to key) } }
}
