/*
 * Builds a screen with a banner, a header of shortcut tiles, and below it the hot exam list from
 * TestCenterApi. Each tile opens a practice or error-review activity. The header view is lazy and
 * shared: initViewAfterView adds it to llContain and setListener wires its tiles, so both act on
 * the same inflated instance whichever runs first. Loading clears or appends hot exams on success.
 * On failure it calls showError instead of finishing the load.
 */
package com.valdevik.app.main.fragment

import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import com.valdevik.app.ToastDialogCallback
import com.valdevik.app.ViewIds
import com.valdevik.app.api.TestCenterApi
import com.valdevik.app.bean.ExamListBean
import com.valdevik.app.core.RetrofitClient
import com.valdevik.app.core.base.BaseListFragment
import com.valdevik.app.core.exception.RequestException
import com.valdevik.app.core.extension.launchNet
import com.valdevik.app.main.activity.DailyPracticeActivity
import com.valdevik.app.main.activity.ErrorExamNumActivity
import com.valdevik.app.main.activity.ErrorQuestionActivity
import com.valdevik.app.main.activity.RandomExamActivity
import com.valdevik.app.main.activity.SpecialPracticeActivity
import com.valdevik.app.main.activity.ZclxActivity
import com.valdevik.app.main.activity.ZtjsActivity
import com.valdevik.app.main.adapter.TestCenterAdapter
import com.valdevik.kaogong.R
import org.jetbrains.anko.support.v4.startActivity

class ExamCenterFragment : BaseListFragment() {
    private val api: TestCenterApi by lazy {
        RetrofitClient.getInstance().create(TestCenterApi::class.java)
    }

    /**
     * Inflated on first access with no parent, so it can be added to llContain as a standalone
     * view.
     */
    private val headView: View by lazy {
        View.inflate(context, R.layout.head_test_center, null)
    }

    private val headView2: View by lazy {
        View.inflate(context, R.layout.head_test_center2, null)
    }

    /**
     * No toolbar is shown; the title text is passed to setBannerTitle in initViewAfterView
     * instead.
     */
    override fun hasToolbar(): Boolean = false

    override val mAdapter = TestCenterAdapter()
    override fun layoutManager(): LinearLayoutManager {
        return LinearLayoutManager(mContext)
    }

    override fun initViewAfterView() {
        setBannerTitle("试卷中心", R.mipmap.banner_exam_center)
        // The header is added to llContain rather than registered with mAdapter, so adapter data
        // changes do not touch it.
        llContain.addView(headView)
        setGrayBackground()
        set12ItemDecoration(3)
    }

    override fun loadData(refresh: Boolean) {
        // The hot exam list has no page number, so a refresh replaces the rows.
        launchNet(api.hotExamAsync(), object : ToastDialogCallback<List<ExamListBean>>() {
            override fun onSuccess(result: List<ExamListBean>) {
                if (refresh) mAdapter.data.clear()
                mAdapter.addData(result)
                // loadFinished gets false even when rows arrive, because the whole list comes back
                // in a single request.
                loadFinished(false)
            }

            override fun onError(e: RequestException) {
                super.onError(e)
                // On failure showError is called instead of loadFinished, and the adapter keeps
                // whatever rows it already had.
                showError()
            }

        }, scope)
    }

    /**
     * Each tile is looked up in headView by its ViewIds id and opens one screen. Only the ll_ctjl
     * tile passes an argument, type "1", through ErrorQuestionActivity.start. The others start
     * their activity through Anko with no extras.
     */
    override fun setListener() {
        headView.findViewById<LinearLayout>(ViewIds.ll_zclx).setOnClickListener {
            startActivity<ZclxActivity>()
        }
        headView.findViewById<LinearLayout>(ViewIds.ll_zxlx).setOnClickListener {
            startActivity<SpecialPracticeActivity>()
        }
        headView.findViewById<LinearLayout>(ViewIds.ll_mryl).setOnClickListener {
            startActivity<DailyPracticeActivity>()
        }
        headView.findViewById<LinearLayout>(ViewIds.ll_ctjl).setOnClickListener {
            ErrorQuestionActivity.start(mContext, type = "1")
        }
        headView.findViewById<LinearLayout>(ViewIds.ll_ctzj).setOnClickListener {
            startActivity<ErrorExamNumActivity>()
        }
        headView.findViewById<LinearLayout>(ViewIds.ll_ztjs).setOnClickListener {
            startActivity<ZtjsActivity>()
        }
        headView.findViewById<LinearLayout>(ViewIds.ll_sjzj).setOnClickListener {
            startActivity<RandomExamActivity>()
        }

    }
}
