/*
 * Shows a paged list that mixes courses and exam papers, driven by a filter bar in the header and
 * by codes from the launching intent. Every load goes through loadData, which picks the course or
 * exam request from searchMode. A filter selection overwrites the shared query fields (sourceCode,
 * resourceType, dates, year) and starts a refresh. A course response whose resource type is not
 * "8" or "9" can switch searchMode to exam mode and reload as an exam list, so searchMode may
 * change during a load, and the search button later passes on whatever value it ended with.
 */
package com.valdevik.app.main.activity

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.LogUtils
import com.valdevik.app.ToastDialogCallback
import com.valdevik.app.api.HomeApi
import com.valdevik.app.bean.ClassicListBean
import com.valdevik.app.bean.CourseBean
import com.valdevik.app.bean.ExamListBean
import com.valdevik.app.core.RetrofitClient
import com.valdevik.app.core.base.BaseListActivity
import com.valdevik.app.core.exception.RequestException
import com.valdevik.app.core.extension.launchNet
import com.valdevik.app.core.widget.GridSpacingItemDecoration
import com.valdevik.app.main.adapter.ClassicListAdapter
import com.valdevik.app.widget.FilterBarView
import com.valdevik.kaogong.R

class ClassicListActivity : BaseListActivity()  {

    /**
     * Query fields shared by both requests; they start as defaults, are replaced by the intent
     * codes, and then by each filter selection.
     */
    private var sourceCode = "sakg"
    private var resourceType = "8";
    private var startTime ="";
    private var endTime="";
    private var year="";
    private var searchMode="courseSearch";//courseSearch 搜课程、examSearch
    /**
     * Allows the switch from courses to exams; it is true before any selection and afterwards only
     * when the selection came from one of the two subject categories.
     */
    private var examEnabled =true

    private val title by lazy {
        intent.getStringExtra("title") ?: "课程中心"  // 直接在使用时判断是否为空
    }

    private val firstCode by lazy {
        intent.getStringExtra("firstCode") ?: ""
    }

    private val childCode by lazy {
        intent.getStringExtra("childCode") ?: ""
    }

    private val api by lazy { RetrofitClient.getInstance().create(HomeApi::class.java) }

    private val filterBar by lazy { FilterBarView(this) }
    private val adapter = ClassicListAdapter()
    override val mAdapter = adapter

    override fun hasToolbar()=true

    override fun initViewAfterView() {
        super.initViewAfterView()
        // childCode is applied after firstCode, so when both extras are non-empty the child code
        // wins, e.g. firstCode "a" and childCode "b" give sourceCode "b".
        if (!TextUtils.isEmpty(firstCode)) {
            sourceCode = firstCode
        }
        if (!TextUtils.isEmpty(childCode)) {
            sourceCode = childCode
        }
        LogUtils.e(firstCode,childCode)

        filterBar.init("kczx",firstCode,childCode)
        setToolbar(title,true)
        setGrayBackground()
        recyclerView.addItemDecoration(GridSpacingItemDecoration(1, 10, true))
        filterBar.setOnFilterSelectedListener(object : FilterBarView.OnFilterSelectedListener {
            override fun onFilterSelected(category: String, result: FilterBarView.FilterResult) {
                sourceCode =result.code
                resourceType = result.resourceType
                startTime = result.starTime
                endTime = result.endTime
                year=result.year


                // Any resource type other than "8" makes the next load use the exam request.
                searchMode =if(result.resourceType=="8") "courseSearch" else "examSearch"
                examEnabled = category=="一级科目："||category=="二级科目："
                showLoading()
                onRefresh(smartRefreshView)
            }
        })

        llHeader.addView(filterBar)
    }

    override fun loadData(refresh: Boolean) {
        if(searchMode=="examSearch"){//试卷
            loadExamList(refresh)
        }else{//课程
            loadCourseList(refresh)
        }
    }

    override fun setListener() {
        toolbarRightImg.setImageResource(R.mipmap.ic_search)
        // searchMode is read at click time, so search opens in the mode the latest load settled
        // on.
        toolbarRightImg.setOnClickListener { SearchActivity.start(activity,searchMode,sourceCode) }
    }

    override fun layoutManager(): LinearLayoutManager {
        return LinearLayoutManager(activity)
    }

    private fun loadExamList(refresh: Boolean){
        // On refresh the old rows are cleared only once a response arrives; exam entries go in as
        // the third ClassicListBean argument, and an empty page passes false to loadFinished.
        launchNet(api.moreExamAsync(sourceCode,resourceType,endTime,year,startTime,currentPage),object :ToastDialogCallback<ExamListBean>(){
            override fun onSuccess(result: ExamListBean) {
                if(refresh){
                    mAdapter.data.clear()
                }
                result.data.forEach {
                    mAdapter.addData(ClassicListBean(1,null,it))
                }

                loadFinished(result.data.isNotEmpty())
            }

            // A failure still calls loadFinished(false), so the load ends instead of staying open.
            override fun onError(e: RequestException) {
                super.onError(e)
                loadFinished(false)
            }
        },scope)
    }
    private fun loadCourseList(refresh: Boolean){
        launchNet(api.moreClassciCoursesAsync(sourceCode,resourceType,startTime,endTime,year,currentPage),object :ToastDialogCallback<CourseBean>(){
            override fun onSuccess(result: CourseBean) {
                if(refresh){
                    mAdapter.data.clear()
                }
                //资源类型不是课程时，改为加载试卷
                var isCourse = result.resourcetype=="8"||result.resourcetype=="9"

                // For example, resourcetype "9" keeps the course list, while "6" falls through to
                // the exam branch and is rewritten to "5".
                if(isCourse){
                    searchMode ="courseSearch"
                    result.data.forEach {
                        mAdapter.addData(ClassicListBean(8,it))
                    }
                    loadFinished(result.data.isNotEmpty())
                }else if(examEnabled){
                    searchMode ="examSearch"
                    if(result.resourcetype=="6"){
                        // The response object itself is changed so that the filter bar receives
                        // "5" rather than "6".
                        result.resourcetype="5"
                    }
                    filterBar.updateResource(result.resourcetype)
                    // Chains a second request with the same refresh flag; it uses the activity's
                    // current query fields, not the type that came back in the response.
                    loadExamList(refresh)

                }else{
                    // With the exam switch disabled, a non-course response adds no rows and ends
                    // the load.
                    loadFinished(false)
                }
            }

            override fun onError(e: RequestException) {
                super.onError(e)
                loadFinished(false)
            }
        },scope)
    }

    companion object{

        /**
         * childCode and title have defaults, so a caller with only a first-level code can launch;
         * the activity reads these extras lazily.
         */
        fun launch(context: Context,firstCode:String,childCode:String ="",title:String = "课程中心"){
            val intent =Intent(context, ClassicListActivity::class.java)
            intent.putExtra("firstCode",firstCode)
            intent.putExtra("childCode",childCode)
            intent.putExtra("title",title)
            context.startActivity(intent)
        }
    }
}
