/*
 * Shows a paged list of CreatExamBean.Data items and picks one of two TestCenterApi calls by the
 * "type" extra that start puts on the intent. The base class supplies currentPage and calls
 * loadData for each page. Results are appended to CreatHistoryAdapter, and the adapter is cleared
 * first on a refresh. An empty page or a failed request both report loadFinished(false).
 */
package com.valdevik.app.main.activity

import android.content.Context
import android.content.Intent
import androidx.recyclerview.widget.LinearLayoutManager
import com.valdevik.app.ToastDialogCallback
import com.valdevik.app.divider
import com.valdevik.app.api.TestCenterApi
import com.valdevik.app.bean.CreatExamBean
import com.valdevik.app.core.RetrofitClient
import com.valdevik.app.core.base.BaseListActivity
import com.valdevik.app.core.exception.RequestException
import com.valdevik.app.core.extension.launchNet
import com.valdevik.app.main.adapter.CreatHistoryAdapter

class CreatHistoryActivity: BaseListActivity() {
    companion object {
        /**
         * Any Int is accepted here, but only 2 selects showExamAsync in loadData and every other
         * value selects showRandomExamAsync.
         */
        fun start(context: Context, type: Int){
            val intent = Intent(context,CreatHistoryActivity::class.java)
            intent.putExtra("type", type)
            context.startActivity(intent)
        }
    }

    private val api by lazy {
        RetrofitClient.getInstance().create(TestCenterApi::class.java)
    }
    /**
     * Callers that pass no "type" extra get 2, so they land on the showExamAsync list.
     */
    private val type by lazy { intent.getIntExtra("type", 2) }
    override val mAdapter = CreatHistoryAdapter()
    override fun initViewAfterView() {
        super.initViewAfterView()
        recyclerView.divider(this, 1f)
        setToolbar("历史记录", true)
    }

    override fun loadData(refresh: Boolean) {
        launchNet(
            // type 2 reads one history list, any other type the second one
            if (type == 2){
                api.showExamAsync(page = currentPage)
            }else{
                api.showRandomExamAsync(page = currentPage)
            },
            object : ToastDialogCallback<List<CreatExamBean.Data>>(){
                override fun onSuccess(result: List<CreatExamBean.Data>) {
                    if (refresh) mAdapter.data.clear()
                    mAdapter.addData(result)
                    // Passes true only when this page held items, so an empty page reports the
                    // same as the error path.
                    loadFinished(result.isNotEmpty())
                }

                override fun onError(e: RequestException) {
                    // super.onError runs first, so the callback's own error handling still happens
                    // before loading is marked finished.
                    super.onError(e)
                    loadFinished(false)
                }
            },
            scope
        )
    }

    override fun layoutManager(): LinearLayoutManager {
        return LinearLayoutManager(this)
    }

    override fun hasToolbar() = true

}
