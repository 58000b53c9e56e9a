/*
 * Lists daily practice exams page by page under a header that describes the newest exam.
 * initViewAfterView inflates the header, pads it for the status bar, adds it to llHeader, styles
 * the list and then starts loadTypeInfo. loadData is driven by the base class with currentPage and
 * fills DailyPraticeAdapter. The two requests run independently, so the header may fill in before
 * or after the first page arrives.
 */
package com.valdevik.app.main.activity

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.xzwzz.raisebook.core.utils.StatusBarUtil
import com.valdevik.app.ToastDialogCallback
import com.valdevik.app.ViewIds
import com.valdevik.app.api.HomeApi
import com.valdevik.app.bean.ExamListBean
import com.valdevik.app.core.RetrofitClient
import com.valdevik.app.core.base.BaseListActivity
import com.valdevik.app.core.exception.RequestException
import com.valdevik.app.core.extension.launchNet
import com.valdevik.app.main.activity.exam.ExamActivity
import com.valdevik.app.main.adapter.DailyPraticeAdapter
import com.valdevik.app.widget.CustomToolbar
import com.valdevik.kaogong.R

class DailyPracticeActivity : BaseListActivity() {
    private val homeApi by lazy { RetrofitClient.getInstance().create(HomeApi::class.java) }

    /**
     * The view is inflated with no parent and stays detached until llHeader.addView. Because it is
     * lazy, the padding calls, addView and loadTypeInfo all work on the same instance.
     */
    private val headView by lazy { View.inflate(activity, R.layout.head_daily_practice, null) }

    override val mAdapter = DailyPraticeAdapter()

    override fun initViewAfterView() {
        super.initViewAfterView()
        StatusBarUtil.darkMode(this, false)
        StatusBarUtil.setPaddingSmart(activity, headView.findViewById<ImageView>(ViewIds.banner_daily))
        StatusBarUtil.setPaddingSmart(activity, headView.findViewById<CustomToolbar>(ViewIds.rl_top))
        llHeader.addView(headView)
        setWhiteBackground()
        set12ItemDecoration()
        // The header request is made once here during view setup, so a refresh through loadData
        // does not reload the header.
        loadTypeInfo()

    }

    override fun layoutManager(): LinearLayoutManager = LinearLayoutManager(activity)

    override fun hasToolbar(): Boolean = false

    override fun loadData(refresh: Boolean) {
        launchNet(
            homeApi.getDailyPracticeListAsync(page = currentPage),
            object : ToastDialogCallback<List<ExamListBean>>(){
                override fun onSuccess(result: List<ExamListBean>) {
                    // On a refresh the old rows are cleared so the first page replaces them, and
                    // later pages are appended.
                    if (refresh) mAdapter.data.clear()
                    mAdapter.addData(result)
                    loadFinished(result.isNotEmpty())
                }

                override fun onError(e: RequestException) {
                    super.onError(e)
                    // Reports the same result as an empty page, after ToastDialogCallback has done
                    // its own error handling.
                    loadFinished(false)
                }
            },
            scope
        )
    }


    private fun loadTypeInfo() {
        launchNet(
            homeApi.getDailyPracticeNewAsync(),
            object : ToastDialogCallback<ExamListBean>(){
                override fun onSuccess(result: ExamListBean) {
                    headView.findViewById<TextView>(ViewIds.tv_type_title).text = result.exam_name
                    headView.findViewById<TextView>(ViewIds.tv_time).text = "上线日期：%s".format(result.exam_date)
                    // The header content block is made visible only on success, so a failed header
                    // request leaves it in whatever state the layout gives it.
                    visible(
                        headView.findViewById<RelativeLayout>(ViewIds.rl_daily_top_content)
                    )
                    // The listener captures this result, so a tap opens ExamActivity with this
                    // exam's exam_id and 0 as the last argument.
                    headView.findViewById<LinearLayout>(ViewIds.layout).setOnClickListener {
                        ExamActivity.startExam(activity, result.exam_id, 0)
                    }
                }
            },
            scope
        )
    }



}
