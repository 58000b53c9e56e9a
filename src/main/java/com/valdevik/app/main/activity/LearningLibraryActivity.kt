/*
 * Shows a paged textbook list from VideoApi with pull-to-refresh and load-more. page is the shared
 * cursor: onRefresh resets it to 1 and onLoadMore increments it. loadData requests the current
 * page and clears the adapter only for the initial load or a refresh. Every response, success or
 * error, ends in loadFinished, which settles the refresh layout and shows the success or empty
 * state.
 */
package com.valdevik.app.main.activity

import androidx.recyclerview.widget.LinearLayoutManager
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import com.xzwzz.raisebook.core.utils.StatusBarUtil
import com.valdevik.app.ToastDialogCallback
import com.valdevik.app.api.VideoApi
import com.valdevik.app.bean.LearningLibraryBean
import com.valdevik.app.core.RetrofitClient
import com.valdevik.app.core.base.BaseActivity
import com.valdevik.app.core.exception.RequestException
import com.valdevik.app.core.extension.launchNet
import com.valdevik.app.core.extension.uiThread
import com.valdevik.app.core.widget.GridSpacingItemDecoration
import com.valdevik.app.main.adapter.LearningLibraryAdapter
import com.valdevik.kaogong.R
import kotlinx.android.synthetic.main.activity_learning_library.*

/**
 * 学习库
 */
class LearningLibraryActivity : BaseActivity(),OnRefreshListener,OnLoadMoreListener{
    private val adapter = LearningLibraryAdapter()
    // A 1-based page index: the initial load asks for page 1 and the first load-more for page 2.
    private var page = 1
    private val api by lazy { RetrofitClient.getInstance().create(VideoApi::class.java) }

    override fun getContentView(): Int {
        return R.layout.activity_learning_library
    }

    override fun initView() {
        StatusBarUtil.setPaddingSmart(activity,ll_top)
        mSmartRefreshLayout.setOnRefreshListener(this)
        mSmartRefreshLayout.setOnLoadMoreListener(this)
        mRecyclerView.adapter=adapter
        mRecyclerView.layoutManager=LinearLayoutManager(activity)
        mRecyclerView.addItemDecoration(GridSpacingItemDecoration(1, 10, true))
        registerLoadingLoadsir()
        loadData(true)

        imgClose.setOnClickListener {
            finish()
        }

    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // page stays incremented if this request fails. That error calls loadFinished(false),
        // which blocks further load-more until a refresh, and the refresh resets page to 1.
        page++
        loadData(false)
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        page=1
        loadData(true)
        // Re-enables load-more after an earlier empty or failed page called
        // finishLoadMoreWithNoMoreData.
        mSmartRefreshLayout.resetNoMoreData()
    }
    /**
     * 加载数据
     */
    private fun loadData(first:Boolean) {
        launchNet(api.getTextbookListAsync(page = page)
            ,object : ToastDialogCallback<List<LearningLibraryBean>>() {
            override fun onSuccess(result: List<LearningLibraryBean>) {

                // For example, a refresh with page 1 replaces all items, while a load-more with
                // page 3 appends to them.
                if (first) adapter.data.clear()
                adapter.addData(result)
                // An empty page is the end of the list.
                loadFinished(result.isNotEmpty())
            }

            override fun onError(e: RequestException) {
                super.onError(e)
                // An error counts as "no more data", so the footer stops offering load-more.
                loadFinished(false)
            }
        },this.scope)
    }
    /**
     * 数据加载完成
     * @param moreData Boolean 是否还有分页数据，用于刷新控件的状态更新
     */
    private fun loadFinished(moreData: Boolean) {
        uiThread(delay = 500) {
            showSuccess()
            mSmartRefreshLayout.finishRefresh(100)
            if (!moreData) mSmartRefreshLayout.finishLoadMoreWithNoMoreData()
            else mSmartRefreshLayout.finishLoadMore(200)
            // The check uses the adapter's total, not the last page. So an empty page after
            // earlier data keeps the list visible, and only an empty first page shows the empty
            // state.
            if (adapter.getItemCount() == 0){
                showEmpty()
            }
        }
    }
}
