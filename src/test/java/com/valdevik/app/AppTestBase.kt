package com.valdevik.app

import android.content.Context
import com.valdevik.app.main.activity.SplashActivity
import com.valdevik.shell.Phone
import com.valdevik.stub.BackendServer
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The app as a user meets it: the backend stand-in runs in-process, and Phone plays the rest of the
 * device (activity stack, time, taps).
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTestBase {

    companion object {
        val server: BackendServer by lazy {
            BackendServer.start(0).also {
                System.setProperty("kaogong.baseUrl", it.baseUrl())
                System.setProperty("kaogong.chatUrl", it.baseUrl() + "/v1/chat-messages")
            }
        }
    }

    lateinit var phone: Phone

    @Before
    fun startPhone() {
        server
        phone = Phone()
    }

    @After
    fun closePhone() = phone.close()

    /** A launch after the privacy terms were accepted on an earlier one. */
    fun launchAgreed() {
        RuntimeEnvironment.getApplication().getSharedPreferences("first", Context.MODE_PRIVATE)
            .edit().putString("first", "1").commit()
        phone.launch(SplashActivity::class.java)
    }

    /** Logs in through the login screen (the seed's demo account unless given). */
    fun logIn(account: String = "demo", password: String = "123456") {
        launchAgreed()
        phone.type("etAccount", account)
        phone.type("etPwd", password)
        phone.tap("cb_agree")
        phone.tap("tvLogin")
    }
}
