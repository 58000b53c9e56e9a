/*
 * Shows the topic learning screen as a list. The base list fragment calls loadData, which fetches
 * all topics in one request and fills the adapter below a fixed image header. Each load ends with
 * loadFinished(false), so nothing beyond the first response is requested.
 */
package com.valdevik.app.main.activity

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.valdevik.app.ToastDialogCallback
import com.valdevik.app.api.HomeApi
import com.valdevik.app.bean.ThemeBean
import com.valdevik.app.core.RetrofitClient
import com.valdevik.app.core.base.BaseListFragment
import com.valdevik.app.core.extension.launchNet
import com.valdevik.app.core.widget.GridSpacingItemDecoration
import com.valdevik.app.main.adapter.ThemeLearningAdapter
import com.valdevik.kaogong.R

/**
 * 专题学习主界面
 */
class ThemeLearningFragment : BaseListFragment() {

    private val api by lazy { RetrofitClient.getInstance().create(HomeApi::class.java) }

    private val learningAdapter = ThemeLearningAdapter()

    /**
     * Backs openloadMore; it starts false, so load-more stays off unless something sets it.
     */
    private var openLoadMore = false

    override var openloadMore: Boolean
        get() = openLoadMore
        set(value) {
            openLoadMore = value
        }

    override fun hasToolbar(): Boolean {
        return true
    }

    override fun initViewAfterView() {
        super.initViewAfterView()
        setToolbar("专题学习")
        setLeftLogo()
        recyclerView.addItemDecoration(GridSpacingItemDecoration(1, 10, true))
        // The header goes onto mAdapter, which returns learningAdapter, so the image sits above
        // the topic rows.
        mAdapter.addHeaderView(View.inflate(mContext, R.layout.head_home_theme_img, null))
    }

    override fun loadData(isRefresh: Boolean) {
        launchNet(api.getKeyListsAsync(), object : ToastDialogCallback<List<ThemeBean>>() {
            override fun onSuccess(result: List<ThemeBean>) {
                if (isRefresh) mAdapter.data.clear()
                mAdapter.addData(result)
                // The request takes no page, so the list is always reported as complete.
                loadFinished(false)
            }

        }, scope)

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun layoutManager(): LinearLayoutManager {
        // Returns a new manager on each call rather than a cached one.
        return LinearLayoutManager(getActivity())
    }

    override val mAdapter: ThemeLearningAdapter
        get() = learningAdapter

}
