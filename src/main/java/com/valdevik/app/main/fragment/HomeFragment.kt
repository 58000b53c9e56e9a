/*
 * Builds the home screen: a list whose header holds a banner pager, two topic image slots and a
 * grid of shortcut entries, with content rows below it that come from network calls. initView
 * wires the views once, and initData runs both on first load and on every pull-to-refresh.
 * initData clears the rows, then starts two independent requests. The config request fills the
 * banner and topic slots. The teacher request adds its row and only then requests courses, so the
 * teacher row always comes before the course rows. Only the teacher and course callbacks end the
 * refresh animation and switch the loading state.
 */
package com.valdevik.app.main.fragment

import android.text.TextUtils
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.ConvertUtils
import com.xzwzz.raisebook.core.utils.StatusBarUtil
import com.valdevik.app.AppSettings
import com.valdevik.app.ToastDialogCallback
import com.valdevik.app.api.HomeApi
import com.valdevik.app.bean.BannerBean
import com.valdevik.app.bean.ConfigBean
import com.valdevik.app.bean.HomeBean
import com.valdevik.app.bean.HomeCourseBean
import com.valdevik.app.bean.HomeKongBean
import com.valdevik.app.bean.HomeTeacherBean
import com.valdevik.app.core.RetrofitClient
import com.valdevik.app.core.base.BaseFragment
import com.valdevik.app.core.exception.RequestException
import com.valdevik.app.core.extension.launchNet
import com.valdevik.app.main.activity.AIChatActivity
import com.valdevik.app.main.activity.ClassicListActivity
import com.valdevik.app.main.activity.CollectionActivity
import com.valdevik.app.main.activity.DataRetrievalActivity
import com.valdevik.app.main.activity.ExamAnalysisActivity
import com.valdevik.app.main.activity.HomeThemeActivity
import com.valdevik.app.main.activity.MyLearningActivity
import com.valdevik.app.main.activity.NewsActivity
import com.valdevik.app.main.activity.SearchActivity
import com.valdevik.app.main.activity.StudyPlanActivity
import com.valdevik.app.main.activity.SubjectActivity
import com.valdevik.app.main.activity.ThemeActivity
import com.valdevik.app.main.adapter.HomeAdapter
import com.valdevik.app.main.adapter.HomeBannerAdapter
import com.valdevik.app.main.adapter.HomeKongAdapter
import com.valdevik.app.loadRound
import com.valdevik.kaogong.R
import com.zhpan.bannerview.BannerViewPager
import kotlinx.android.synthetic.main.fragment_home.*
import kotlinx.android.synthetic.main.head_home.view.*
import org.jetbrains.anko.internals.AnkoInternals

class HomeFragment : BaseFragment() {

    /**
     * Created on first use and then reused for every request this fragment makes.
     */
    private val homeApi by lazy { RetrofitClient.getInstance().create(HomeApi::class.java) }
    /**
     * Inflated once and kept, so refreshes update the same header instead of adding a new one.
     */
    private val headView: View by lazy { View.inflate(mContext, R.layout.head_home, null) }
    private val banners = arrayListOf<BannerBean>()
    /**
     * Filled by loadConfig; the theme_1 and theme_2 click handlers read its first and second
     * entries.
     */
    private val topicBanners = arrayListOf<BannerBean>()

    private val homeAdapter = HomeAdapter()
    private val kongAdapter = HomeKongAdapter()
    /**
     * Nine fixed shortcuts, each a label, an icon and the activity it opens; initView may append a
     * tenth before the grid is filled.
     */
    private val kongItems = arrayListOf(
            HomeKongBean("课程中心", R.mipmap.home_kczx, ClassicListActivity::class.java),
            HomeKongBean("资讯", R.mipmap.home_zx, NewsActivity::class.java),
            HomeKongBean("考情分析", R.mipmap.home_kqfx, ExamAnalysisActivity::class.java),
            HomeKongBean("资源检索", R.mipmap.home_search, DataRetrievalActivity::class.java),
            HomeKongBean("专题学习", R.mipmap.home_theme, HomeThemeActivity::class.java),
            HomeKongBean("学习计划", R.mipmap.home_plan, StudyPlanActivity::class.java),
            HomeKongBean("学习足迹", R.mipmap.home_xxjl, MyLearningActivity::class.java),
            HomeKongBean("我的收藏", R.mipmap.home_collect, CollectionActivity::class.java),
            HomeKongBean("科目导航", R.mipmap.home_kmdh, SubjectActivity::class.java)
    )

    override fun getLayoutId(): Int = R.layout.fragment_home

    override fun hasToolbar(): Boolean = false

    override fun initData() {
        // Drop the previous rows so a pull-to-refresh rebuilds the list instead of appending
        // duplicates, and tell the list at once, since the replies come later. The header view
        // is kept.
        homeAdapter.data.clear()
        homeAdapter.notifyDataSetChanged()

        //加载配置信息
        loadConfig()

        //加载老师
        loadTeachers()
    }

    override fun initView() {
        StatusBarUtil.setPaddingSmart(mContext, ll_top)

        registerLoadingLoadsir(mSmartRefreshLayout)

        // The AI entry is added only when a config is already cached and its isopenai equals "1".
        // This must run before setupHeadView, which copies kongItems into the grid adapter.
        if (AppSettings.config != null) {
            if (!TextUtils.isEmpty(AppSettings.config!!.isopenai) && AppSettings.config!!.isopenai == "1") {
                kongItems.add(HomeKongBean("AI问答", R.mipmap.home_ai, AIChatActivity::class.java))
            }
        }

        setupHeadView()


        mRecyclerView.layoutManager = LinearLayoutManager(activity)
        mRecyclerView.adapter = homeAdapter

        //设置HeaderView
        homeAdapter.addHeaderView(headView)

        // Only pull-to-refresh is used, and it simply reruns the whole initData sequence.
        mSmartRefreshLayout.setEnableLoadMore(false)
        //刷新监听
        mSmartRefreshLayout.setOnRefreshListener {
            initData()
        }
    }

    private fun setupHeadView() {
        (headView.banner as BannerViewPager<Any>).apply {
            setAdapter(HomeBannerAdapter())
            setLifecycleRegistry(this@HomeFragment.lifecycle)
            setPageMargin(ConvertUtils.dp2px(10f))
            setIndicatorSliderColor(ColorUtils.getColor(R.color.white), ColorUtils.getColor(R.color.colorMain))
            create()
        }

        // Copies the current entries into the adapter; later changes to kongItems are not seen by
        // the grid.
        kongAdapter.addData(kongItems)

        // With five columns, nine entries fill rows of 5 and 4, and ten entries fill two full
        // rows.
        headView.rvHomeKong.layoutManager = GridLayoutManager(mContext, 5)
        headView.rvHomeKong.adapter = kongAdapter
    }


    override fun setListener() {
        ll_top.setOnClickListener {
            AnkoInternals.internalStartActivity(requireActivity(), SearchActivity::class.java, emptyArray<Pair<String, Any?>>())
        }

        headView.theme_1.setOnClickListener {
            ThemeActivity.start(mContext, topicBanners[0].topic_name, topicBanners[0].banner_title, topicBanners[0].banner_content_url)
        }
        headView.theme_2.setOnClickListener {
            ThemeActivity.start(mContext, topicBanners[1].topic_name, topicBanners[1].banner_title, topicBanners[1].banner_content_url)
        }
    }


    private fun loadConfig() {
        // Independent of the teacher and course chain, so it never ends the refresh or changes the
        // loading state.
        this.launchNet(homeApi.getBannerAsync(), object : ToastDialogCallback<ConfigBean>() {
            override fun onSuccess(result: ConfigBean) {

                // Replaces rather than appends, so a refresh does not repeat banners.
                banners.clear()
                banners.addAll(result.data)
                headView.banner.refreshData(banners as MutableList<Nothing>)


                // When no topics come back, the earlier topicBanners and the current slot
                // visibility stay as they were.
                if (result.home_topic.isNullOrEmpty()) return
                topicBanners.clear()
                topicBanners.addAll(result.home_topic)

                // Each slot is shown only if its topic exists; for example, with one topic only
                // theme_1 becomes visible.
                if (topicBanners.size >= 1) {
                    headView.theme_1.visibility = View.VISIBLE
                    // The image address is a fixed base path with the topic's banner_url appended.
                    headView.theme_1.loadRound("https://www.exam-app.example/mobile/${topicBanners[0].banner_url}")
                }
                if (topicBanners.size >= 2) {
                    headView.theme_2.visibility = View.VISIBLE
                    headView.theme_2.loadRound("https://www.exam-app.example/mobile/${topicBanners[1].banner_url}")
                }


            }
        }, scope)
    }

    private fun loadCourses() {
        this.launchNet(homeApi.homeCourseAsync(), object : ToastDialogCallback<HomeCourseBean>() {
            override fun onSuccess(result: HomeCourseBean) {
                // Numbers are assigned before empty categories are skipped. If the second of three
                // categories is empty, the rows shown are numbered 1 and 3.
                result.list.forEachIndexed { index, it ->
                    it.num = index + 1
                    it.is_show_title = false
                    if (it.list.isNotEmpty()) {
                        homeAdapter.addData(HomeBean(5, null, null, null, it))
                    }
                }

                // Ends the refresh animation after a 100 ms delay and then shows the loaded
                // content.
                mSmartRefreshLayout.finishRefresh(100)
                showSuccess()
            }

            override fun onError(e: RequestException) {
                mSmartRefreshLayout.finishRefresh(100)
                showEmpty()
            }
        }, scope)
    }

    private fun loadTeachers() {
        this.launchNet(homeApi.homeTeacherAsync(), object : ToastDialogCallback<HomeTeacherBean>() {
            override fun onSuccess(result: HomeTeacherBean) {
                // Adds the type 3 row first and only then requests courses, which fixes the row
                // order. If this call fails, courses are never requested and the empty state is
                // shown.
                homeAdapter.addData(HomeBean(3, null, null, result, null))

                loadCourses()
            }

            override fun onError(e: RequestException) {
                mSmartRefreshLayout.finishRefresh(100)
                showEmpty()
            }
        }, scope)
    }

}
