/*
 * Hosts the main screen, a bottom bar of five tabs whose fragments are paged through mViewPager.
 * initView builds the bar and registers this activity on the default EventBus, and onDestroy
 * unregisters it. While registered, any posted EventMainBean switches the selected tab on the main
 * thread. The back key must be pressed twice within 2000 ms before every activity is finished.
 */
package com.valdevik.app.main

import android.view.KeyEvent
import android.view.ViewGroup
import android.widget.Toast
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.SizeUtils
import com.valdevik.app.bean.EventMainBean
import com.valdevik.app.core.base.BaseActivity
import com.valdevik.app.main.fragment.BigDataFragment
import com.valdevik.app.main.fragment.ExamCenterFragment
import com.valdevik.app.main.fragment.HomeFragment
import com.valdevik.app.main.fragment.LearningProgressFragment
import com.valdevik.kaogong.R
import kotlinx.android.synthetic.main.activity_main.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MainActivity : BaseActivity() {
    override fun getContentView(): Int {
        return R.layout.activity_main
    }

    override fun initView() {
        setupBottomBar()
    }

    private fun setupBottomBar() {
        // Tabs are added in this order, and onMessageEvent sets currentItem straight from an
        // event's position, so positions are read against this order.
        mBottomView.addRadioButton(getString(R.string.home), R.mipmap.top_1_1, R.mipmap.top_1, HomeFragment())
            .addRadioButton("试卷中心", R.mipmap.top_2_2, R.mipmap.top_2, ExamCenterFragment())
            .addRadioButton("大数据", R.mipmap.top_5_5, R.mipmap.top_5, BigDataFragment()) {
                // The lambda gets the third tab's button: a top margin of minus 10 dp and a height
                // of 64 dp make it stand taller than the rest of the bar.
                val params = it.layoutParams as ViewGroup.MarginLayoutParams
                params.setMargins(0, -SizeUtils.dp2px(10f), 0, 0)
                params.height = SizeUtils.dp2px(64f)
                it.layoutParams = params
            }
            .addRadioButton("学习进展", R.mipmap.top_4_4, R.mipmap.top_4, LearningProgressFragment())
            .addRadioButton("个人中心", R.mipmap.top_3_3, R.mipmap.top_3, MineFragment())
            .setupWithViewPager(mViewPager, supportFragmentManager)
        // Without this registration onMessageEvent never receives events.
        EventBus.getDefault().register(this)
    }

    // The bus lets go of this screen when it goes, so a recreated one is the only one switched.
    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    /**
     * Holds the time in ms of the last press that showed the hint. Starting at 0 makes the first
     * press always show it.
     */
    private var lastBackPressed: Long = 0
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_DOWN) {
            // For example, a press at 10000 shows the toast and a press at 11500 falls through to
            // finish everything, while a press at 12500 would show the toast again and reset the
            // time.
            if (System.currentTimeMillis() - lastBackPressed > 2000) {
                Toast.makeText(applicationContext, "再按一次退出程序", Toast.LENGTH_SHORT).show()
                lastBackPressed = System.currentTimeMillis()
                return true
            }
            // Finishes all activities, then lets the default back handling run.
            ActivityUtils.finishAllActivities()
            return super.onKeyDown(keyCode, event)
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * MAIN mode runs the handler on the UI thread whatever thread posted the event, so it may
     * touch the bar.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: EventMainBean) {
        mBottomView.currentItem = event.position
    }

}
