/*
 * Shows one paged list of search results, either exams or courses, chosen by the "type" extra. The
 * search criteria arrive as Intent extras written by `start` and are read lazily. `loadData` sends
 * them with the current page to the matching `SearchApi` call. Each returned item is wrapped in a
 * `SearchBean` and added to one shared adapter. `loadFinished` is told whether the page had items,
 * so paging stops after an empty page or an error.
 */
package com.valdevik.app.main.activity

import android.content.Context
import android.content.Intent
import androidx.recyclerview.widget.LinearLayoutManager
import com.valdevik.app.ToastDialogCallback
import com.valdevik.app.api.SearchApi
import com.valdevik.app.bean.CourseBean
import com.valdevik.app.bean.ExamListBean
import com.valdevik.app.bean.SearchBean
import com.valdevik.app.core.RetrofitClient
import com.valdevik.app.core.base.BaseListActivity
import com.valdevik.app.core.exception.RequestException
import com.valdevik.app.core.extension.launchNet
import com.valdevik.app.main.adapter.SearchResultAdapter

class SearchResultActivity: BaseListActivity() {

    private val api by lazy {
        RetrofitClient.getInstance().create(SearchApi::class.java)
    }
    /**
     * Used both to pick the request in `loadData` and as a request parameter; for any value other
     * than the two checked strings, no request is made.
     */
    private val type by lazy { intent.getStringExtra("type") }
    private val month by lazy { intent.getStringExtra("month") }

    /**
     * Each lazy extra is null if the key was never put, and is sent as an empty string in that
     * case.
     */
    private val startDate by lazy { intent.getStringExtra("start_date") }
    private val endDate by lazy { intent.getStringExtra("end_date") }

    private val dateType by lazy { intent.getStringExtra("date_type") }
    private val fields by lazy { intent.getStringExtra("fields") }
    private val key by lazy { intent.getStringExtra("key") }
    private val matching by lazy { intent.getStringExtra("matching") }

    private val courseType by lazy { intent.getStringExtra("courseType") }

    /**
     * Created once per activity; `mAdapter` returns this same instance, so the base list and both
     * callbacks share one data list.
     */
    private val adapter = SearchResultAdapter()

    override val mAdapter: SearchResultAdapter
        get() = adapter

    override fun layoutManager(): LinearLayoutManager {
        return LinearLayoutManager(this)
    }

    override fun hasToolbar(): Boolean {
        return true
    }

    /**
     * `refresh` is passed through to the callback, which decides whether old rows are dropped.
     */
    override fun loadData(refresh: Boolean) {
        if(type == "examSearch") {
            loadExams(refresh)
        }else if (type == "courseSearch") {
            loadCourses(refresh)
        }
    }

    override fun initViewAfterView() {
        super.initViewAfterView()
        setToolbar("检索结果", true)
        // The background and item spacing are set only for the two known search types.
        if(type == "examSearch") {
            setGrayBackground()
            set12ItemDecoration()
        }else if (type == "courseSearch") {
            setGrayBackground()
            set12ItemDecoration()
        }
    }

    private fun loadExams(refresh: Boolean) {
        // `currentPage` is supplied by the base class; extras that are null are sent as empty
        // strings.
        launchNet(api.examSearchAsync(page = currentPage, type = type ?: "",date_type = dateType ?: "",
                colum = fields ?: "", keyword = key ?: "",matched = matching ?: "",top_subject = courseType ?: "",start_time=startDate ?: "",end_time=endDate ?: "",months=month ?: ""),object : ToastDialogCallback<List<ExamListBean>>() {
            override fun onSuccess(result: List<ExamListBean>) {
                // On refresh the old rows are cleared before the new page is added, so page one
                // replaces stale results; otherwise new rows are appended.
                if (refresh) {
                    mAdapter.data.clear()
                }
                for(item in result) {
                    // The first constructor argument differs between exam results (1) and course
                    // results (8).
                    val searchBean = SearchBean(1,searchExamBean = item)
                    mAdapter.addData(searchBean)
                }
                // An empty page ends the paging.
                loadFinished(result.isNotEmpty())
            }

            // The inherited handling runs first, then `loadFinished(false)` ends this load.
            override fun onError(e: RequestException) {
                super.onError(e)
                loadFinished(false)
            }
        }, scope = this.scope)
    }

    private fun loadCourses(refresh: Boolean) {
        launchNet(api.videoSearchAsync(page = currentPage, type = type ?: "",date_type = dateType ?: "",
            colum = fields ?: "", keyword = key ?: "",matched = matching ?: "",top_subject = courseType ?: "",start_time=startDate ?: "",end_time=endDate ?: "",months=month ?: ""),object : ToastDialogCallback<List<CourseBean>>() {
            override fun onSuccess(result: List<CourseBean>) {
                if (refresh) {
                    mAdapter.data.clear()
                }
                for(item in result) {
                    // Each course item is wrapped the same way as exams, but with its own first
                    // argument and field.
                    val searchBean = SearchBean(8, courseListBean = item)
                    mAdapter.addData(searchBean)
                }
                loadFinished(result.isNotEmpty())
            }

            override fun onError(e: RequestException) {
                super.onError(e)
                loadFinished(false)
            }
        }, scope = this.scope)
    }

    companion object {
        /**
         * The extra keys must match the lazy readers above, for example `dateType` is stored as
         * "date_type" and `startDate` as "start_date".
         */
        fun start(context: Context,type: String,key: String,fields: String,courseType: String,dateType: String,month: String,startDate: String,endDate: String,matching: String) {
            val intent = Intent(context, SearchResultActivity::class.java)
            intent.putExtra("type",type)
            intent.putExtra("key",key)
            intent.putExtra("fields",fields)
            intent.putExtra("matching",matching)
            intent.putExtra("courseType",courseType)
            intent.putExtra("date_type",dateType)
            intent.putExtra("month",month)
            intent.putExtra("start_date",startDate)
            intent.putExtra("end_date",endDate)
            context.startActivity(intent)
        }
    }
}
