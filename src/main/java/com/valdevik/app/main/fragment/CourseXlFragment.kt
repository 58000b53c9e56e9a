/*
 * Shows a study list that is filled only through Bus. A CourseXlEventBean with a non-empty
 * course_id triggers studyClassListAsync, and the response replaces both the rows and the header
 * title. A header with a randomly chosen background banner sits above the list. Tapping a row
 * opens XlVideoActivity with the last loaded ZxkVideoBean and the row's position. Refresh,
 * load-more and the loading state are all turned off, and loadData does nothing.
 */
package com.valdevik.app.main.fragment

import android.text.TextUtils
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.LogUtils
import com.eightbitlab.rxbus.Bus
import com.eightbitlab.rxbus.registerInBus
import com.xzwzz.raisebook.core.utils.StatusBarUtil
import com.valdevik.app.ToastDialogCallback
import com.valdevik.app.ViewIds
import com.valdevik.app.api.VideoApi
import com.valdevik.app.bean.CourseXlEventBean
import com.valdevik.app.bean.ZxkVideoBean
import com.valdevik.app.core.RetrofitClient
import com.valdevik.app.core.base.BaseListFragment
import com.valdevik.app.core.extension.launchNet
import com.valdevik.app.main.activity.XlVideoActivity
import com.valdevik.app.main.adapter.CourseXlAdapter
import com.valdevik.kaogong.R
import kotlin.random.Random

class CourseXlFragment : BaseListFragment() {
    override var openloadMore: Boolean = false
    override var openRefresh: Boolean = false
    override var openLoading: Boolean = false

    override val mAdapter: CourseXlAdapter = CourseXlAdapter()

    /**
     * Last successful response. It stays null until the first request succeeds, and row taps are
     * ignored until then.
     */
    private var selectedVideo: ZxkVideoBean? = null
    private val mVideoApi: VideoApi by lazy {
        RetrofitClient.getInstance().create(VideoApi::class.java)
    }

    /**
     * Ten entries, matching the bound passed to Random.nextInt.
     */
    private val bannerList = arrayListOf(
        R.mipmap.zxk1,
        R.mipmap.zxk2,
        R.mipmap.zxk3,
        R.mipmap.zxk4,
        R.mipmap.zxk5,
        R.mipmap.zxk6,
        R.mipmap.zxk7,
        R.mipmap.zxk8,
        R.mipmap.zxk9,
        R.mipmap.zxk10
    )

    private val headView: View by lazy {
        View.inflate(mContext, R.layout.head_course_xl, null)
    }

    override fun initViewAfterView() {
        super.initViewAfterView()
        // Random.nextInt(10) returns 0 to 9, so every index is valid. A banner added without
        // raising the bound would never be picked.
        headView.findViewById<RelativeLayout>(ViewIds.root)
            .setBackgroundResource(bannerList[Random.nextInt(10)])
        llContain.addView(headView)
        StatusBarUtil.setPaddingSmart(mContext, headView.findViewById<RelativeLayout>(ViewIds.root))

        // The subscription is registered under this fragment through registerInBus. Events with an
        // empty course_id are dropped.
        Bus.observe<CourseXlEventBean>()
            .subscribe {
                if (!TextUtils.isEmpty(it.course_id)) {
                    LogUtils.e("收到的id：" + it.course_id)
                    requestStudyList(it.course_id)
                }
            }
            .registerInBus(this)

        mAdapter.setOnItemClickListener { adapter, view, position ->
            if (selectedVideo == null) return@setOnItemClickListener
            // The position indexes result.list, because the adapter holds exactly that list after
            // a request.
            XlVideoActivity.start(mContext, selectedVideo!!, position)
        }
    }

    override fun layoutManager(): LinearLayoutManager {
        return LinearLayoutManager(mContext)
    }

    /**
     * Nothing loads here. Rows come only from the Bus subscription.
     */
    override fun loadData(refresh: Boolean) {

    }

    private fun requestStudyList(studyCode: String) {
        launchNet(mVideoApi.studyClassListAsync(studyCode),
            object : ToastDialogCallback<ZxkVideoBean>(false) {
                override fun onSuccess(result: ZxkVideoBean) {
                    selectedVideo = result
                    // Clearing first makes each response replace the previous list instead of
                    // appending to it.
                    mAdapter.data.clear()
                    headView.findViewById<TextView>(ViewIds.tv_type_title).text = result.title
                    mAdapter.addData(result.list)
                    showSuccess()
                }
            }, scope)
    }
}
