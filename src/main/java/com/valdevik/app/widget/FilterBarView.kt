/*
 * Shows a white, vertically stacked set of filter rows, each a title above a horizontal strip of
 * tags, and reports the chosen values to one listener. init picks the row set by type. It then
 * either loads course hours, course categories and regions over the network or reuses lists cached
 * in AppSettings. Both paths end in initView, which marks the default selections and rebuilds the
 * rows on the UI thread. A tag click clears its row, marks the tag, writes its id into one shared
 * FilterResult and fires the listener; a first-level click also refills the second-level row. Rows
 * are found by position in categoryViews, so several methods depend on the row order each type
 * sets.
 */
package com.valdevik.app.widget

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.LogUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valdevik.app.ToastDialogCallback
import com.valdevik.app.AppSettings
import com.valdevik.app.ViewIds
import com.valdevik.app.api.HomeApi
import com.valdevik.app.bean.ConfigBean
import com.valdevik.app.bean.CourseTypeBean
import com.valdevik.app.core.RetrofitClient
import com.valdevik.app.core.extension.launchNet
import com.valdevik.app.core.extension.uiThread
import com.valdevik.kaogong.R

/**
 * Only a Context constructor exists, so the view is built in code rather than inflated from XML,
 * which needs the (Context, AttributeSet) form.
 */
class FilterBarView @JvmOverloads constructor(context: Context) : LinearLayout(context, null) {
    /**
     * Ids go straight into FilterResult.resourceType; only VIDEO_RESOURCE keeps the course-hour
     * row visible.
     */
    private val resourceList=arrayListOf(FilterItem(VIDEO_RESOURCE,"视频课程",true),FilterItem("5","真题试卷"),FilterItem("4","模拟试卷"))
    private val examTypeList=arrayListOf(FilterItem("6","全部",true),FilterItem("5","真题试卷"),FilterItem("4","模拟试卷"))
    /**
     * Ids are "start-end" ranges that the TIME branch of updateSelection splits; the empty id
     * means no range.
     */
    private val courseTimeList=arrayListOf(FilterItem("","全部",true),FilterItem("1-20","1-20课时"),FilterItem("21-40","21-40课时"),FilterItem("41-60","41-60课时"),)
    private val infoTypeList=arrayListOf(FilterItem("","全部",true),FilterItem("课程讲义","课程讲义"),FilterItem("学习指导","学习指导"))
    private val attrList=arrayListOf(FilterItem("","全部",true),FilterItem("招考公告","招考公告"),FilterItem("考试大纲","考试大纲"),FilterItem("成绩查询","成绩查询"),FilterItem("调剂补录","调剂补录"),FilterItem("面试公告","面试公告"),FilterItem("录用公示","录用公示"),FilterItem("综合通知","综合通知"))
     /**
      * These three lists are filled from the network or from the AppSettings cache before initView
      * runs.
      */
     private val courseTypeList: ArrayList<FilterItem>  = ArrayList()
    private val areaList: ArrayList<FilterItem> = ArrayList()
    private val timeList: ArrayList<FilterItem> = ArrayList()
    private var listener: OnFilterSelectedListener? = null
    /**
     * Chooses which rows initView builds; an unknown value builds none.
     */
    private var type = "kczx"
    private val result by lazy { FilterResult() }
    /**
     * Current first- and second-level ids: seeded by init, used by initView to pick the default
     * tags, changed by clicks and combined into result.code.
     */
    private var fistCode="sakg"
    private var secondCode=""
    /**
     * Rows in the order added, so index 1 is the second-level row and, for "kczx", 2 is the
     * resource row and 3 the course-hour row.
     */
    private val categoryViews= mutableListOf<View>()
    init {
        orientation = VERTICAL
        setBackgroundColor(Color.WHITE)
        setPadding(0, 0, 0, ConvertUtils.dp2px(15f))

    }

    /**
     * The row is inflated without attaching and then added by hand, after being recorded in
     * categoryViews so its index matches its place in the layout.
     */
    private fun addCategoryView(category: String, items: ArrayList<FilterItem>) {
        val categoryLayout = LayoutInflater.from(context).inflate(R.layout.item_filter, this, false)
        val titleTextView: TextView = categoryLayout.findViewById(ViewIds.tv_title)
        titleTextView.text = category
        val itemList=categoryLayout.findViewById<RecyclerView>(ViewIds.rv_data)
        itemList.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        val adapter = FilterTagAdapter()
        categoryLayout.findViewById<RecyclerView>(ViewIds.rv_data).adapter = adapter.apply {
            addData(items)
            // Clearing the whole row first makes the tag single-choice; the toggle in
            // updateSelection then always turns the clicked tag on.
            setOnItemClickListener { _, view, position ->
                data.forEach {
                    it.selected=false
                }
                // Only a FIRST row cascades; the EXAM row of "zkzx" uses the same list but leaves
                // other rows untouched.
                if (category == FIRST) {
                   val secondAdapter=   categoryViews[1].findViewById<RecyclerView>(ViewIds.rv_data).adapter as FilterTagAdapter
                    secondAdapter.data.clear()
                    data[position].second.forEach {
                        it.selected=false
                    }
                    // Dropping an existing leading "全部" before inserting a fresh one keeps exactly
                    // one at the front, even when the same first-level tag is clicked again.
                    if (data[position].second.firstOrNull()?.id==""){
                        data[position].second.removeAt(0)
                    }
                    // The second-level list is mutated in place, so the inserted "全部" item stays
                    // in the shared FilterItem and in AppSettings.courseFilters.
                    data[position].second.add(0,FilterItem("","全部",true))
                    secondAdapter.data.addAll(data[position].second)
                    // This is the id of the inserted "全部", so secondCode becomes empty and
                    // result.code falls back to the first-level id.
                    secondCode=secondAdapter.data[0].id
                    secondAdapter.notifyDataSetChanged()
                }
                // Rebinding the row repaints the tags that were just cleared; the clicked view is
                // coloured directly in updateSelection.
                notifyDataSetChanged()
                updateSelection(view as TextView, category, this.data[position])
            }
        }
        categoryViews.add(categoryLayout)
        addView(categoryLayout)

    }


    /**
     * second holds the child items shown in the second-level row when this item is chosen at the
     * first level; each instance gets its own list by default.
     */
    data class FilterItem(val id:String,val name: String, var selected: Boolean = false,val second: ArrayList<FilterItem> = arrayListOf())


    private fun getCourseTime(){
        /**
         * On success the course-type request is started before timeList is filled.
         */
        launchNet(
            RetrofitClient.getInstance().create(HomeApi::class.java).getCourseTimeAsync(),object :ToastDialogCallback<ConfigBean>(){
                override fun onSuccess(bean: ConfigBean) {
                        getCourseType()
                    timeList.clear()
                    timeList.add(FilterItem("","全部",true))
                    // Labels come from show and ids from date at the same index, after a leading
                    // "全部" with an empty id.
                    bean.show.forEachIndexed { index, s ->
                        timeList.add(FilterItem(bean.date[index],s))
                    }
                    AppSettings.filterItems=timeList
                }
            }
        )
    }

    private fun getCourseType(){
        launchNet(
            RetrofitClient.getInstance().create(HomeApi::class.java).getCourseTypeAsync(""),object :ToastDialogCallback<CourseTypeBean>(){
                override fun onSuccess(bean: CourseTypeBean) {
                    // Each region is both id and label.
                    areaList.add(FilterItem("","全部",true))
                    bean.regionList.forEach {
                        areaList.add(FilterItem(it,it))
                    }
                    val typeItems=ArrayList<FilterItem>()
                    val allSecondItems=ArrayList<FilterItem>()
                    // allSecondItems gathers every child of every category and backs the leading
                    // "全部" first-level item.
                    allSecondItems.add(0,FilterItem("","全部",true))
                    bean.list.forEachIndexed { index, typeBean ->
                        typeItems.add(FilterItem(typeBean.id,typeBean.title))
                        typeBean.list.forEach {
                            allSecondItems.add(FilterItem(it.id,it.title))
                            typeItems[index].second.add(FilterItem(it.id,it.title))
                        }

                    }
                    // The prepended "sakg" item matches the default fistCode and
                    // FilterResult.fistCode, so with no defaults it is the one selected.
                    typeItems.add(0,FilterItem("sakg","全部",false,allSecondItems))
                    courseTypeList.clear()
                    courseTypeList.addAll(typeItems)
                    // Cached in AppSettings so later instances can skip both requests.
                    AppSettings.courseFilters=courseTypeList
                    AppSettings.selectedFilters=areaList
                    initView()
                }
            }
        )
    }


    /**
     * courseTypeList always has at least the prepended "sakg" item on both paths into this method,
     * so courseTypeList[index] below exists.
     */
    private fun initView(){
        var index=0
        courseTypeList.forEachIndexed { i, filterItem ->
            filterItem.selected= filterItem.id == fistCode
            if (filterItem.selected){
                index=i
            }
        }
        var secondIndex=0
        // With the defaults, fistCode "sakg" gives index 0 and secondCode "" matches the leading
        // "全部", so secondIndex is 0.
        courseTypeList[index].second.forEachIndexed { i, filterItem ->
            filterItem.selected= filterItem.id==secondCode
            if (filterItem.selected){
                LogUtils.e("选中位置：",i)
                secondIndex=i
            }
        }
        // mapOf keeps insertion order, which becomes the row order and so the categoryViews
        // indexes; for example "zkgw" builds a single AREA row.
        val map=when(type){
            "kczx"-> mapOf( FIRST to courseTypeList, SECOND to courseTypeList[index].second,RESOURSE to resourceList,TIME to courseTimeList,DATE to timeList)
            "xxzl"-> mapOf(FIRST to courseTypeList, SECOND to courseTypeList[index].second,INFO_TYPE to infoTypeList,DATE to timeList)
            "exam_error" -> mapOf(FIRST to courseTypeList, SECOND to courseTypeList[index].second)
            "zkzx"-> mapOf(EXAM to courseTypeList,AREA to areaList,ATTR to attrList,DATE2 to timeList)
            "zkgw"-> mapOf(AREA to areaList)
            "mnzc"-> mapOf(FIRST to courseTypeList, SECOND to courseTypeList[index].second,EXAM_TYPE to examTypeList, DATE to timeList)
            else -> {
                mapOf()
            }
        }
        uiThread {
            // Clearing both the layout and categoryViews keeps the indexes aligned when init runs
            // again.
            removeAllViews()
            categoryViews.clear()
            map.forEach {
                addCategoryView(it.key,it.value)
            }
            // The scroll waits 100 ms for the rows to lay out; with one row, as for "zkgw",
            // categoryViews[1] throws and the catch ends the block after the first scroll.
            uiThread(100L) {
                try {
                    categoryViews[0].findViewById<RecyclerView>(ViewIds.rv_data).smoothScrollToPosition(index)
                    categoryViews[1].findViewById<RecyclerView>(ViewIds.rv_data).smoothScrollToPosition(secondIndex)
                }
                catch (e:Exception){}

            }
        }
    }

    companion object{
        /**
         * These titles are shown as row labels and also serve as map keys and as the category
         * matched in updateSelection.
         */
        const val FIRST="一级科目："
        const val SECOND="二级科目："
        const val RESOURSE="资源类型："
        const val TIME="课时数量："
        const val DATE="上线日期："

        const val DATE2="日期："
        const val AREA="地区："
        const val ATTR="属性："
        const val EXAM="考试："

        const val INFO_TYPE="资料类型："
        const val EXAM_TYPE="试卷类型："
        const val VIDEO_RESOURCE="8"
    }



    /** 更新筛选项选中状态 */
    private fun updateSelection(
        textView: TextView,
        category: String,
        item: FilterItem
    ) {
        // Called only from a click after the row was cleared, so this always sets selected to true
        // and the colours below take the selected branch.
        item.selected = !item.selected
        textView.setTextColor(if (item.selected) Color.WHITE else Color.BLACK)
        textView.background = ContextCompat.getDrawable(context,if (item.selected) R.drawable.corners_6_main else R.drawable.corners_6_white)


        when(category){
            // The "zkzx" EXAM row and the FIRST row both set the first-level id.
            FIRST,EXAM->{
                result.fistCode=item.id
                fistCode=item.id
            }

            SECOND->{
                result.secondCode=item.id
                secondCode=item.id
            }
            RESOURSE-> {
                result.resourceType=item.id
                if (item.id!=VIDEO_RESOURCE){
                    categoryViews[3].visibility=GONE
                }else{
                    categoryViews[3].visibility=VISIBLE
                }

            }
            TIME->{
                if (!TextUtils.isEmpty(item.id)){
                    // Ids look like "21-40", giving starTime "21" and endTime "40". The "全部" item
                    // has an empty id and clears both.
                    val split=item.id.split("-")
                    result.starTime=split[0]
                    result.endTime=split[1]
                }else{
                    result.starTime=""
                    result.endTime=""
                }
            }
            // Both date rows write the same year field.
            DATE,DATE2->{
                result.year=item.id
            }
            INFO_TYPE->{
                result.infoType=item.id
            }
            ATTR->{
                result.attr=item.id
            }
            AREA->{
                result.area=item.id
            }
            EXAM_TYPE->{
                result.examType=item.id
            }
        }
        // For example fistCode "sakg" with empty secondCode gives code "sakg"; after picking a
        // second-level tag with id "12", code becomes "12".
        val code=if (!TextUtils.isEmpty(secondCode)){
            secondCode
        }else{
            fistCode
        }
        result.code=code
        // The same FilterResult instance is passed every time and carries every value chosen so
        // far.
        listener?.onFilterSelected(category, result)
    }

    fun init(type:String,defaultFirst:String?="",defaultSecond:String?=""){
        this.type=type
        // TextUtils.isEmpty is true for null, so the !! is reached only for a non-empty value;
        // null or empty keeps the current code.
        if (!TextUtils.isEmpty(defaultFirst)){
            fistCode=defaultFirst!!
        }
        if (!TextUtils.isEmpty(defaultSecond)){
            secondCode=defaultSecond!!
        }
        // A network load happens if either course categories or regions are missing from the
        // cache; the cached time list is not checked.
        if (AppSettings.courseFilters.isNullOrEmpty()||AppSettings.selectedFilters.isNullOrEmpty()){
            getCourseTime()
        }else{
            // The lists are refilled from the cache, but the FilterItem objects are the cached
            // ones, so selection flags set here reach the cached items.
            timeList.clear()
            timeList.addAll(AppSettings.filterItems)
            courseTypeList.clear()
            areaList.clear()
            courseTypeList.addAll(AppSettings.courseFilters)
            areaList.addAll(AppSettings.selectedFilters)
            initView()
        }


    }

    /** 监听器接口 */
    fun interface OnFilterSelectedListener {
        fun onFilterSelected(category: String, result: FilterResult)
    }


    /** 设置监听器 */
    fun setOnFilterSelectedListener(listener: OnFilterSelectedListener) {
        this.listener = listener
    }

    /**
     * Assumes the "kczx" row order: row 2 holds resource tags and row 3 the course-hour row. The
     * listener is not called.
     */
    fun updateResource(id: String) {
        val recyclerview=categoryViews[2].findViewById<RecyclerView>(ViewIds.rv_data)
        val adapter=recyclerview.adapter
        if (adapter is FilterTagAdapter){
            adapter.data.forEach {
                it.selected=false
            }
            adapter.data.forEach {
                // If no id matches, nothing is selected and result.resourceType keeps its previous
                // value.
                it.selected=it.id==id
                if (it.selected){
                    result.resourceType=it.id
                }
            }
            if (id==VIDEO_RESOURCE){
                categoryViews[3].visibility=VISIBLE
            }else{
                categoryViews[3].visibility=GONE
            }
            adapter.notifyDataSetChanged()
        }
    }
    class FilterTagAdapter : BaseQuickAdapter<FilterItem, BaseViewHolder>(R.layout.item_filter_tag) {
        /**
         * Colours come from item.selected, so rebinding shows whatever selection the click
         * handlers or updateSelection left.
         */
        override fun convert(holder: BaseViewHolder, item: FilterItem) {
            holder.setText(R.id.tv_tag,item.name)
            if (item.selected){
                holder.itemView.findViewById<TextView>(ViewIds.tv_tag).setBackgroundResource(R.drawable.corners_6_main)
                holder.itemView.findViewById<TextView>(ViewIds.tv_tag).setTextColor(ColorUtils.getColor(R.color.white))

            }else{
                holder.itemView.findViewById<TextView>(ViewIds.tv_tag).setBackgroundResource(R.drawable.corners_6_white)
                holder.itemView.findViewById<TextView>(ViewIds.tv_tag).setTextColor(ColorUtils.getColor(R.color.text_black))
            }
        }
    }

    /**
     * Defaults match the tags selected at start: the "sakg" first-level item, the video resource
     * and exam type "6", the "全部" tag of examTypeList.
     */
    data class FilterResult(
        var code:String="",
        var fistCode:String="sakg",
        var secondCode:String="",
        var resourceType:String=VIDEO_RESOURCE,
        var examType:String="6",
        var starTime:String="",
        var endTime:String="",
        var infoType:String="",
        var attr:String="",
        var area:String="",
        var year:String=""){

    }

}
