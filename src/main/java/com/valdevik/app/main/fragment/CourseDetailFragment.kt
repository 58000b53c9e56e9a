/*
 * Fills the course intro and lecture intro texts from a VideoPlayBean received on the EventBus.
 * Because the subscription is sticky, a bean posted before this view existed is delivered as soon
 * as the fragment registers.
 */
package com.valdevik.app.main.fragment

import android.annotation.SuppressLint
import android.widget.TextView
import com.valdevik.app.ViewIds
import com.valdevik.app.api.VideoApi
import com.valdevik.app.bean.VideoPlayBean
import com.valdevik.app.core.RetrofitClient
import com.valdevik.app.core.base.BaseFragment
import com.valdevik.kaogong.R
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class CourseDetailFragment : BaseFragment() {

    companion object {
    }

    private val courseId: String by lazy {
        arguments?.getString("courseId") ?: ""
    }
    private val api: VideoApi by lazy {
        RetrofitClient.getInstance().create(VideoApi::class.java)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_course_detail
    }

    override fun initView() {
        // onMessageEvent uses requireView, which throws when there is no view. Registration must
        // therefore follow view creation and end in onDestroyView.
        EventBus.getDefault().register(this)
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    @SuppressLint("SetTextI18n")
    fun onMessageEvent(event: VideoPlayBean) {
        // Both texts get a leading tab character.
        requireView().findViewById<TextView>(ViewIds.tv_kcjj).text = "\t" + event.course_intro
        requireView().findViewById<TextView>(ViewIds.tv_xxmb).text = "\t" + event.video_intro
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Unregistering pairs with registration in initView, which runs for each new view.
        EventBus.getDefault().unregister(this)
    }
}
