/*
 * Walks a first launch from the splash screen: accept the privacy agreement, sign in with the demo
 * account after ticking the agree box, then wait for the main screen. It checks that the banner
 * has 3 pages and that the feed, scrolled to its end, shows the expected exam and course texts,
 * and that the account was stored in AppSettings.
 */
package com.valdevik.app

import androidx.recyclerview.widget.RecyclerView
import com.valdevik.app.main.MainActivity
import com.valdevik.app.main.activity.LoginActivity
import com.valdevik.app.main.activity.SplashActivity
import androidx.viewpager2.widget.ViewPager2
import com.zhpan.bannerview.BannerViewPager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class StartTest : AppTestBase() {

    @Test
    fun firstLaunchAgreesLogsInAndShowsTheHomeFeed() {
        phone.launch(SplashActivity::class.java)
        assertTrue(phone.texts().any { it.contains("用户隐私协议") })
        phone.tap("confirm_btn")
        assertTrue(phone.waitFor { phone.top is LoginActivity })

        phone.type("etAccount", "demo")
        phone.type("etPwd", "123456")
        phone.tap("cb_agree")
        phone.tap("tvLogin")
        assertTrue(phone.waitFor { phone.top is MainActivity })

        // BannerViewPager's first child is its ViewPager2, whose adapter holds the pages.
        val pages = (phone.find("banner") as BannerViewPager<*>).getChildAt(0) as ViewPager2
        assertTrue(phone.waitFor { pages.adapter?.itemCount == 3 })
        val feed = phone.find("mRecyclerView") as RecyclerView
        // Scrolling to the last item binds the rows near the end, so their texts can be read.
        feed.scrollToPosition(feed.adapter!!.itemCount - 1)
        phone.settle(500)
        assertTrue(phone.texts().containsAll(listOf("大学英语考试", "CET-4 听力突破", "四级高频词汇")))
        assertEquals("demo", AppSettings.account)
    }
}
