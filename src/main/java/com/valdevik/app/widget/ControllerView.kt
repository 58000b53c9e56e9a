/*
 * Shows one course's details with like and collect buttons, and sends a like or collect request
 * when either button is tapped. setVideoData stores the item and fills the text and icons. Each
 * tap builds a VideoApi call that runs through launchNet on a Main-dispatcher scope, and the
 * success callback redraws the button through setLike or setCollect. Those same two methods draw
 * the initial state, so the first display and later updates follow one rule. like() and collect()
 * read the stored item, so setVideoData must be called before any tap.
 */
package com.valdevik.app.widget

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.widget.RelativeLayout
import com.valdevik.app.ToastDialogCallback
import com.valdevik.app.api.VideoApi
import com.valdevik.app.bean.CollectionBean
import com.valdevik.app.bean.ZxkVideoBean
import com.valdevik.app.core.RetrofitClient
import com.valdevik.app.core.extension.launchNet
import com.valdevik.kaogong.R
import kotlinx.android.synthetic.main.view_controller.view.*
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

class ControllerView : RelativeLayout, View.OnClickListener {

    private var listener: OnVideoControllerListener? = null

    /**
     * Holds the item last passed to setVideoData. like() and collect() read its course_id with !!,
     * so a tap before setVideoData throws NullPointerException.
     */
    private var videoData: ZxkVideoBean.Object? = null

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    init {
        // Inflating with this as the root attaches the layout's views to this view. The synthetic
        // properties used below (rl_like, tv_author and so on) look these views up, so inflation
        // must come before the click listeners are set.
        LayoutInflater.from(context).inflate(R.layout.view_controller, this)
        rl_like.setOnClickListener(this)
        rl_collect.setOnClickListener(this)
        setRotateAnim()
    }


    fun setListener(listener: OnVideoControllerListener?) {
        this.listener = listener
    }

    fun setVideoData(data: ZxkVideoBean.Object) {
        videoData = data
        // Each detail line gets a fixed label prefix through String.format, with the item's field
        // filling %s.
        tv_type_title.text = data.course_name
        tv_author.text = String.format("授课专家：%s", data.course_speakname)
        tv_position.text = String.format("职务职称：%s", data.position_title)
        tv_intro.text = String.format("课程简介：%s", data.video_intro)
        setLike(data.islike, data.likeTotle)
        setCollect(data.iscollect, data.collectTotal)
    }

    /**
     * 转圈动画
     */
    private fun setRotateAnim() {
        val anim = RotateAnimation(0f, 359f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
        anim.repeatCount = Animation.INFINITE
        anim.duration = 8000
        anim.interpolator = LinearInterpolator()
    }


    /*收藏*/
    private fun collect() {
        val videoApi = RetrofitClient.getInstance().create(VideoApi::class.java)
        // The displayed state comes from the server's reply (is_collection, collect_total), not
        // from flipping the current icon. Because the scope runs on the Main dispatcher, onSuccess
        // can update views directly.
        launchNet(videoApi.collectAsync(videoData!!.course_id), object : ToastDialogCallback<CollectionBean>() {
            override fun onSuccess(result: CollectionBean) {
                setCollect(result.is_collection, result.collect_total)
            }
        }, CoroutineScope(Dispatchers.Main + SupervisorJob()))
    }

    /* 点赞 */
    private fun like() {
        val videoApi = RetrofitClient.getInstance().create(VideoApi::class.java)
        // Like collect(), this redraws from the values the server returns, here result.islike and
        // result.likeTotal.
        launchNet(videoApi.likeAsync(course_id = videoData!!.course_id), object : ToastDialogCallback<CollectionBean>() {
            override fun onSuccess(result: CollectionBean) {
                setLike(result.islike, result.likeTotal)
            }
        }, CoroutineScope(Dispatchers.Main + SupervisorJob()))
    }

    /**
     * Any nonzero flag counts as collected, and the count text is set whatever the flag is. For
     * example, (1, 12) shows "12" with collect_true and the highlight color, while (0, 12) shows
     * "12" with collect_false and white text.
     */
    private fun setCollect(is_collect: Int, total: Int) {
        tv_collect_count.text = total.toString()
        if (is_collect == 0) {
            img_collect.setImageResource(R.mipmap.collect_false)
            tv_collect_count.setTextColor(Color.parseColor("#ffffff"))
        } else {
            img_collect.setImageResource(R.mipmap.collect_true)
            tv_collect_count.setTextColor(Color.parseColor("#E21418"))
        }
    }

    /**
     * Follows the same rule as setCollect, using the zan icons and tv_likecount.
     */
    private fun setLike(islike: Int, total: Int) {
        tv_likecount.text = total.toString()
        if (islike == 0) {
            img_zan.setImageResource(R.mipmap.zan_false)
            tv_likecount.setTextColor(Color.parseColor("#ffffff"))
        } else {
            img_zan.setImageResource(R.mipmap.zan_true)
            tv_likecount.setTextColor(Color.parseColor("#E21418"))
        }
    }

    /**
     * Only rl_like and rl_collect register this listener. Any other id matches no branch and does
     * nothing.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.rl_like -> {
                like()
            }
            R.id.rl_collect -> {
                collect()
            }
        }
    }
}
