/*
 * Base activity for a paged list screen, where a SmartRefreshLayout wraps a RecyclerView under a
 * banner header. initView registers the refresh layout with a load service, wires the refresh and
 * load-more listeners according to the open flags, and attaches the adapter and layout manager.
 * initData asks for the first page, and the subclass's loadData reads currentPage and must end
 * each load by calling loadFinished. That call stops the refresh indicators and shows either the
 * content or the empty state. currentPage is the shared paging state: a refresh sets it back to 1
 * and a load-more advances it.
 */
package com.valdevik.app.core.base

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ColorUtils
import com.kingja.loadsir.callback.SuccessCallback
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import com.xzwzz.raisebook.core.utils.StatusBarUtil
import com.valdevik.app.core.R
import com.valdevik.app.core.extension.uiThread
import com.valdevik.app.core.loadsir.callback.LoadingCallBack
import com.valdevik.app.core.widget.GridSpacingItemDecoration
import kotlinx.android.synthetic.main.fragment_base_list.*

/**
 * 有下拉刷新 上拉加载更多的列表页面
 */
abstract class BaseListActivity : BaseActivity(), OnRefreshListener, OnLoadMoreListener {
    // When false, a reload shows SuccessCallback instead of the loading view, and initView shows
    // the content after 100 ms without waiting for data.
    protected open var openLoading: Boolean = true

    // When false, pull-to-refresh is disabled and loadFinished does not call finishRefresh.
    protected open var openRefresh: Boolean = true

    protected open var openloadMore: Boolean = true

    protected open var openEmpty: Boolean = true
    override fun getContentView(): Int = R.layout.fragment_base_list

    protected abstract val mAdapter: RecyclerView.Adapter<*>

    protected abstract fun layoutManager(): RecyclerView.LayoutManager

    // A one-based page index, so the first load-more asks for page 2.
    protected var currentPage = 1

    override fun initData() {
        loadData(true)
    }

    override fun initView() {
        val relativeLayout:RelativeLayout = this.findViewById(R.id.ll_banner_top)


        StatusBarUtil.setPaddingSmart(this,relativeLayout)
        findViewById<ImageView>(R.id.imgClose2)
            .setOnClickListener {
                finish()
            }

        // The lambda is the load service's reload callback: it shows the loading view (or the
        // content) and then runs onRefresh 500 ms later.
        loadService = defaultLoadService().register(smartRefreshView) {
            loadService.showCallback(
                if (openLoading)
                    LoadingCallBack::class.java
                else
                    SuccessCallback::class.java
            )

            this@BaseListActivity.uiThread(500) {
                onRefresh(mSmartRefreshLayout)
            }
        }

        // Runs before the flags are read below, so a subclass can change openRefresh, openloadMore
        // or openLoading here and have it take effect.
        initViewAfterView()
        if (openRefresh) mSmartRefreshLayout.setOnRefreshListener(this)
        else mSmartRefreshLayout.setEnableRefresh(false)
        if (openloadMore) mSmartRefreshLayout.setOnLoadMoreListener(this)
        else mSmartRefreshLayout.setEnableLoadMore(false)
        mRecyclerView.adapter = mAdapter
        mRecyclerView.layoutManager = layoutManager()

        if (!openLoading)
            this.uiThread(100) {
                showSuccess()
            }


    }

    /**
     * 页面准备完毕
     */
    protected open fun initViewAfterView() {

    }

    // Posts its work to the UI thread after 500 ms. hasMore = false leaves the footer in its
    // no-more-data state until onRefresh resets it. An adapter with zero items replaces the
    // success view with the empty view.
    protected fun loadFinished(hasMore: Boolean = true) {
        this.uiThread(500) {
            showSuccess()
            if (openRefresh) smartRefreshView.finishRefresh(100)
            if (openloadMore) {
                if (!hasMore) smartRefreshView.finishLoadMoreWithNoMoreData()
                else smartRefreshView.finishLoadMore(200)
            }
            if (mAdapter.itemCount == 0) {
                showEmpty()
            }
        }
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        currentPage++
        loadData(false)
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        currentPage = 1
        loadData(true)
        // Clears any no-more-data state that loadFinished(false) set, so load-more works again
        // after a refresh.
        smartRefreshView.resetNoMoreData()
    }

    protected abstract fun loadData(refresh: Boolean)

    fun set12ItemDecoration(type: Int = 1) {

        // Decorates only a list that has none, so repeated calls do not stack spacing. Types 1, 2
        // and 3 add the same decoration, and any other value adds nothing.
        if (recyclerView.getItemDecorationCount() == 0) {
            when (type) {
                1 -> {
                    recyclerView.addItemDecoration(GridSpacingItemDecoration(1, 10, true))
                }
                2 -> {
                    recyclerView.addItemDecoration(GridSpacingItemDecoration(1, 10, true))
                }
                3 -> {
                    recyclerView.addItemDecoration(GridSpacingItemDecoration(1, 10, true))
                }
            }
        }
    }

    protected val llFooter: LinearLayout
        get() = findViewById(R.id.ll_footer)

    // Shows the banner, sets its title and uses img as its background drawable resource.
    protected fun setBannerTitle(title:String,img:Int){
        val rrlBanner:RelativeLayout = this.findViewById(R.id.ll_banner_top)

        rrlBanner.visibility = View.VISIBLE
        val tvBannerTitle:TextView = this.findViewById(R.id.tv_title2)
        tvBannerTitle.text =title
        val rlBanner:RelativeLayout = this.findViewById(R.id.ll_banner_top)
        rlBanner.setBackgroundResource(img)
    }

    protected val llHeader: LinearLayout
        get() = findViewById(R.id.ll_head)

    protected val recyclerView: RecyclerView
        get() = findViewById(R.id.mRecyclerView)

    protected val smartRefreshView: SmartRefreshLayout
        get() = findViewById(R.id.mSmartRefreshLayout)

    fun setGrayBackground() {
        smartRefreshView.setBackgroundColor(ColorUtils.string2Int("#F6F6F6"))
    }
    fun setWhiteBackground() {
        smartRefreshView.setBackgroundColor(ColorUtils.string2Int("#FFFFFF"))
    }
}
