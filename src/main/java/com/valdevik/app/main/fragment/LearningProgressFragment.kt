/*
 * Loads one learning-progress record from the server and turns it into a score label and five
 * charts: a top bar chart, an overall column chart, course and exam combo charts, and an
 * exam-grade area chart. initData starts the request through launchNet, and the success callback
 * fills each view in turn before calling showSuccess. initView ties the loading states to the
 * refresh layout, and setListener wires up pull-to-refresh and the score tap. A refresh runs
 * initData again, sends an EventProgressBean on Bus, and closes the refresh spinner after a fixed
 * delay.
 */
package com.valdevik.app.main.fragment

import com.eightbitlab.rxbus.Bus
import com.github.AAChartModel.AAChartCore.AAChartCreator.AAChartModel
import com.github.AAChartModel.AAChartCore.AAChartCreator.AASeriesElement
import com.github.AAChartModel.AAChartCore.AAOptionsModel.AADataElement
import com.github.AAChartModel.AAChartCore.AAOptionsModel.AALabels
import com.github.AAChartModel.AAChartCore.AAOptionsModel.AAMarker
import com.github.AAChartModel.AAChartCore.AAOptionsModel.AAOptions
import com.github.AAChartModel.AAChartCore.AAOptionsModel.AATitle
import com.github.AAChartModel.AAChartCore.AAOptionsModel.AATooltip
import com.github.AAChartModel.AAChartCore.AAOptionsModel.AAXAxis
import com.github.AAChartModel.AAChartCore.AAOptionsModel.AAYAxis
import com.github.AAChartModel.AAChartCore.AATools.AAGradientColor
import com.github.AAChartModel.AAChartCore.AATools.AALinearGradientDirection
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import com.xzwzz.raisebook.core.utils.StatusBarUtil
import com.valdevik.app.ToastDialogCallback
import com.valdevik.app.api.LearningProgressApi
import com.valdevik.app.bean.EventProgressBean
import com.valdevik.app.bean.LearningProBean
import com.valdevik.app.core.RetrofitClient
import com.valdevik.app.core.base.BaseFragment
import com.valdevik.app.core.base.CommonPagerAdapter
import com.valdevik.app.core.extension.launchNet
import com.valdevik.app.core.extension.uiThread
import com.valdevik.app.main.activity.MyIntegralActivity
import com.valdevik.kaogong.R
import kotlinx.android.synthetic.main.fragment_learning_progress.*
import org.jetbrains.anko.internals.AnkoInternals

/**
 * @ClassName: LearningProgressFragment
 * @Description: 学习情况
 */
class LearningProgressFragment : BaseFragment(), OnRefreshListener {

    // 创建API实例
    private val api by lazy { RetrofitClient.getInstance().create(LearningProgressApi::class.java) }

    private val mAdapter by lazy { CommonPagerAdapter(childFragmentManager) }

    private val colorArr = arrayOf<Any>(
        "#5164d5", "#d60c10", "#da313e", "#fe5152", "#ff7b42", "#fec036", "#e7d117", "#4be09b",
        "#03ace3", "#4875d0", "#585ffb", "#bf58fb", "#9999FF", "#70a53c", "#99CC33", "#99CC99", "#99CCFF",
        "#339999", "#66CCCC"
    )

    override fun getLayoutId() = R.layout.fragment_learning_progress
    override fun hasToolbar() = false

    /**
     * Called on first load and again on every pull-to-refresh, so each success redraws all five
     * charts from the newest response.
     */
    override fun initData() {

        // The request is bound to the fragment's scope, and only onSuccess is overridden, so
        // failures go through ToastDialogCallback's own handling and leave the charts as they
        // were.
        launchNet(api.studyWayAsync(), object : ToastDialogCallback<LearningProBean>() {

            // The score label uses "%s分", so a studySource of 85 reads "85分".
            override fun onSuccess(result: LearningProBean) {

                //设置分值
                tv_score_num.text = String.format("%s分", result.studySource)

                //绘制顶部进度图
                drawTopProgressChart(result)

                //绘制总体轨迹备显示图表
                sjfpChart.aa_drawChartWithChartModel(createStudyChartModel(result))   //创建和应用显示图形对象

                //绘制课程面板
                drawCourseChart(result)
                //绘制试卷面板
                drawExamChart(result)
                //绘制答卷成绩
                drawGradeChart(result)

                // Runs only after every chart has been drawn, so if any drawing step throws, the
                // layout never switches to its content state.
                showSuccess()

            }
        }, scope)
    }

    /**
     * rl_top gets the status-bar padding because hasToolbar returns false, and the smart refresh
     * layout is registered with loadsir so it can show loading and content states.
     */
    override fun initView() {
        StatusBarUtil.setPaddingSmart(mContext, rl_top)


        // 绑定 loadsir
        registerLoadingLoadsir(mSmartRefreshLayout)

    }

    /**
     * A refresh does three things: it reloads the data here, sends an event with an empty string
     * so other listeners can refresh, and closes the spinner after a timer.
     */
    override fun onRefresh(refreshLayout: RefreshLayout) {
        initData()
        Bus.send(EventProgressBean(""))
        // The spinner closes after a fixed 1000 ms, whether or not the request has returned by
        // then.
        uiThread(delay = 1000) {
            mSmartRefreshLayout.finishRefresh()
        }
    }

    override fun setListener() {

        // Opens MyIntegralActivity with an empty extras array, so no data is passed along.
        ll_score.setOnClickListener {
            AnkoInternals.internalStartActivity(requireActivity(), MyIntegralActivity::class.java, emptyArray())
        }

        mSmartRefreshLayout.setOnRefreshListener(this)
        // Only pull-down refresh is enabled; load-more is off because all data comes in one
        // response.
        mSmartRefreshLayout.setEnableLoadMore(false)
    }

    // 绘制试卷进度图
    private fun drawExamChart(bean: LearningProBean) {
        // These four lists are filled together, so index i of each comes from the same examResouce
        // entry, and the date categories stay in line with the three data series.
        val mExams = ArrayList<Int>()
        val mTimes = ArrayList<Int>()
        val mOnline = ArrayList<Int>()
        val mDate = ArrayList<String>()
        bean.examResouce.forEach {
            mExams.add(it.exams)
            mTimes.add(it.watchDuration)
            mOnline.add(it.onlineDuration)
            mDate.add(it.date)
        }
        // The title is set to empty text, which leaves no chart heading.
        val aa_title =
            AATitle()
                .text("")
        val aa_xAxis = AAXAxis()
            .visible(true)
            .min(0)
            .categories(mDate.toTypedArray())
        val duration_aa_label = AALabels()
            .enabled(true)
        val duration_aa_y_axis_title = AATitle()
            .text("")
        // Placed first in yAxisArray below, so it is axis index 0 and is drawn on the opposite
        // (right) side; both minute series use it.
        val duration_aa_y_axis = AAYAxis()
            .visible(true)
            .labels(duration_aa_label)
            .opposite(true)
            .title(duration_aa_y_axis_title)
        val amount_aa_y_axis_title = AATitle()
            .text("")
        val amount_aa_label = AALabels()
            .enabled(true)
        // Second in yAxisArray, so it is axis index 1 and holds the answer-count series.
        val amount_aa_y_axis = AAYAxis()
            .visible(true)
            .labels(amount_aa_label)
            .title(amount_aa_y_axis_title)
        // With a shared tooltip, hovering one date lists all three series for that date.
        val aa_tooltip1 = AATooltip()
            .enabled(true)
            .shared(true)
        val symbol = AAMarker()
            .symbol("diamond")
        // yAxis(1) puts the answer count on its own axis, so small counts are not flattened beside
        // minute values that can be much larger.
        val amount_aa_series_element = AASeriesElement()
            .name("答题数量")
            .type("column")
            .color("#557FF6")
            .marker(symbol)
            .yAxis(1)
            .data(mExams.toTypedArray())
        val duration_aa_series_element = AASeriesElement()
            .name("答题用时(分钟)")
            .type("column")
            .color("#826EF7")
            .yAxis(0)
            .data(mTimes.toTypedArray())
        val online_aa_series_element = AASeriesElement()
            .name("总在线时长(分钟)")
            .type("line")
            .color("#FF8044")
            .yAxis(0)
            .data(mOnline.toTypedArray())
        // The order of yAxisArray sets the axis indices used by each series' yAxis call, so
        // changing it moves series onto the wrong scale.
        val aa_options = AAOptions()
            .title(aa_title)
            .xAxis(aa_xAxis)
            .yAxisArray(arrayOf(duration_aa_y_axis, amount_aa_y_axis))
            .tooltip(aa_tooltip1)
            .series(arrayOf(amount_aa_series_element, duration_aa_series_element, online_aa_series_element))

        examChart.aa_drawChartWithChartOptions(aa_options)

    }

    // 绘制答卷成绩
    private fun drawGradeChart(bean: LearningProBean) {
        // date holds the x categories and data holds the points, one pair for each examList entry,
        // in the same order.
        val date = arrayListOf<String>()
        val data: ArrayList<AADataElement> = arrayListOf()

        bean.examList.forEachIndexed { index, s ->
            date.add(s.last_endtime.split(" ")[0])
            // Each point carries the score as y and exam_name as name, and the tooltip formatter
            // reads both.
            data.add(AADataElement().y(s.score).name(s.exam_name))
        }
        val aa_title =
            AATitle()
                .text("")
        val aa_xAxis = AAXAxis()
            .visible(true)
            .min(0)
            .categories(date.toTypedArray())
        // shared is false, so in the JavaScript formatter this.point is the single hovered point,
        // and this.point.category is its date string from the x categories.
        val aa_tooltip =
            AATooltip()
                .enabled(true)
                .shared(false)
                .useHTML(true)
                .formatter("""function () {
    return '试卷名称：' +this.point.name + '<br/>' +
    '答卷成绩: ' + this.point.y+ '<br/>' +
    '答卷日期: ' + this.point.category;
}""")
        // An area spline whose fill fades from 0.3 to 0.1 opacity toward the bottom in the same
        // orange as the line.
        val score_aa_series_element: AASeriesElement = AASeriesElement()
            .name("答卷成绩")
            .type("areaspline")
            .color("#FF8044")
            .fillColor(
                AAGradientColor
                    .linearGradient(
                        AALinearGradientDirection.ToBottom,
                        "rgba(255, 127, 80, 0.3)",
                        "rgba(255, 127, 80, 0.1)"
                    )
            )
            .yAxis(0)
            .data(data.toTypedArray())

        val aa_options = AAOptions()
            .title(aa_title)
            .xAxis(aa_xAxis)
            .yAxis(AAYAxis().title(AATitle().text("")))
            .tooltip(aa_tooltip)
            .series(arrayOf(score_aa_series_element))
        gradeChart.aa_drawChartWithChartOptions(aa_options)
    }

    // 绘制课程进度图
    private fun drawCourseChart(bean: LearningProBean) {

        // Built the same way as the exam chart, with parallel lists indexed by courseResouce
        // entry.
        val mCourse = ArrayList<Int>()
        val mTimes = ArrayList<Int>()
        val mOnline = ArrayList<Int>()
        val mDate = ArrayList<String>()
        bean.courseResouce.forEach {
            mCourse.add(it.course)
            mTimes.add(it.watchDuration)
            mOnline.add(it.onlineDuration)
            mDate.add(it.date)
        }


        val aa_title =
            AATitle()
                .text("")
        val aa_xAxis = AAXAxis()
            .visible(true)
            .min(0)
            .categories(mDate.toTypedArray())
        val duration_aa_label = AALabels()
            .enabled(true)
        val duration_aa_y_axis_title = AATitle()
            .text("")
        val duration_aa_y_axis = AAYAxis()
            .visible(true)
            .labels(duration_aa_label)
            .opposite(true)
            .title(duration_aa_y_axis_title)
        val amount_aa_y_axis_title = AATitle()
            .text("")
        val amount_aa_label = AALabels()
            .enabled(true)
        val amount_aa_y_axis = AAYAxis()
            .visible(true)
            .labels(amount_aa_label)
            .title(amount_aa_y_axis_title)
        val aa_tooltip1 = AATooltip()
            .enabled(true)
            .shared(true)
        val symbol = AAMarker()
            .symbol("diamond")
        // Lesson counts go on axis 1; watch time and online time share the minute axis 0.
        val amount_aa_series_element = AASeriesElement()
            .name("课程节数")
            .type("column")
            .color("#496BD3")
            .marker(symbol)
            .yAxis(1)
            .data(mCourse.toTypedArray())
        val duration_aa_series_element = AASeriesElement()
            .name("观看时长(分钟)")
            .type("column")
            .color("#80C140")
            .yAxis(0)
            .data(mTimes.toTypedArray())
        val online_aa_series_element = AASeriesElement()
            .name("在线时长(分钟)")
            .type("line")
            .color("#FEC036")
            .yAxis(0)
            .data(mOnline.toTypedArray())
        val aa_options = AAOptions()
            .title(aa_title)
            .xAxis(aa_xAxis)
            .yAxisArray(arrayOf(duration_aa_y_axis, amount_aa_y_axis))
            .tooltip(aa_tooltip1)
            .series(arrayOf(amount_aa_series_element, duration_aa_series_element, online_aa_series_element))

        // Drawn into stfpChart with the same two-axis layout as examChart.
        stfpChart.aa_drawChartWithChartOptions(aa_options)
    }

    // 绘制总体进度图
    private fun createStudyChartModel(bean: LearningProBean): AAChartModel {

        // courseResult and examResult each become one series over the categories in bean.date, so
        // value i belongs to date i.
        val courseResult = bean.learnResult.courseResult
        val examResult = bean.learnResult.examResult
        val date = bean.date

        // Uses the simpler AAChartModel setup; colorsTheme gives the first color to the first
        // series and the second color to the second series.
        val aaChartModel: AAChartModel = AAChartModel()
            .chartType("column")
            .yAxisTitle("")
            .categories(date.toTypedArray())
            .backgroundColor("#ffffff")
            .dataLabelsEnabled(false)
            .yAxisGridLineWidth(0f)//y轴横向分割线宽度为0(即是隐藏分割线)
            .legendEnabled(false)
            .touchEventEnabled(true)
            .colorsTheme(arrayOf("#FF8044", "#FEC036"))
            .markerSymbol("diamond")
            .animationType("easeInCubic")
            .animationDuration(1200)


        // Two column series, for completed study hours and answered exam papers; the legend is
        // off, so only the colors tell them apart.
        val aaSeriesElementsArr: Array<AASeriesElement> = arrayOf(
            AASeriesElement()
                .name("已完成学时(个)")
                .data(courseResult.toTypedArray()),
            AASeriesElement()
                .name("已答过试卷(套)")
                .data(examResult.toTypedArray()),

            )

        // Returns the model with its series attached; the caller in onSuccess draws it into
        // sjfpChart.
        return aaChartModel.series(aaSeriesElementsArr)
    }


    //绘制顶部进度图
    private fun drawTopProgressChart(bean: LearningProBean) {

        // Each topProgress entry becomes one category and one map per series; a map's y and name
        // set the bar, and the extra course_sum key goes along on the point for the tooltip to
        // read.
        val courseData = arrayListOf<Map<String, Any>>()
        val examData = arrayListOf<Map<String, Any>>()
        val categories = arrayListOf<String>()

        bean.topProgress.forEach {
            courseData.add(mapOf("y" to it.course_numing, "name" to it.type_name, "course_sum" to it.course_sum))
            // The exam total is stored under the key course_sum as well, so one tooltip formatter
            // can read the total from either series.
            examData.add(mapOf("y" to it.exam_num, "name" to it.type_name, "course_sum" to it.exam_sum))
            categories.add(it.type_name)
        }
        val aaChartModel: AAChartModel = AAChartModel()
            .chartType("bar")
            .yAxisTitle("")
            .categories(categories.toTypedArray())
            .backgroundColor("#ffffff")
            .dataLabelsEnabled(true)
            .yAxisGridLineWidth(0f)//y轴横向分割线宽度为0(即是隐藏分割线)
            .legendEnabled(true)
            .touchEventEnabled(true)
            .colorsTheme(arrayOf("#3E56FD", "#FD883C"))
            .markerSymbol("diamond")
            .animationType("easeInCubic")
            .animationDuration(1200)


        val aaSeriesElementsArr: Array<AASeriesElement> = arrayOf(
            AASeriesElement()
                .name("已观看视频节数(占比)") //"课程"
                .data(courseData.toTypedArray()),
            AASeriesElement()
                .name("已答卷数(占比)") //试题
                .data(examData.toTypedArray()),
        )

        // Turned into AAOptions so the default tooltip can be swapped for the custom formatter
        // below before drawing.
        val aaOptions = aaChartModel.series(aaSeriesElementsArr).aa_toAAOptions()

        // 自定义提示框，显示各项完成占比
        aaOptions.tooltip = AATooltip()
            .enabled(true)
            .shared(true)
            .useHTML(true)
            .formatter("""function () {
    var s = this.x + '<br/>';
    this.points.forEach(function(point) {
        var total = point.point.course_sum;
        var value = point.y;
        var percent = total ? (value / total * 100).toFixed(2) : 0;
        s += point.series.name + ': <b>' + value + '</b> (' + percent + '%)<br/>';
    });
    return s;
}""")

        //绘制图形
        xxjzChart.aa_drawChartWithChartOptions(aaOptions)

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
