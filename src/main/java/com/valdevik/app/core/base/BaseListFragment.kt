/*
 * Base screen for a paged list inside a pull-to-refresh layout. initView wraps the refresh layout
 * in a load-state service, wires the refresh and load-more listeners, sets the subclass's adapter
 * and layout manager, and adds a scroll listener that pauses Glide while the list scrolls.
 * Subclasses implement loadData, which initData first calls with true; onRefresh and onLoadMore
 * set currentPage before calling it. The subclass must call loadFinished when a page arrives, so
 * the spinners stop and the empty state can show. View lookups go through requireView each time,
 * so they work only while the view exists.
 */
package com.valdevik.app.core.base

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.ColorUtils
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import com.xzwzz.raisebook.core.utils.StatusBarUtil
import com.valdevik.app.core.R
import com.valdevik.app.core.extension.uiThread
import com.valdevik.app.core.glide.GlideApp
import com.valdevik.app.core.loadsir.callback.LoadingCallBack
import com.valdevik.app.core.widget.GridSpacingItemDecoration

/**
 * BaseListFragment
 *
 * 有 RecycleView 的Fragment可以用接口
 **/
abstract class BaseListFragment : BaseFragment(), OnRefreshListener, OnLoadMoreListener {

    /**
     * Each of these getters looks the view up again on every access; requireView throws when
     * called before the view is created or after it is destroyed.
     */
    protected val llContain: LinearLayout
        get() = requireView().findViewById<LinearLayout>(R.id.ll_head)

    protected val llView: LinearLayout
        get() = requireView().findViewById<LinearLayout>(R.id.ll_view)

    protected val smartRefreshView: SmartRefreshLayout
        get() = requireView().findViewById<SmartRefreshLayout>(R.id.mSmartRefreshLayout)

    /**
     * Read by initView and loadFinished; a subclass can override these or change them in
     * initViewAfterView, which runs before initView checks them.
     */
    protected open var openloadMore: Boolean = true

    protected open var openRefresh: Boolean = true

    protected open var openLoading: Boolean = true

    protected val recyclerView: RecyclerView
        get() = requireView().findViewById<RecyclerView>(R.id.mRecyclerView)

    /**
     * Page number for loadData: 1 after a refresh, then raised by each load-more, so two
     * load-mores after a refresh request page 3.
     */
    protected var currentPage = 1

    override fun getLayoutId(): Int {
        return R.layout.fragment_base_list
    }

    override fun initData() {
        loadData(true)
    }

    protected abstract val mAdapter: RecyclerView.Adapter<*>
    protected abstract fun layoutManager(): RecyclerView.LayoutManager

    protected open fun initViewAfterView() {
    }

    protected abstract fun loadData(refresh: Boolean)

    override fun initView() {
        StatusBarUtil.setPaddingSmart(mContext, requireView().findViewById<RelativeLayout>(R.id.ll_banner_top))

        // The retry block reads this.loadService, which is assigned below before any retry click
        // can reach it; exceptions from the refresh, such as a missing view, are ignored.
        val loadService = defaultLoadService()
            .register(requireView().findViewById<SmartRefreshLayout>(R.id.mSmartRefreshLayout)
            ) { // 点击重试
                this.loadService.showCallback(LoadingCallBack::class.java)
                uiThread(500) {
                    try {
                        onRefresh(requireView().findViewById<SmartRefreshLayout>(R.id.mSmartRefreshLayout))
                    } catch (e: Exception) {
                    }
                }
            }
        this.loadService = loadService

        // 自定义
        initViewAfterView()

        if (openRefresh) {
            smartRefreshView.setOnRefreshListener(this)
        } else {
            smartRefreshView.setEnableRefresh(false)
        }

        if (openloadMore) {
            smartRefreshView.setOnLoadMoreListener(this)
        } else {
            smartRefreshView.setEnableLoadMore(false)
        }

        recyclerView.adapter = mAdapter
        recyclerView.layoutManager = layoutManager()

        // Glide requests are paused while the list moves and resumed once it comes to rest.
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                try {
                    when (newState) {
                        RecyclerView.SCROLL_STATE_IDLE -> GlideApp.with(mContext).resumeRequests()
                        else -> GlideApp.with(mContext).pauseRequests()
                    }
                } catch (e: Exception) {
                }

            }
        })

        if (openLoading) showLoading() else showSuccess()

    }

    override fun onDestroyView() {

        super.onDestroyView()
    }
    /**
     * 关闭刷新状态
     */
    protected fun loadFinished(hasMore: Boolean = true) {
        // Returns early if the fragment no longer has the refresh layout, because the property
        // getters below call requireView. The empty check comes last, so showEmpty replaces the
        // showSuccess shown first when the adapter has no items.
        uiThread(500) {
            if (view?.findViewById<SmartRefreshLayout>(R.id.mSmartRefreshLayout) == null) {
                return@uiThread
            }
            showSuccess()
            if (openRefresh) smartRefreshView.finishRefresh(100)
            // With hasMore false the footer goes into its no-more-data state, which onRefresh
            // clears again through resetNoMoreData.
            if (openloadMore) {
                if (!hasMore) {
                    smartRefreshView.finishLoadMoreWithNoMoreData()
                } else {
                    smartRefreshView.finishLoadMore(200)
                }
            }
            if (mAdapter.itemCount == 0) showEmpty()
        }
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        currentPage++
        loadData(false)
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        currentPage = 1
        loadData(true)
        smartRefreshView.resetNoMoreData()
    }


    fun set12ItemDecoration(type: Int = 1 ) {
        // The count check keeps repeated calls from stacking decorations; a type other than 1, 2
        // or 3 adds nothing.
        if (recyclerView.itemDecorationCount == 0) {
            when(type){
                1 ->recyclerView.addItemDecoration(GridSpacingItemDecoration(1, 10, true))
                2->recyclerView.addItemDecoration(GridSpacingItemDecoration(1, 10, true))
                3->recyclerView.addItemDecoration(GridSpacingItemDecoration(1, 10, true))
            }

        }
    }

    protected fun setBannerTitle(title: String, img : Int) {
        requireView().findViewById<RelativeLayout>(R.id.ll_banner_top).visibility = View.VISIBLE
        requireView().findViewById<ImageView>(R.id.imgClose2).visibility = View.GONE
        requireView().findViewById<TextView>(R.id.tv_title2).text = title
        requireView().findViewById<RelativeLayout>(R.id.ll_banner_top).setBackgroundResource(img)
    }

    fun setGrayBackground() {
        smartRefreshView.setBackgroundColor(ColorUtils.string2Int("#F6F6F6"))
    }

    fun setWhiteBackground() {
        smartRefreshView.setBackgroundColor(ColorUtils.string2Int("#FFFFFF"))
    }

}
