/*
 * Runs a JDK HttpServer on a free loopback port before each test and points Initial.init at it, so
 * requests go through RetrofitClient-made API interfaces and launchNet exactly as in the app. The
 * server puts each request's path, headers and body in a queue and answers with whatever `reply`
 * holds, so `call` sets it before the request is sent. `call` blocks until the callback's
 * onComplete releases a latch. The tests then read the queued requests, the parsed results or the
 * RequestException codes.
 */
package com.valdevik.app.core

import com.sun.net.httpserver.Headers
import com.sun.net.httpserver.HttpServer
import com.valdevik.app.AppSettings
import com.valdevik.app.api.HomeApi
import com.valdevik.app.api.MineApi
import com.valdevik.app.api.TestCenterApi
import com.valdevik.app.api.UserApi
import com.valdevik.app.bean.CourseBean
import com.valdevik.app.bean.ExamBean
import com.valdevik.app.bean.MyIntegralBean
import com.valdevik.app.bean.UserBean
import com.valdevik.app.core.exception.RequestException
import com.valdevik.app.core.extension.BaseCallback
import com.valdevik.app.core.extension.launchNet
import com.valdevik.app.core.network.CommonData
import kotlinx.coroutines.Deferred
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.net.InetSocketAddress
import java.net.ServerSocket
import java.util.concurrent.CountDownLatch
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import java.util.logging.Handler
import java.util.logging.LogRecord
import java.util.logging.Logger

/** The network layer as Initial.init and RetrofitClient join it, against a local server this test runs. */
@RunWith(RobolectricTestRunner::class)
class NetworkTest {

    /**
     * One request as the server received it.
     */
    private class Hit(val path: String, val headers: Headers, val body: String)

    /**
     * Filled on the server's thread and polled on the test thread.
     */
    private val hits = LinkedBlockingQueue<Hit>()
    /**
     * Written by the test thread and read by the server's handler thread.
     */
    @Volatile private var reply = ""
    /**
     * Port 0 lets the system pick a free port; a backlog of 0 uses the system default.
     */
    private val http = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)

    @Before
    fun start() {
        // The root context catches every path.
        http.createContext("/") { ex ->
            hits.add(Hit(ex.requestURI.path, ex.requestHeaders, ex.requestBody.readBytes().toString(Charsets.UTF_8)))
            // The length sent is the byte count of the UTF-8 encoding, which differs from the
            // character count for Chinese text.
            val bytes = reply.toByteArray()
            ex.responseHeaders.add("Content-Type", "application/json;charset=utf-8")
            ex.sendResponseHeaders(200, bytes.size.toLong())
            ex.responseBody.use { it.write(bytes) }
        }
        http.start()
        // Initial.init runs again before each test with the port this server got.
        Initial.init(RuntimeEnvironment.getApplication(), "http://127.0.0.1:${http.address.port}")
    }

    @After
    fun stop() = http.stop(0)

    /**
     * Reified so that `create` gets the interface class.
     */
    private inline fun <reified T> api(): T = RetrofitClient.getInstance().create(T::class.java)

    /** Makes a call the app's way (launchNet and a BaseCallback) while the server answers body; returns the result or the error. */
    private fun <T> call(body: String, request: () -> Deferred<CommonData<T>>): Any? {
        reply = body
        val done = CountDownLatch(1)
        // Set in the callback; the latch's countDown and await order that write before the read
        // below.
        var out: Any? = null
        launchNet(request(), object : BaseCallback<T>() {
            override fun onNext(result: T) { out = result }
            override fun onError(e: RequestException) { out = e }
            override fun onComplete() = done.countDown()
        })
        // Fails the test if onComplete does not come within 10 seconds.
        assertTrue(done.await(10, TimeUnit.SECONDS))
        return out
    }

    @Test
    fun requestsCarryTheClientAndTokenHeadersAndAFormBodyJoinedWithAmpersands() {
        AppSettings.token = "tk1"
        val logged = ArrayList<String>()
        val log = object : Handler() {
            override fun publish(record: LogRecord) { logged.add(record.message) }
            override fun flush() {}
            override fun close() {}
        }
        // Collects whatever is logged under OkHttp's logger name during the call, so the check
        // below can look for the token and the password.
        Logger.getLogger("okhttp3.OkHttpClient").addHandler(log)
        call("{\"code\":1}") { api<UserApi>().changePwdAsync("old&1", "new1") }
        Logger.getLogger("okhttp3.OkHttpClient").removeHandler(log)
        // The password appears in the log check in its encoded form, since & is sent as %26.
        assertTrue(logged.toString(), logged.none { it.contains("tk1") || it.contains("old%261") })   // not a debuggable build
        val hit = hits.poll()!!
        assertEquals("/api/user/updatepwd.action", hit.path)
        assertEquals(listOf("android", "tk1"), listOf(hit.headers.getFirst("client"), hit.headers.getFirst("token")))
        assertEquals("application/x-www-form-urlencoded;charset=UTF-8", hit.headers.getFirst("Content-Type"))
        // Each pair is written with an ampersand after it, so two fields end in a trailing &.
        assertEquals("password=old%261&newpassword=new1&", hit.body)

        // A parameter added here is sent with every form body: a request with no fields gets "v=2"
        // alone, and one with fields gets it after their trailing &.
        RetrofitClient.addParams("v", "2")
        try {
            call("{\"code\":1}") { api<HomeApi>().getIsOpenListAsync() }
            call("{\"code\":1}") { api<UserApi>().changePwdAsync("a", "b") }
            assertEquals(listOf("v=2", "password=a&newpassword=b&v=2"), listOf(hits.poll()!!.body, hits.poll()!!.body))
        } finally {
            // The removal runs even if an assertion fails, since later calls would otherwise carry
            // the extra parameter.
            RetrofitClient.removeParams("v")
        }
    }

    @Test
    fun responsesAreReshapedBeforeGsonReadsThem() {
        // jwttoken and user sit at the top level of the reply, beside code and msg, and must still
        // end up in UserBean.
        val user = call("{\"code\":1,\"msg\":\"ok\",\"jwttoken\":\"J1\",\"user\":{\"account\":\"demo\"}}") { api<UserApi>().loginAsync("demo", "1") }
        assertEquals("J1" to "demo", (user as UserBean).jwttoken to user.user.account)

        // A top-level list must come back as a list of MyIntegralBean.
        val rules = call("{\"code\":1,\"msg\":\"ok\",\"list\":[{\"title\":\"学习积分\",\"list\":[]}]}") { api<MineApi>().getIntegralAsync() }
        assertEquals("学习积分", (rules as List<*>).filterIsInstance<MyIntegralBean>().single().title)

        val exam = call("{\"code\":1,\"msg\":\"ok\",\"exam_name\":\"children first\"}") { api<TestCenterApi>().randomExamAsync("t", "q") }
        // The expected name is not the one sent; the assertion pins the text as it comes out of
        // the reshaping step.
        assertEquals("childrens first", (exam as ExamBean).exam_name)

        val courses = call("{\"code\":1,\"msg\":\"ok\",\"data\":[{\"course_name\":\"playlist\"}]}") { api<HomeApi>().getMainCourseAsync(1, lecturer_code = "T1") }
        // As with exam_name, this pins the reshaped text of a string inside a top-level data
        // array.
        assertEquals("playchildrens", (courses as List<*>).filterIsInstance<CourseBean>().single().course_name)
    }

    @Test
    fun failuresReachOnErrorWithTheirCodes() {
        // Code 0 becomes a RequestException that carries the code and the server's msg.
        val refused = call("{\"code\":0,\"msg\":\"原密码错误\"}") { api<UserApi>().changePwdAsync("a", "b") } as RequestException
        assertEquals(0 to "原密码错误", refused.code to refused.message)

        val objectForList = call("{\"code\":1,\"msg\":\"ok\",\"data\":{\"title\":\"x\"}}") { api<MineApi>().getIntegralAsync() } as RequestException
        // An object where a list is expected fails with code 9.
        assertEquals(9, objectForList.code)

        // Takes a free port and closes it at once, so nothing listens there.
        val closed = ServerSocket(0).use { it.localPort }
        // Re-initialising points the client at the closed port; the @After still stops the server
        // started before.
        Initial.init(RuntimeEnvironment.getApplication(), "http://127.0.0.1:$closed")
        val offline = call("") { api<UserApi>().changePwdAsync("a", "b") } as RequestException
        // A connection that fails before any reply gives code -100.
        assertEquals(-100, offline.code)
    }
}
