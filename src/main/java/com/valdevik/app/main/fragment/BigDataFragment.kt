/*
 * Fetches one BigDataBean from LearningProgressApi and draws five AAChartView charts from it:
 * applicants per year, three year-selectable breakdowns and a competition-ratio area chart.
 * initData sends the request through launchNet with the fragment's scope. On success it fills the
 * charts in a fixed order and calls showSuccess. Each breakdown gets a horizontal year picker
 * whose click lambda keeps the bean and redraws only its own chart. A pull-to-refresh repeats the
 * request, posts an EventProgressBean on the Bus and stops the spinner after one second.
 */
package com.valdevik.app.main.fragment

import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.LogUtils
import com.eightbitlab.rxbus.Bus
import com.github.AAChartModel.AAChartCore.AAChartCreator.AAChartModel
import com.github.AAChartModel.AAChartCore.AAChartCreator.AAChartView
import com.github.AAChartModel.AAChartCore.AAChartCreator.AASeriesElement
import com.github.AAChartModel.AAChartCore.AAOptionsModel.AADataLabels
import com.github.AAChartModel.AAChartCore.AAOptionsModel.AAOptions
import com.github.AAChartModel.AAChartCore.AAOptionsModel.AATitle
import com.github.AAChartModel.AAChartCore.AAOptionsModel.AAXAxis
import com.github.AAChartModel.AAChartCore.AAOptionsModel.AAYAxis
import com.github.AAChartModel.AAChartCore.AATools.AAGradientColor
import com.github.AAChartModel.AAChartCore.AATools.AALinearGradientDirection
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import com.xzwzz.raisebook.core.utils.StatusBarUtil
import com.valdevik.app.ToastDialogCallback
import com.valdevik.app.ViewIds
import com.valdevik.app.api.LearningProgressApi
import com.valdevik.app.bean.BigDataBean
import com.valdevik.app.bean.EventProgressBean
import com.valdevik.app.bean.Value
import com.valdevik.app.core.RetrofitClient
import com.valdevik.app.core.base.BaseFragment
import com.valdevik.app.core.extension.launchNet
import com.valdevik.app.core.extension.uiThread
import com.valdevik.app.main.adapter.BigDataDateAdapter
import com.valdevik.kaogong.R

/**
 * Implements OnRefreshListener itself so that setListener can register the fragment as the
 * pull-down handler.
 */
class BigDataFragment : BaseFragment(), OnRefreshListener {

    /**
     * The Retrofit service is created on first use and reused after that.
     */
    private val api by lazy { RetrofitClient.getInstance().create(LearningProgressApi::class.java) }


    /**
     * Views are touched only inside onSuccess, through requireView, so the callback must arrive
     * while the fragment still has a view. Every call from onRefresh runs this whole sequence
     * again.
     */
    override fun initData() {
        launchNet(api.bigData(), object : ToastDialogCallback<BigDataBean>() {
            override fun onSuccess(result: BigDataBean) {
                // chart1 is drawn only here, from bean.applicants, and has no year picker.
                requireView().findViewById<AAChartView>(ViewIds.chart1)
                    .aa_drawChartWithChartModel(buildApplicantsChart(result))
                setupEducationalView(result)
                setupPositionView(result)
                setupPoliticalView(result)
                // Unlike the other builders, this one draws chart5 itself and returns nothing.
                buildProportionChart(result)
                // Called last, after every chart has been drawn from the new bean.
                showSuccess()
            }
        }, scope)
    }

    override fun initView() {
        // Pads the top bar for the status bar because hasToolbar returns false.
        StatusBarUtil.setPaddingSmart(mContext, requireView().findViewById<LinearLayout>(ViewIds.rl_top))
        // The refresh layout handed to registerLoadingLoadsir is the same layout that setListener
        // wires for pull-to-refresh.
        registerLoadingLoadsir(requireView().findViewById<SmartRefreshLayout>(ViewIds.mSmartRefreshLayout))

    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_big_data
    }


    /**
     * The spinner is stopped by a fixed 1000 ms timer rather than by the request. It can end
     * before the data arrives or after it.
     */
    override fun onRefresh(refreshLayout: RefreshLayout) {
        initData()
        // Posts an EventProgressBean with an empty string on the Bus, so other subscribers hear
        // about each manual refresh.
        Bus.send(EventProgressBean(""))
        uiThread(1000) {
            requireView().findViewById<SmartRefreshLayout>(ViewIds.mSmartRefreshLayout).finishRefresh()
        }
    }

    override fun setListener() {
        // Only pull-down refresh is used; load-more is switched off on the next line.
        requireView().findViewById<SmartRefreshLayout>(ViewIds.mSmartRefreshLayout).setOnRefreshListener(this)
        requireView().findViewById<SmartRefreshLayout>(ViewIds.mSmartRefreshLayout).setEnableLoadMore(false)
    }


    /**
     * Each call makes a new adapter, so after a refresh the picker starts again at the first year.
     * Year strings come from bean.educational in list order, so picker position n maps to
     * educational[n].
     */
    private fun setupEducationalView(bean: BigDataBean){

        val dateList = mutableListOf<String>()
        bean.educational.forEach {
            dateList.add(it.year)
        }

        val adapter = BigDataDateAdapter()

        requireView().findViewById<RecyclerView>(ViewIds.rvChart2).layoutManager = LinearLayoutManager(mContext, RecyclerView.HORIZONTAL,false)
        requireView().findViewById<RecyclerView>(ViewIds.rvChart2).adapter = adapter

        adapter.addData(dateList)

        // The lambda captures this bean. For years ["2021","2022"], tapping the second item draws
        // educational[1].values.
        adapter.setOnItemClickListener { _, _, position ->
            adapter.setSelectedPosition(position)
            requireView().findViewById<AAChartView>(ViewIds.chart2).aa_drawChartWithChartModel(buildValueChart(bean.educational[position].values))
        }

        // The first year is drawn at start; an empty educational list would throw
        // IndexOutOfBoundsException here.
        requireView().findViewById<AAChartView>(ViewIds.chart2).aa_drawChartWithChartModel(buildValueChart(bean.educational[0].values))


    }


    /**
     * Same picker pattern as setupEducationalView, but on rvChart3 and chart3. Each year's values
     * is a list, and only its first element is charted.
     */
    private fun setupPositionView(bean: BigDataBean){
        val dateList = mutableListOf<String>()
        bean.position.forEach {
            dateList.add(it.year)
        }

        val adapter = BigDataDateAdapter()

        requireView().findViewById<RecyclerView>(ViewIds.rvChart3).layoutManager = LinearLayoutManager(mContext, RecyclerView.HORIZONTAL,false)
        requireView().findViewById<RecyclerView>(ViewIds.rvChart3).adapter = adapter

        adapter.addData(dateList)

        adapter.setOnItemClickListener { _, _, position ->
            adapter.setSelectedPosition(position)
            // values[0] is taken for the tapped year, so any further entries in that year's list
            // are not shown.
            requireView().findViewById<AAChartView>(ViewIds.chart3).aa_drawChartWithChartModel(buildValueChart(bean.position[position].values[0]))
        }


        requireView().findViewById<AAChartView>(ViewIds.chart3).aa_drawChartWithChartModel(buildValueChart(bean.position[0].values[0]))

    }

    /**
     * Same picker pattern on rvChart4 and chart4. Here the whole values list of a year goes to
     * buildEducationalChart as one column group per institution.
     */
    private fun setupPoliticalView(bean: BigDataBean){
        val dateList = mutableListOf<String>()
        bean.political.forEach {
            dateList.add(it.year)
        }

        val adapter = BigDataDateAdapter()

        requireView().findViewById<RecyclerView>(ViewIds.rvChart4).layoutManager = LinearLayoutManager(mContext, RecyclerView.HORIZONTAL,false)
        requireView().findViewById<RecyclerView>(ViewIds.rvChart4).adapter = adapter

        adapter.addData(dateList)

        adapter.setOnItemClickListener { _, _, position ->
            adapter.setSelectedPosition(position)
            requireView().findViewById<AAChartView>(ViewIds.chart4).aa_drawChartWithChartModel(buildEducationalChart(bean.political[position].values))
        }


        requireView().findViewById<AAChartView>(ViewIds.chart4).aa_drawChartWithChartModel(buildEducationalChart(bean.political[0].values))

    }

    /**
     * Each Value becomes one category plus one point in each of two series, and every point is a
     * one-element array. For A(jobCount 5, recruitCount 12) and B(3, 7), categories are [A, B],
     * the first series is [[5], [3]] and the second is [[12], [7]].
     */
    private fun buildEducationalChart(list: List<Value>): AAChartModel {
        val categories = mutableListOf<String>()
        val positionCount = mutableListOf<Any>()
        val recruitCount = mutableListOf<Any>()
        list.forEach {
            categories.add(it.institution)
            positionCount.add(arrayOf(it.jobCount))
            recruitCount.add(arrayOf(it.recruitCount))
        }


        return AAChartModel()
            .chartType("column")
            .yAxisTitle("")
            .categories(categories.toTypedArray())
            .dataLabelsEnabled(false)
            .yAxisGridLineWidth(0f)
            .legendEnabled(false)
            .touchEventEnabled(true)
            .colorsTheme(arrayOf("#EB3737", "#4170F7"))
            .markerSymbol("diamond")
            .animationType("easeInCubic")
            .animationDuration(1200)

            .series(
                arrayOf(
                    AASeriesElement()
                        .name("招考职位数")
                        .data(positionCount.toTypedArray()),
                    AASeriesElement()
                        .name("招考人数")
                        .data(recruitCount.toTypedArray()),
                )
            )

    }





    /**
     * The three series share yearList as categories and are matched to it by index, so each list
     * needs one entry per year. The legend is on here because the three column colours need
     * telling apart.
     */
    private fun buildApplicantsChart(bean: BigDataBean): AAChartModel {
        return AAChartModel()
            .chartType("column")//图表类型
            .yAxisTitle("")
            .categories(bean.applicants.yearList.toTypedArray())//图表横坐标数组
            .dataLabelsEnabled(false)//是否显示数字
            .yAxisGridLineWidth(0f)//y轴的网格线宽度为0(即不显示网格线)
            .legendEnabled(true)//是否显示图例
            .touchEventEnabled(true)//是否支持用户触摸图表时显示数值
            .colorsTheme(arrayOf("#F96F61", "#31DED5", "#DA80EF"))
            .markerSymbol("diamond")
            .animationType("easeInCubic")
            .animationDuration(1200)

            .series(
                arrayOf(
                    AASeriesElement()
                        .name("招考人数")
                        .data(bean.applicants.recruitmentList.toTypedArray()),
                    AASeriesElement()
                        .name("报名人数")
                        .data(bean.applicants.registrationList.toTypedArray()),

                    AASeriesElement()
                        .name("过审人数")
                        .data(bean.applicants.qualifiedList.toTypedArray())
                )
            )
    }

    /**
     * Built with AAOptions instead of AAChartModel so the series can carry a gradient fill. It is
     * drawn with aa_drawChartWithChartOptions rather than the model method.
     */
    private fun buildProportionChart(bean: BigDataBean){

        // The x axis starts at category 0, and years and ratios pair up by index.
        val aaOptions = AAOptions()
            .xAxis(
                AAXAxis()
                    .visible(true)
                    .min(0)
                    .categories(bean.proportion.years.toTypedArray())
            )
            .yAxis(AAYAxis().title(AATitle().text("")))
            .title(
                AATitle()
                    .text("")
            )
            .series(
                arrayOf(
                    AASeriesElement()
                        .name("全国平均竞争比")
                        .type("areaspline")
                        .color("#1DBDF9")
                        .fillColor(
                            AAGradientColor.linearGradient(
                                AALinearGradientDirection.ToBottom,
                                "rgba(29, 189, 249, 0.3)",
                                "rgba(29, 189, 249, 0.1)"
                            )
                        )
                        .yAxis(0)
                        .data(bean.proportion.ratios.toTypedArray())
                )
            )

        requireView().findViewById<AAChartView>(ViewIds.chart5).aa_drawChartWithChartOptions(aaOptions)

    }


    /**
     * A horizontal bar chart with data labels on. The percentage series is plotted on the same
     * axis and scale as the two counts.
     */
    private fun buildValueChart(value: Value): AAChartModel {
        return AAChartModel()
            .chartType("bar")
            .yAxisTitle("")
            .backgroundColor("#ffffff")
            .dataLabelsEnabled(true)
            .yAxisGridLineWidth(0f)
            .legendEnabled(true)
            .touchEventEnabled(true)

            .categories(value.categories.toTypedArray())

            .colorsTheme(arrayOf("#F7BC19", "#1ABB62", "#FF9500"))
            .markerSymbol("diamond")
            .animationType("easeInCubic")
            .animationDuration(1200)

            .series(
                arrayOf(
                    AASeriesElement()
                        .name("招考职位数")
                        .data(value.positionCount.toTypedArray()),
                    AASeriesElement()
                        .name("招考人数")
                        .data(value.peopleCount.toTypedArray()),
                    AASeriesElement()
                        .name("学历占比")
                        .data(value.percentage.toTypedArray())
                )
            )
    }


    /**
     * Each Value becomes a [typename, num] pair, the name-value point form a pie series takes, so
     * the slice order follows the list order.
     */
    private fun buildPieChart(list: MutableList<Value>): AAChartModel {


        // These labels are set on the pie series itself, with borderWidth 0 and enabled false,
        // separately from the model-level dataLabelsEnabled(true).
        val aaLabels = AADataLabels()
        aaLabels.borderWidth = 0.0f
        aaLabels.enabled = false //是否显示饼状图指示线


        val data = mutableListOf<Any>()
        list.forEach {
            data.add(arrayOf(it.typename, it.num))
        }
        // Logs the built point list at error level on every call.
        LogUtils.e(data)

        return AAChartModel()
            .chartType("pie")
            .backgroundColor("#ffffff")
            .title("")
            .subtitle("")
            .legendEnabled(true)
            .dataLabelsEnabled(true)
            .colorsTheme(
                arrayOf("#5470C6", "#91CC75", "#FAC858", "#EE6666")
            )

            .series(
                arrayOf(
                    AASeriesElement()
                        .name("")
                        .type("pie")
                        .dataLabels(aaLabels)
                        .data(data.toTypedArray())
                )
            )
    }


    /**
     * No toolbar is used; initView pads rl_top for the status bar instead.
     */
    override fun hasToolbar(): Boolean {
        return false
    }

    /**
     * Only delegates to the base class. The charts and adapters are reached through the view tree,
     * not held in fields, so nothing else is cleared here.
     */
    override fun onDestroyView() {
        super.onDestroyView()

    }


}
