/*
 * Shows the topic list from HomeApi's key lists in a single unpaged request. The title sits in a
 * banner rather than a toolbar. Each successful load replaces or extends the adapter's data and
 * then reports the load as finished.
 */
package com.valdevik.app.main.activity

import androidx.recyclerview.widget.LinearLayoutManager
import com.xzwzz.raisebook.core.utils.StatusBarUtil
import com.valdevik.app.ToastDialogCallback
import com.valdevik.app.api.HomeApi
import com.valdevik.app.bean.ThemeBean
import com.valdevik.app.core.RetrofitClient
import com.valdevik.app.core.base.BaseListActivity
import com.valdevik.app.core.extension.launchNet
import com.valdevik.app.core.widget.GridSpacingItemDecoration
import com.valdevik.app.main.adapter.ThemeLearningAdapter
import com.valdevik.kaogong.R

class HomeThemeActivity : BaseListActivity() {

    /**
     * Load-more is off, since the whole list arrives in one response.
     */
    override var openloadMore: Boolean = false

    override fun initViewAfterView() {
        super.initViewAfterView()
        setToolbar("专题学习")
        StatusBarUtil.darkMode(this, false)
        setBannerTitle("专题学习", R.mipmap.banner_theme)
        // Spacing is added between items of the single-column list.
        recyclerView.addItemDecoration(GridSpacingItemDecoration(1, 10, true))
    }

    override fun loadData(refresh: Boolean) {
        launchNet(
            request = api.getKeyListsAsync(),
            callback = object : ToastDialogCallback<List<ThemeBean>>() {
                override fun onSuccess(data: List<ThemeBean>) {
                    if (refresh) {
                        mAdapter.data.clear()
                    }
                    mAdapter.addData(data)
                    // False is passed because no later page exists.
                    loadFinished(false)
                }
            },
            scope = scope
        )
    }

    /**
     * There is no toolbar; setBannerTitle carries the title instead.
     */
    override fun hasToolbar() = false
    override val mAdapter = ThemeLearningAdapter()

    override fun layoutManager(): LinearLayoutManager {
        return LinearLayoutManager(activity)
    }


    private val api by lazy { RetrofitClient.getInstance().create(HomeApi::class.java) }
}
