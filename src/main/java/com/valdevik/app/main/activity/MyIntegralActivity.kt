/*
 * Shows the user's points screen, filled by two independent network requests. initView attaches
 * the RecyclerView adapter, gives it a header layout and fetches user info to fill the points and
 * study-time text fields. initData fetches the points rule groups and inflates a nested view tree
 * for them: one numbered card per group, holding one row per rule. Both requests report results
 * through ToastDialogCallback, are launched with launchNet on the activity's scope, and write into
 * views looked up by id on the activity.
 */
package com.valdevik.app.main.activity

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.xzwzz.raisebook.core.utils.StatusBarUtil
import com.valdevik.app.ToastDialogCallback
import com.valdevik.app.ViewIds
import com.valdevik.app.api.MineApi
import com.valdevik.app.api.UserApi
import com.valdevik.app.bean.MyIntegralBean
import com.valdevik.app.bean.UserInfoBean
import com.valdevik.app.core.RetrofitClient
import com.valdevik.app.core.base.BaseActivity
import com.valdevik.app.core.extension.launchNet
import com.valdevik.app.main.adapter.MyIntegralAdapter
import com.valdevik.app.widget.CustomToolbar
import com.valdevik.kaogong.R

class MyIntegralActivity : BaseActivity() {

    /**
     * Created lazily on first access and then reused; only initData reaches it.
     */
    private val mineApi: MineApi by lazy {
        RetrofitClient.getInstance().create(MineApi::class.java)
    }

    private var list = arrayListOf<MyIntegralBean>()
    /**
     * Built when the activity is constructed, so initView can attach it and add the header before
     * any request returns.
     */
    private val adapter = MyIntegralAdapter()


    override fun getContentView(): Int = R.layout.activity_my_integral


    override fun initView() {
        //状态栏透明和间距处理
        StatusBarUtil.setPaddingSmart(activity, findViewById<CustomToolbar>(ViewIds.toolbar))
        findViewById<RecyclerView>(ViewIds.recyclerView).layoutManager = LinearLayoutManager(activity)
        findViewById<RecyclerView>(ViewIds.recyclerView).adapter = adapter
        //添加头部布局
        val headView = View.inflate(activity, R.layout.head_integral, null)
        // The header is attached before loadUserInfo starts its request.
        adapter.addHeaderView(headView)

        loadUserInfo()
    }

    private fun loadUserInfo() {
        // Unlike mineApi, this UserApi client is created fresh on each call rather than cached.
        launchNet(RetrofitClient.getInstance().create(UserApi::class.java).selectUserInfoAsync(), object : ToastDialogCallback<UserInfoBean>() {
            override fun onSuccess(result: UserInfoBean) {

                // %s formats any value, so studySource 120 gives "120积分", and a null field prints
                // as "null".
                findViewById<TextView>(ViewIds.tv_integral).text = String.format("%s积分", result.studySource)
                findViewById<TextView>(ViewIds.tv_yxzxsc).text = String.format("有效在线时长：%s分钟", result.courseTime)
                // courseTime fills both this line and the online-time line above it.
                findViewById<TextView>(ViewIds.tv_yxxspkc).text = String.format("已学习视频课程：%s节(%s分钟)", result.courseSum, result.courseTime)
                findViewById<TextView>(ViewIds.tv_ydj).text = String.format("已答卷：%s套/%s题(%s分钟)", result.examSum, result.questionSum, result.examTime)
            }

        }, scope)
    }


    override fun initData() {
        launchNet(mineApi.getIntegralAsync(), object : ToastDialogCallback<List<MyIntegralBean>>() {
            override fun onSuccess(result: List<MyIntegralBean>) {
                // The index is zero-based, so the first group titled "A" is shown as "1. A".
                result.forEachIndexed { index, l ->

                    val headView = View.inflate(activity, R.layout.item_jfgz, null)
                    headView.findViewById<TextView>(ViewIds.tv_title).text = String.format("%s. %s", index + 1, l.title)

                    // Rows are appended in list order; a group with an empty list shows only its
                    // title.
                    l.list.forEach {
                        val itemView = View.inflate(activity, R.layout.item_integral, null)
                        itemView.findViewById<TextView>(ViewIds.tv_type_title).text = it.description
                        headView.findViewById<LinearLayout>(ViewIds.ll_jfgz_container).addView(itemView)
                    }

                    // Groups are appended in response order, and earlier children are never
                    // removed, so each successful response adds a complete set.
                    findViewById<LinearLayout>(ViewIds.ll_jfgz).addView(headView)
                }


            }

        }, scope)
    }

}
