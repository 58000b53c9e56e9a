/*
 * Shows one topic's course list: a header image, then pages of courses fetched with the topic code
 * from the launching intent. initView wires the list, header, refresh and load-more listeners and
 * the scroll fade, then fetches page 1. onRefresh and onLoadMore set the shared page counter
 * before calling loadData, whose callback clears or appends adapter data and passes a more-data
 * flag to loadFinished. loadFinished closes the refresh and load-more states, so once the list's
 * end is marked it stays closed until a refresh resets it. The top bar fades from transparent to
 * opaque as the list scrolls.
 */
package com.valdevik.app.main.activity

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.view.View
import android.widget.RelativeLayout
import androidx.recyclerview.widget.GridLayoutManager
import com.blankj.utilcode.util.SizeUtils
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import com.xzwzz.raisebook.core.utils.StatusBarUtil
import com.valdevik.app.ToastDialogCallback
import com.valdevik.app.api.HomeApi
import com.valdevik.app.bean.ThemeBean
import com.valdevik.app.core.RetrofitClient
import com.valdevik.app.core.base.BaseActivity
import com.valdevik.app.core.exception.RequestException
import com.valdevik.app.core.extension.launchNet
import com.valdevik.app.core.extension.uiThread
import com.valdevik.app.core.widget.GridSpacingItemDecoration
import com.valdevik.app.load
import com.valdevik.app.main.adapter.CourseListAdapter
import com.valdevik.app.widget.RecycerScrollListener
import com.valdevik.kaogong.R
import kotlinx.android.synthetic.main.activity_theme.*
import kotlinx.android.synthetic.main.head_theme.view.*
import kotlin.math.roundToInt

/**
 * 专题列表页
 */
class ThemeActivity : BaseActivity(), OnRefreshListener, OnLoadMoreListener {
    /**
     * Built lazily, so the Retrofit service is created only when the first request needs it.
     */
    private val api by lazy { RetrofitClient.getInstance().create(HomeApi::class.java) }
    /**
     * Nullable: start() always puts it, but an intent from elsewhere may lack it and an empty
     * code is then sent with the request.
     */
    private val typeCode by lazy { intent.getStringExtra("typeCode") }
    private val titleLazy by lazy { intent.getStringExtra("title") }
    private val bigImg by lazy { intent.getStringExtra("big_img") ?: "" }
    /**
     * A drawable resource id; start() never puts it, so it stays 0 there, and 0 makes the header
     * load bigImg instead.
     */
    private val imgRes by lazy { intent.getIntExtra("img", 0) }

    /**
     * Inflated with no parent and then added as the adapter header, so img_big is reached through
     * headView, not the activity layout.
     */
    private val headView by lazy {
        View.inflate(activity, R.layout.head_theme, null)
    }

    private val courseAdapter = CourseListAdapter()
    /**
     * Page number sent with each request; 1 is the first page.
     */
    private var page = 1

    private val gridManagerLazy by lazy {
        GridLayoutManager(activity, 1)
    }

    companion object Launcher {
        fun start(context: Context, typeCode: String, title: String, bigImg: String) {
            val intent = Intent(context, ThemeActivity::class.java)
            intent.putExtra("typeCode", typeCode)
            intent.putExtra("title", title)
            intent.putExtra("big_img", bigImg)
            context.startActivity(intent)
        }
    }

    public override fun getContentView(): Int {
        return R.layout.activity_theme
    }

    override fun initView() {
        val top: View = ll_top
        StatusBarUtil.setPaddingSmart(activity, top)
        if (imgRes != 0) {
            headView.img_big.setImageResource(imgRes)
        } else {
            // relative image names are resolved against the mobile site
            val imageName = bigImg.replace(".jpg", "") + ".jpg"
            // For bigImg "a.jpg" or "a", imageName is "a.jpg" either way, so the suffix appears
            // once; names starting with http keep their host but still get the suffix.
            val bigImageUrl = if (!bigImg.startsWith("http")) "https://www.exam-portal.example/mobile/" + imageName else imageName
            headView.img_big.load(bigImageUrl)
        }
        mRecyclerView.setBackgroundColor(Color.parseColor("#FEE4C8"))
        // The grid manager has one span, so the courses stack as a single column.
        mRecyclerView.layoutManager = getGridManager()
        mRecyclerView.adapter = courseAdapter
        mRecyclerView.addItemDecoration(GridSpacingItemDecoration(1, 10, true))

        courseAdapter.addHeaderView(headView)
        mSmartRefreshLayout.setOnRefreshListener(this)
        mSmartRefreshLayout.setOnLoadMoreListener(this)
        // Registered before the first loadData; loadFinished later calls showSuccess when a
        // request ends.
        registerLoadingLoadsir(mSmartRefreshLayout)


        loadData(true)

        imgClose.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })

        mRecyclerView.addOnScrollListener(RecycerScrollListener(
            mRecyclerView, SizeUtils.dp2px(48f).toFloat(), object :
                RecycerScrollListener.EventListener {
                override fun onOffsetChange(offset: Float) {
                    if (offset < 0.9f) {
                        // Below 0.3 the bar stays transparent; from 0.3 to 0.9 alpha follows the
                        // offset, e.g. 0.5 gives 127.5, rounded to 128. mutate() keeps this alpha
                        // off other users of the same background drawable.
                        val alpha = if (offset < 0.3f) 0 else (255 * offset).roundToInt()
                        ll_top.background.mutate().alpha = alpha
                        imgClose.setImageResource(R.mipmap.back_white)
                    } else {
                        // From 0.9 on, the bar is opaque and the dark back icon replaces the white
                        // one.
                        ll_top.background.mutate().alpha = 255
                        imgClose.setImageResource(R.mipmap.black_back)
                    }
                }

            }))
    }

    /**
     * refresh is true for the first load and pull-to-refresh, false to append; page and typeCode
     * are read when the call is built.
     */
    private fun loadData(refresh: Boolean) {
        launchNet(api.getVideoListByZAsync(typeCode ?: "", page), object :
            ToastDialogCallback<ThemeBean>() {
            override fun onSuccess(result: ThemeBean) {
                if (refresh) courseAdapter.data.clear()
                courseAdapter.addData(result.list)
                // An empty page ends the list, as a failed request does.
                loadFinished(result.list.isNotEmpty())
            }

            override fun onError(e: RequestException) {
                // Keeps the base callback's error handling, then marks the list as having no more
                // data.
                super.onError(e)
                loadFinished(false)
            }
        }, scope)
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        // Reset before loadData because the request reads page when it is built.
        page = 1
        loadData(true)
        // Re-enables load-more after an empty page or error called finishLoadMoreWithNoMoreData.
        mSmartRefreshLayout.resetNoMoreData()
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // Advanced before the request so that the next page is fetched.
        page++
        loadData(false)
    }

    private fun loadFinished(moreData: Boolean) {
        // The body runs only while both views are still found in the content view, so a callback
        // that arrives after the layout is gone does nothing.
        uiThread(500) {
            if (findViewById<RelativeLayout>(R.id.mViewStatusManager) != null
                && findViewById<SmartRefreshLayout>(R.id.mSmartRefreshLayout) != null
            ) {
                showSuccess()
                mSmartRefreshLayout.finishRefresh(100)
                // false stops further load-more until onRefresh resets it; true only ends the
                // current load-more.
                if (!moreData)
                    mSmartRefreshLayout.finishLoadMoreWithNoMoreData()
                else mSmartRefreshLayout.finishLoadMore(200)

            }
        }
    }


    /**
     * Gives other code access to the same adapter that holds the course rows.
     */
    fun getCourseAdapter(): CourseListAdapter {
        return courseAdapter
    }

    private fun getGridManager(): GridLayoutManager {
        return gridManagerLazy

    }
}
