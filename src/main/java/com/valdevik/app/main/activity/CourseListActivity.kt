/*
 * Shows a paged list of courses by sending a JSON body built from stored account settings, the
 * current page and an optional type code. loadData always delegates to loadCourses, and each
 * response is passed to the adapter and then to loadFinished.
 */
package com.valdevik.app.main.activity

import androidx.recyclerview.widget.LinearLayoutManager
import com.google.gson.Gson
import com.valdevik.app.AppSettings
import com.valdevik.app.ToastDialogCallback
import com.valdevik.app.divider
import com.valdevik.app.api.HomeApi
import com.valdevik.app.bean.CourseBean
import com.valdevik.app.core.RetrofitClient
import com.valdevik.app.core.base.BaseListActivity
import com.valdevik.app.core.exception.RequestException
import com.valdevik.app.core.extension.launchNet
import com.valdevik.app.main.adapter.CourseListAdapter
import com.valdevik.kaogong.R

class CourseListActivity:BaseListActivity()  {

    private val api by lazy { RetrofitClient.getInstance().create(HomeApi::class.java) }

    private val typeCode by lazy { intent.getStringExtra("typeCode") }

    private val adapter =CourseListAdapter()
    override val mAdapter = adapter

    override fun hasToolbar()=true

    override fun initViewAfterView() {
        super.initViewAfterView()
        setToolbar(getString(R.string.more_courses),true)
        recyclerView.divider(activity, 1f)
    }

    private fun loadCourses(){
        // All values are sent as strings in a single JSON object, and the page size is fixed at
        // 20.
        val params = HashMap<String,String>()
        params["token"] = AppSettings.token
        params["account"] = AppSettings.account
        params["collegeName"] = AppSettings.school
        params["page"] = currentPage.toString()
        params["limit"] = "20"
        // typeCode is sent empty when the launching intent has no "typeCode" extra.
        params["typeCode"] = typeCode ?: ""
        val json = Gson().toJson(params)
        launchNet(api.moreCourseAsync(json),object : ToastDialogCallback<CourseBean>(){
            override fun onSuccess(result: CourseBean) {
                // Page 1 (a refresh) replaces the rows; later pages are appended.
                if (currentPage == 1) mAdapter.data.clear()
                mAdapter.addData(result.data)
                // loadFinished gets true for any non-empty page, so a page with fewer than 20 rows
                // still counts as having data.
                loadFinished(result.data.isNotEmpty())
            }

            // Any request failure runs the callback's own handling first and then ends the load
            // with false.
            override fun onError(e: RequestException) {
                super.onError(e)
                loadFinished(false)
            }
        },scope)

    }
    /**
     * The refresh flag is ignored; paging, and the clearing on page 1, depend only on currentPage.
     */
    override fun loadData(refresh: Boolean) {
        loadCourses()
    }
    override fun layoutManager(): LinearLayoutManager {
        return LinearLayoutManager(activity)
    }

    companion object
}
