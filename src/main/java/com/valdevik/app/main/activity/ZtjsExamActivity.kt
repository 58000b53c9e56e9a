/*
 * Lists the exams of one topic, paging through TestCenterApi by the type code and title passed in
 * the starting Intent. Launcher.start writes both extras, and the lazy fields read them on first
 * use. Each page is appended to ExamListAdapter, with the list cleared first on a refresh. An
 * empty page or a failed request ends loading with false.
 */
package com.valdevik.app.main.activity

import android.content.Context
import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.valdevik.app.ToastDialogCallback
import com.valdevik.app.api.TestCenterApi
import com.valdevik.app.bean.ExamListBean
import com.valdevik.app.core.RetrofitClient
import com.valdevik.app.core.base.BaseListActivity
import com.valdevik.app.core.exception.RequestException
import com.valdevik.app.core.extension.launchNet
import com.valdevik.app.main.adapter.ExamListAdapter
import com.valdevik.kaogong.R

class ZtjsExamActivity : BaseListActivity() {
    private val headView by lazy { View.inflate(activity, R.layout.head_ztjs, null) }
    private val api by lazy { RetrofitClient.getInstance().create(TestCenterApi::class.java) }
    /**
     * May be null when the extra is absent; an empty code is then sent with the request.
     */
    private val typeCode by lazy { intent.getStringExtra("typeCode") }
    /**
     * Without a title extra, the toolbar falls back to the fixed heading.
     */
    private val examTitle by lazy { intent.getStringExtra("title") ?: "专题竞赛" }
    private val examAdapter = ExamListAdapter()

    override val mAdapter get() = examAdapter
    override fun layoutManager() = LinearLayoutManager(activity)

    override fun initViewAfterView() {
        super.initViewAfterView()
        setToolbar(examTitle)
        set12ItemDecoration()
        setGrayBackground()
    }

    override fun loadData(refresh: Boolean) {
        // The named arguments set only the type code and the page; every other parameter of the
        // call keeps its declared default.
        launchNet(api.getExamListByTypeCodeAsync(exam_type_code = typeCode ?: "", page = currentPage),
                object : ToastDialogCallback<List<ExamListBean>>(){
                    override fun onSuccess(result: List<ExamListBean>) {
                        if (refresh) mAdapter.data.clear()
                        mAdapter.addData(result)
                        // loadFinished is told whether this page held any items, so an empty page
                        // reports false.
                        loadFinished(result.isNotEmpty())
                    }
                    override fun onError(e: RequestException) {
                        super.onError(e)
                        // An error also ends loading with false, after the callback's own error
                        // handling has run.
                        loadFinished(false)
                    }
                }, scope)
    }

    override fun hasToolbar() = true

    companion object Launcher {
        /**
         * Both extras are written under the same keys that typeCode and examTitle read.
         */
        fun start(context: Context, typeCode: String, title: String) = context.startActivity(
                Intent(context, ZtjsExamActivity::class.java).apply {
            putExtra("typeCode",typeCode)
            putExtra("title",title)
        })
    }
}
