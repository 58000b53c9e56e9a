/*
 * Builds a search form where the user picks a resource kind (course or exam), a search field, a
 * match mode and either a recent-months window or an explicit date range, then opens
 * SearchResultActivity with those choices. Each option is kept as a "label-value" string: the part
 * before the dash is shown in the TextViews and the part after it is what gets sent. onClick
 * routes taps to bottom-sheet pickers or date dialogs, which write into the activity's fields
 * before showSearchLabels refreshes the labels. Subject items are loaded from HomeApi.subjectAsync
 * in initView, and their is_sel flags are read back when the search is submitted.
 */
package com.valdevik.app.main.activity

import android.os.Build
import android.text.TextUtils
import android.view.View
import android.widget.DatePicker
import android.widget.TextView
import androidx.annotation.RequiresApi
import androidx.recyclerview.widget.GridLayoutManager
import com.blankj.utilcode.util.ToastUtils
import com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet
import com.xzwzz.raisebook.core.utils.StatusBarUtil
import com.valdevik.app.ToastDialogCallback
import com.valdevik.app.api.HomeApi
import com.valdevik.app.bean.CourseTypeBean
import com.valdevik.app.core.RetrofitClient
import com.valdevik.app.core.base.BaseActivity
import com.valdevik.app.core.exception.RequestException
import com.valdevik.app.core.extension.access
import com.valdevik.app.core.extension.launchNet
import com.valdevik.app.core.widget.GridSpacingItemDecoration
import com.valdevik.app.main.adapter.SearchTypeAdapter
import com.valdevik.app.widget.MyDatePickerDialog
import com.valdevik.kaogong.R
import kotlinx.android.synthetic.main.activity_data_retrieval.*
import java.util.Calendar

/**
 * 数据检索
 */
class DataRetrievalActivity : BaseActivity() {


    private val homeApi by lazy { RetrofitClient.getInstance().create(HomeApi::class.java) }
    //课程搜索类型
    private val courseSearchTypes = arrayListOf("课程名称-name", "课程主讲-teacher", "课程关键词-keyword", "课程简介-intro")
    //试卷搜索类型
    private val examSearchTypes = arrayListOf("试卷名称-name")
    //模糊匹配
    private val matchingOptions = arrayListOf("模糊-like", "精确-accuracy")
    //近合类型
    private val nearTimeOptions = arrayListOf("3个月-3", "6个月-6", "12个月-12", "24个月-24", "36个月-36")
    /**
     * Filled only by a successful loadCourseTypes; submitSearch reads its data, so if the load
     * fails no subject ids are sent.
     */
    private val searchTypeAdapter = SearchTypeAdapter()
    //视频为courseSearch 试卷为 examSearch
    private var searchMode = "courseSearch"
    /**
     * Course and exam selections are stored separately, so switching between rb_video and rb_exam
     * restores each mode's own choice.
     */
    private var videoSearchType = "课程名称-name"
    private var examSearchType = "试卷名称-name"
    private var matchingType = "模糊-like"
    private var nearTime = "36个月-36"
    /**
     * Set only when timeMode is "1" at submit; in "0" mode they keep "" or the dates from an
     * earlier range search, and are still passed on.
     */
    private var startTime = ""
    private var stopTime = ""
    //0近合 1搜索
    private var timeMode = "0"

    @RequiresApi(Build.VERSION_CODES.M)
    override fun initView() {
        setToolbar("资源检索")
        StatusBarUtil.darkMode(this, false)
        StatusBarUtil.setPaddingSmart(this, ll_top)
        registerLoadingLoadsir(scrollView)
        // Starts in recent-months mode, matching timeMode's initial "0".
        cb_near_time.isChecked = true
        loadCourseTypes()
    }

    override fun setListener() {
        tv_search_type.setOnClickListener(this)
        tv_search_matching.setOnClickListener(this)
        bt_search.setOnClickListener(this)
        tv_near_time.setOnClickListener(this)
        tv_start_time.setOnClickListener(this)
        tv_stop_time.setOnClickListener(this)
        cb_near_time.setOnClickListener(this)
        cb_search_time.setOnClickListener(this)
        rb_video.setOnClickListener(this)
        rb_exam.setOnClickListener(this)
    }

    override fun onClick(v: View) {
        when (v.id) {
            bt_search.id -> {
                submitSearch()
            }
            // Type code 1 or 2 makes the sheet callback write into the selection for the current
            // mode.
            tv_search_type.id -> {
                if (searchMode == "examSearch") {
                    showOptionDialog(1, "检索类型", examSearchTypes)
                } else {
                    showOptionDialog(2, "检索类型", courseSearchTypes)
                }

            }
            tv_search_matching.id -> {
                showOptionDialog(3, "检索精度", matchingOptions)
            }
            tv_near_time.id -> {
                showOptionDialog(4, "最近", nearTimeOptions)
            }
            tv_start_time.id -> {
                showDatePicker(tv_start_time)
            }
            tv_stop_time.id -> {
                showDatePicker(tv_stop_time)
            }
            // The two check boxes act as a radio pair: each click forces itself checked and the
            // other unchecked, so timeMode always matches the checked box.
            cb_near_time.id -> {
                timeMode = "0"
                cb_near_time.isChecked = true
                cb_search_time.isChecked = false
            }
            cb_search_time.id -> {
                cb_near_time.isChecked = false
                cb_search_time.isChecked = true
                timeMode = "1"
            }
            // Switching mode keeps the stored selections and only refreshes the labels.
            rb_video.id -> {
                searchMode = "courseSearch"
                showSearchLabels()
            }
            rb_exam.id -> {
                searchMode = "examSearch"
                showSearchLabels()
            }
        }
    }

    /**
     * Only the search-type label depends on the mode; the matching and near-time labels are the
     * same in both branches, e.g. "模糊-like" shows as "模糊".
     */
    private fun showSearchLabels() {
        if (searchMode == "examSearch") {
            tv_search_type.text = examSearchType.split("-")[0]
            tv_search_matching.text = matchingType.split("-")[0]
            tv_near_time.text = nearTime.split("-")[0]
        } else {
            tv_search_type.text = videoSearchType.split("-")[0]
            tv_search_matching.text = matchingType.split("-")[0]
            tv_near_time.text = nearTime.split("-")[0]
        }
    }


    override fun getContentView(): Int = R.layout.activity_data_retrieval


    private class DateSetListener(private val view: TextView) : MyDatePickerDialog.OnDateSetListener {

        override fun onDateSet(picker: DatePicker?, year: Int, month: Int, day: Int) {
            // DatePicker months are zero-based, hence month + 1; there is no zero padding, so 5
            // March 2024 becomes "2024-3-5".
            view.text = "$year-${month + 1}-$day"
        }
    }

    override fun hasToolbar(): Boolean {
        return false
    }

    /**
     * The picker opens at today's date whatever the TextView shows; the chosen date goes straight
     * into that TextView, which submitSearch later reads.
     */
    private fun showDatePicker(view: TextView) {
        val calendar = Calendar.getInstance()
        val dialog = MyDatePickerDialog(activity, DateSetListener(view),
            calendar.get(Calendar.YEAR),
            calendar.get(Calendar.MONTH),
            calendar.get(Calendar.DAY_OF_MONTH))
        dialog.show()
    }


    /**
     * type picks the field the tapped item updates: 1 exam search type, 2 course search type, 3
     * matching, 4 near time. position indexes the same list used to add items below, so list must
     * be the one that matches type.
     */
    private fun showOptionDialog(type: Int, title: String, list: ArrayList<String>) {
        val builder = QMUIBottomSheet.BottomListSheetBuilder(activity)
            .apply {
                setGravityCenter(true)
                setTitle(title)
                setAddCancelBtn(true)
                setAllowDrag(true)
                setOnSheetItemClickListener { dialog, itemView, position, tag ->
                    dialog.dismiss()
                    when (type) {
                        1 -> examSearchType = examSearchTypes[position]
                        2 -> videoSearchType = courseSearchTypes[position]
                        3 -> matchingType = matchingOptions[position]
                        4 -> nearTime = nearTimeOptions[position]
                    }
                    showSearchLabels()
                }
            }
        for (item in list) {
            // Only the label is shown, e.g. "6个月-6" appears as "6个月".
            builder.addItem(item.split("-")[0])
        }
        builder.build().show()
    }

    /**
     * The RecyclerView is configured only on success; on error the loading view switches to its
     * error state.
     */
    private fun loadCourseTypes() {
        val call = homeApi.subjectAsync()
        launchNet(call, object : ToastDialogCallback<CourseTypeBean>() {
            override fun onSuccess(result: CourseTypeBean) {
                mRecyclerView.setHasFixedSize(true)
                mRecyclerView.isNestedScrollingEnabled = false
                // Vertical scrolling is disabled so the two-column grid lays out in full inside
                // the outer scrollView.
                mRecyclerView.layoutManager = object : GridLayoutManager(activity, 2) {
                    override fun canScrollVertically(): Boolean {
                        return false
                    }
                }
                mRecyclerView.addItemDecoration(GridSpacingItemDecoration(2, 10, true))
                mRecyclerView.adapter = searchTypeAdapter
                searchTypeAdapter.addData(result.list)
                showSuccess()
            }

            override fun onError(e: RequestException) {
                showError()
            }
        }, scope)
    }

    private fun submitSearch() {
        var selectedSubject = ""
        val list = arrayListOf<String>()
        for (item in searchTypeAdapter.data) {
            if (item.is_sel) {
                list.add(item.id)
            }
        }
        // Joins the selected ids with commas, e.g. ids "3" and "7" give "3,7"; no selection gives
        // "".
        list.forEachIndexed { index, value ->
            selectedSubject += value
            if (index != list.size - 1) {
                selectedSubject += ","
            }
        }
        if (timeMode == "1") {
            val startTime = tv_start_time.text.toString()
            val stopTime = tv_stop_time.text.toString()
            // "年-月-日" is the placeholder date text and counts as unset.
            if (TextUtils.isEmpty(startTime)
                || TextUtils.isEmpty(stopTime)
                || startTime == "年-月-日"
                || stopTime == "年-月-日"
            ) {
                ToastUtils.showShort("请选择时间")
                return
            } else {
                // The local vals shadow the fields, so this. is needed to store them.
                this.startTime = startTime
                this.stopTime = stopTime
            }
        }
        // When access yields null the search stops before navigating; its result is otherwise
        // discarded and the raw text is passed below.
        etKey.text.toString().access("请输入检索关键字") ?: return
        val searchType =
            if (searchMode == "examSearch") examSearchType.split("-")[1] else videoSearchType.split("-")[1]
        // Arguments are positional, so their order here must match SearchResultActivity.start;
        // nearTime and matchingType are sent as their value parts, e.g. "36" and "like" by
        // default.
        SearchResultActivity.start(activity,
            searchMode,
            etKey.text.toString(),
            searchType,
            selectedSubject,
            timeMode,
            nearTime.split("-")[1],
            startTime,
            stopTime,
            matchingType.split("-")[1])
    }
}
