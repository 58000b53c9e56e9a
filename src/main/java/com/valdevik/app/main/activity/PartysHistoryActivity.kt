/*
 * Shows a single-column list of history entries under a large header image, loaded from HomeApi
 * when the screen opens and again on pull-to-refresh. initView wires the list, header and refresh
 * listener, then starts the first load. Every response or error ends in loadFinished, which
 * updates the status view and stops the refresh animation. Scrolling the list fades in the top
 * bar's background.
 */
package com.valdevik.app.main.activity

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import com.blankj.utilcode.util.SizeUtils
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import com.xzwzz.raisebook.core.utils.StatusBarUtil
import com.valdevik.app.ToastDialogCallback
import com.valdevik.app.ViewIds
import com.valdevik.app.api.HomeApi
import com.valdevik.app.bean.PartsHistoryBean
import com.valdevik.app.core.RetrofitClient
import com.valdevik.app.core.base.BaseActivity
import com.valdevik.app.core.exception.RequestException
import com.valdevik.app.core.extension.launchNet
import com.valdevik.app.core.extension.uiThread
import com.valdevik.app.main.adapter.PartsHistoryAdapter
import com.valdevik.app.widget.RatioImageView
import com.valdevik.app.widget.RecycerScrollListener
import com.valdevik.kaogong.R
import kotlinx.android.synthetic.main.activity_theme.*
import kotlin.math.roundToInt

class PartysHistoryActivity : BaseActivity(), OnRefreshListener, OnLoadMoreListener {
    private val api: HomeApi by lazy {
        RetrofitClient.getInstance().create(HomeApi::class.java)
    }
    /**
     * Inflated without a parent and added to the adapter as a header in initView; it holds the
     * large image.
     */
    private val headView: View by lazy {
        View.inflate(activity,
            R.layout.head_theme, null)
    }
    val adapter = PartsHistoryAdapter()
    public override fun getContentView(): Int {
        return R.layout.activity_theme
    }

    private var page = 1
    private val layoutManager by lazy {
        GridLayoutManager(activity, 1)
    }

    override fun initView() {

        StatusBarUtil.setPaddingSmart(activity, ll_top)
        headView.findViewById<RatioImageView>(ViewIds.img_big)
            .setImageResource(R.mipmap.ic_dsxxjy)
        headView.findViewById<RatioImageView>(ViewIds.img_big)
            .setDimensionRatio(750, 500)
        mRecyclerView.setBackgroundColor(Color.parseColor("#ffffff"))
        mRecyclerView.layoutManager = layoutManager
        mRecyclerView.adapter = adapter
        adapter.addHeaderView(headView)
        mSmartRefreshLayout.setOnRefreshListener(this)
        // Load more stays off and no load-more listener is set, so only pull-to-refresh starts
        // later loads.
        mSmartRefreshLayout.setEnableLoadMore(false)
        registerLoadingLoadsir()
        loadData(true)
        imgClose.setOnClickListener {
            this@PartysHistoryActivity.finish()
        }
        // Fades the top bar as the list scrolls, using the percent the listener reports over a
        // 48dp distance.
        mRecyclerView.addOnScrollListener(
            RecycerScrollListener(
                mRecyclerView,
                SizeUtils.dp2px(48f).toFloat(),
                object : RecycerScrollListener.EventListener {
                    override fun onOffsetChange(percent: Float) {
                        if (percent < 0.9f) {
                            // Below 0.3 the bar stays transparent, and from 0.3 it scales
                            // linearly: 0.5 gives 127.5, rounded to 128. From 0.9 up it is fully
                            // opaque at 255.
                            val alpha: Int =
                                if (percent < 0.3f) {
                                    0
                                } else {
                                    (255 * percent).roundToInt()
                                }
                            // mutate gives this view its own drawable state, so changing alpha
                            // leaves other users of the same background untouched.
                            ll_top.background.mutate().alpha = alpha

                        } else {
                            ll_top.background.mutate().alpha = 255
                        }


                    }

                })
        )
    }

    private fun loadData(isRefresh: Boolean) {
        launchNet(
            api.getDsCourseAsync(4),
            object : ToastDialogCallback<PartsHistoryBean>() {

                override fun onSuccess(result: PartsHistoryBean) {

                    // A refresh replaces the rows.
                    if (isRefresh) adapter.data.clear()
                    adapter.addData(result.list)

                    // A successful load always reports more data, so the no-more-data footer
                    // follows only an error.
                    loadFinished(true)
                }

                // super.onError keeps the base callback's handling; loadFinished(false) then ends
                // the refresh and marks the list as having no more data.
                override fun onError(e: RequestException) {
                    super.onError(e)
                    loadFinished(false)
                }
            },
            scope)
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        page++
        loadData(false)
    }

    /**
     * Resets paging and reloads with rows replaced; resetNoMoreData clears any earlier
     * no-more-data state.
     */
    override fun onRefresh(refreshLayout: RefreshLayout) {
        page = 1
        loadData(true)
        mSmartRefreshLayout.resetNoMoreData()
    }

    /**
     * The update is deferred through uiThread(500). The null checks skip it if the status manager
     * or refresh layout is gone by the time it runs.
     */
    private fun loadFinished(hasMore: Boolean) {
        uiThread(500) {
            if (mViewStatusManager != null && mSmartRefreshLayout != null) {
                showSuccess()
                mSmartRefreshLayout.finishRefresh(100)
                if (!hasMore) {
                    mSmartRefreshLayout.finishLoadMoreWithNoMoreData()
                } else {
                    mSmartRefreshLayout.finishLoadMore(200)
                }
            }
        }
    }


    /**
     * Named companion so callers open this screen with PartysHistoryActivity.start(context), with
     * no extras.
     */
    companion object Launcher {
        fun start(context: Context) {
            context.startActivity(Intent(context, PartysHistoryActivity::class.java))
        }

    }
}
