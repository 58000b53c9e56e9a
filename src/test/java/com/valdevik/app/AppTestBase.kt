package com.valdevik.app

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.valdevik.app.main.FragmentActivity
import com.valdevik.app.main.MainActivity
import com.valdevik.app.main.activity.SplashActivity
import com.valdevik.kaogong.R
import com.valdevik.shell.Phone
import com.valdevik.stub.BackendServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder

/**
 * The app as a user meets it: the backend stand-in runs in-process, and Phone plays the rest of the
 * device (activity stack, time, taps).
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTestBase {

    companion object {
        /**
         * One server for the whole test JVM, on a free port (0). The properties carry its address
         * to the app.
         */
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
        // Touched first so the properties are set before any activity reads them.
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

    /** The seed's demo account logged in, on the main screen. */
    fun home() {
        logIn()
        see { phone.top is MainActivity }
    }

    /** A new account registered straight at the stand-in (its SMS code comes back in the reply); returns (account, phone). */
    fun newUser(): Pair<String, String> {
        val n = System.nanoTime().toString().takeLast(8)
        // Prefix 136 keeps these numbers apart from the 137, 135 and 134 numbers the tests build.
        val code = post("api/identifyingCode.action", "phone" to "136$n", "vcode" to "x")["data"].asString
        // The reply is not checked. Password 123456 matches logIn's default.
        post("api/regist.action", "account" to "u$n", "phone" to "136$n", "code" to code, "password" to "123456")
        return "u$n" to "136$n"
    }

    /** A new account logged in through the login screen, on the main screen; returns (account, phone). */
    fun logInFresh() = newUser().also { logIn(it.first); see { phone.top is MainActivity } }

    /** A call straight to the stand-in as the logged-in user: test setup, and reading what it recorded. */
    fun post(path: String, vararg form: Pair<String, String>): JsonObject {
        val c = URL(server.baseUrl() + "/" + path).openConnection() as HttpURLConnection
        c.requestMethod = "POST"
        c.doOutput = true
        // If reading the token fails, an empty token is sent.
        c.setRequestProperty("token", runCatching { AppSettings.token }.getOrDefault(""))
        // Only values are URL-encoded; keys are sent as written.
        c.outputStream.use { o -> o.write(form.joinToString("&") { it.first + "=" + URLEncoder.encode(it.second, "UTF-8") }.toByteArray()) }
        // A non-2xx reply throws from getInputStream.
        return JsonParser().parse(c.inputStream.bufferedReader().readText()).asJsonObject
    }

    /** Waits for a condition on the screen; on failure shows what was on screen. */
    fun see(condition: () -> Boolean) {
        if (!phone.waitFor(condition = condition)) throw AssertionError(phone.screen())
    }

    fun open(cls: Class<out Activity>, vararg extras: Pair<String, Any?>) {
        phone.launch(cls, Intent(RuntimeEnvironment.getApplication(), cls).putExtras(bundleOf(*extras)))
    }

    /** An unreachable fragment, shown in the app's own FragmentActivity container. */
    fun host(fragment: Fragment) {
        // commitNow, so the fragment's views exist before settle.
        phone.launch(FragmentActivity::class.java).supportFragmentManager.beginTransaction().replace(R.id.container, fragment).commitNow()
        phone.settle()
    }

    /** Pulls the screen's list to refresh; its rows are replaced, not added to. */
    fun pullKeepsRows() {
        val rows = (phone.find("mRecyclerView") as RecyclerView).adapter!!
        // Counted before the pull so the two counts can be compared.
        val count = rows.itemCount
        phone.pull("mSmartRefreshLayout")
        assertEquals(count, rows.itemCount)
    }

    fun text(id: String, root: View = phone.window()) = (phone.find(id, root) as TextView).text.toString()

    fun views(root: View = phone.window()) = phone.views(root)

    /** The texts inside a view, shown or not (a toast's view is never on screen). */
    fun texts(view: View) = views(view).filterIsInstance<TextView>().map { it.text.toString() }

    /** The latest toast's text, "" if none (ToastUtils shows it in its own view); then forgotten, so the next check sees only newer toasts. */
    fun toast(): String {
        val t = ShadowToast.getLatestToast() ?: return ""
        // A toast shown through its own view has no plain text, so the texts in its view are
        // joined.
        val text = ShadowToast.getTextOfLatestToast()?.takeIf { it.isNotEmpty() } ?: texts(t.view!!).joinToString("")
        ShadowToast.reset()
        return text
    }

    /** A private field of a stand-in (the player's url, the chart's options, the backend's error reports). */
    fun Any.field(name: String): Any? {
        var c: Class<*>? = javaClass
        while (c != null) {
            // getDeclaredField sees one class only, so superclasses are walked and the nearest
            // declaration wins.
            try {
                return c.getDeclaredField(name).apply { isAccessible = true }.get(this)
            } catch (e: NoSuchFieldException) {
                c = c.superclass
            }
        }
        // No class in the chain declares it.
        throw NoSuchFieldException(name)
    }
}
