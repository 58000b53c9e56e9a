/*
 * Exercises the account screens end to end: each test launches the splash or login screen through
 * Phone, types into and taps views by id or visible label, then waits with see for the expected
 * screen and checks toasts, AppSettings fields and the "first" shared preference. Tests that
 * change a password, phone or profile start from a newly registered account (logInFresh or
 * newUser), so the seeded demo account keeps its values for the other tests. Steps inside a test
 * are order-dependent, because toast() forgets what it reads and each later check sees only toasts
 * raised after the previous one.
 */
package com.valdevik.app

import android.content.Context
import android.webkit.WebView
import android.widget.CompoundButton
import com.valdevik.app.core.RetrofitClient
import com.valdevik.app.main.MainActivity
import com.valdevik.app.main.activity.ChangePhoneActivity
import com.valdevik.app.main.activity.ChangePwdActivity
import com.valdevik.app.main.activity.FeedbackActivity
import com.valdevik.app.main.activity.ForgotPwdActivity
import com.valdevik.app.main.activity.InfoActivity
import com.valdevik.app.main.activity.LoginActivity
import com.valdevik.app.main.activity.MyIntegralActivity
import com.valdevik.app.main.activity.RegisterActivity
import com.valdevik.app.main.activity.SettingActivity
import com.valdevik.app.main.activity.SplashActivity
import com.valdevik.app.main.activity.UserAgreementActivity
import com.valdevik.app.main.activity.WebUrlActivity
import com.valdevik.shell.Phone
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Jobs 1-16: privacy terms, start, login, registration, passwords, phone, profile, points, feedback, settings. */
class AccountTest : AppTestBase() {

    /**
     * Last eight digits of the nanosecond clock, appended to accounts, passwords and phone numbers
     * so registrations on the shared server don't collide; "137" + n gives an 11-digit number such
     * as 13712345678.
     */
    private val n = System.nanoTime().toString().takeLast(8)

    /** Opens the picture-code dialog, types a captcha and sends; returns the SMS code the phone received. */
    private fun requestCode(number: String): String {
        phone.tap("tvGetCode")
        phone.type("etPicCode", "a7k2")
        phone.tap("tvLogin")
        // The countdown text (for example "59s") appears only once the send succeeded, so waiting
        // for it ensures the server has recorded the code before smsCode reads it.
        see { text("tvGetCode").endsWith("s") }
        return server.smsCode(number)
    }

    private fun mineTab() {
        // Waiting for MainActivity first makes the tab tap land on the main screen rather than on
        // a screen that is still closing.
        see { phone.top is MainActivity }
        phone.tap("个人中心")
    }

    /**
     * Reads the consent flag; the default "" means the dialog was never accepted, and "1" is what
     * accepting stores.
     */
    private fun firstPref() = RuntimeEnvironment.getApplication().getSharedPreferences("first", Context.MODE_PRIVATE).getString("first", "")

    @Test
    fun job01_privacyDialogLinksTheTermsCancelClosesAgreeStoresConsent() {
        val splash = phone.launch(SplashActivity::class.java)
        // Tapping the dialog's text opens the agreement; going back returns to the still-open
        // dialog.
        phone.tap("content")
        see { phone.top is UserAgreementActivity }
        phone.back()
        phone.tap("cancel_btn")
        assertTrue(splash.isFinishing)
        // Cancelling closes the app without storing consent, so the next launch asks again.
        assertEquals("", firstPref())

        phone.launch(SplashActivity::class.java)
        phone.tap("confirm_btn")
        see { phone.top is LoginActivity }
        assertEquals("1", firstPref())
    }

    @Test
    fun job02_aStoredTokenOpensMainDirectlyAndTheConfigIsFetched() {
        home()
        // Clearing the config and starting a new Phone acts as an app restart while the token from
        // home() stays stored.
        AppSettings.config = null
        phone = Phone()
        launchAgreed()
        // With a stored token the splash skips the login screen, and reaching main must coincide
        // with the config being fetched again.
        see { phone.top is MainActivity && AppSettings.config != null }
        assertEquals("1", AppSettings.config!!.isopenai)
    }

    @Test
    fun job03_logInStoresTheSessionAndRemembersThePassword() {
        launchAgreed()
        phone.type("etAccount", "demo")
        phone.type("etPwd", "123456")
        // The remember box makes the next LoginActivity prefill the password and keep the box
        // checked.
        phone.tap("cb_remember")
        phone.tap("cb_agree")
        phone.tap("tvLogin")
        see { phone.top is MainActivity }
        assertEquals(listOf("demo", "13800000000", "示范职业技术学院"), listOf(AppSettings.account, AppSettings.phone, AppSettings.school))
        assertTrue(AppSettings.token.isNotEmpty())

        phone.launch(LoginActivity::class.java)
        assertEquals("123456", text("etPwd"))
        assertTrue((phone.find("cb_remember") as CompoundButton).isChecked)
    }

    @Test
    fun loginChecksAgreementInputsAndCredentials() {
        launchAgreed()
        phone.type("etAccount", "demo")
        phone.type("etPwd", "123456")
        // The checks run in order: agreement, then account, then password; each failing tap raises
        // only the first unmet one, read at once because no request is made.
        phone.tap("tvLogin")
        assertEquals("请先同意用户隐私协议", toast())
        phone.tap("cb_agree")
        phone.type("etAccount", "")
        phone.tap("tvLogin")
        assertEquals("请输入账号", toast())
        phone.type("etAccount", "demo")
        phone.type("etPwd", "")
        phone.tap("tvLogin")
        assertEquals("请输入密码", toast())
        phone.type("etPwd", "654321")
        phone.tap("tvLogin")
        // A wrong password needs a server round trip, so see polls for the toast instead of
        // reading it at once.
        see { toast() == "账号或密码错误" }
        assertTrue(phone.top is LoginActivity)
    }

    @Test
    fun job04_registerShowsTheCampusOfTheNetworkAndCloseOnAFailedCheck() {
        launchAgreed()
        phone.tap("tvRegister")
        see { phone.top is RegisterActivity && toast().startsWith("您的所属机构：示范职业技术学院") }
        phone.back()

        // Points the HTTP client at a local address where the campus check cannot succeed, so
        // RegisterActivity shows its error dialog; confirming it closes the screen.
        RetrofitClient().initHttp("http://127.0.0.1:9")
        phone.tap("tvRegister")
        see { phone.dialog?.let { texts(it.window!!.decorView) }?.any { it.contains("IP地址不在允许范围内") } == true }
        val register = phone.top
        phone.tap("确定")
        assertTrue(register.isFinishing)
    }

    @Test
    fun job05_aPictureCodeSendsAnSmsCodeAndStartsTheCountdown() {
        launchAgreed()
        phone.tap("tvRegister")
        phone.type("etPhone", "137$n")
        phone.tap("tvGetCode")
        phone.tap("tvLogin")
        // Read straight from ShadowToast without resetting, so the later toast() call still sees
        // the send confirmation as the latest.
        assertEquals("请输入图片验证码", ShadowToast.getTextOfLatestToast())
        phone.type("etPicCode", "a7k2")
        phone.tap("tvLogin")
        // A count such as "60s" matching digits plus "s" shows that the countdown is running.
        see { text("tvGetCode").matches(Regex("\\d+s")) }
        assertEquals("验证码已发送", toast())
        // The server records a six-digit SMS code for the number.
        assertEquals(6, server.smsCode("137$n").length)
    }

    @Test
    fun job06_aRegisteredAccountCanLogIn() {
        launchAgreed()
        phone.tap("tvRegister")
        phone.type("etAccount", "rg$n")
        phone.type("etPhone", "137$n")
        // requestCode must run before the code field is filled, since it drives the dialog and
        // returns the code the server sent.
        phone.type("etCode", requestCode("137$n"))
        phone.type("etPwd", "pw$n")
        phone.tap("cb_agree")
        phone.tap("btRegister")
        see { phone.top is LoginActivity }
        assertEquals("注册成功", toast())

        phone.type("etAccount", "rg$n")
        phone.type("etPwd", "pw$n")
        phone.tap("cb_agree")
        phone.tap("tvLogin")
        see { phone.top is MainActivity }
        assertEquals("137$n", AppSettings.phone)
    }

    @Test
    fun registerChecksAgreementFieldsPasswordLengthAndCode() {
        launchAgreed()
        phone.tap("tvRegister")
        // Without a phone number the code request stops at a toast and no picture-code dialog
        // opens.
        phone.tap("tvGetCode")
        assertEquals("请输入手机号", toast())
        assertEquals(null, phone.dialog)
        phone.tap("btRegister")
        assertEquals("请先同意用户协议", toast())
        phone.tap("cb_agree")
        phone.tap("btRegister")
        assertEquals("请输入账号", toast())
        phone.type("etAccount", "rv$n")
        phone.type("etPhone", "135$n")
        phone.tap("btRegister")
        assertEquals("请输入验证码", toast())
        // This code was never requested for the number, so local checks pass and only the server
        // rejects it, asking for a code first.
        phone.type("etCode", "000000")
        // Five characters trips the six-character minimum before any request is made.
        phone.type("etPwd", "12345")
        phone.tap("btRegister")
        assertEquals("密码不能少于6位", toast())
        phone.type("etPwd", "123456")
        phone.tap("btRegister")
        see { toast() == "请先获取验证码" }
        assertTrue(phone.top is RegisterActivity)
    }

    @Test
    fun job07_aResetPasswordWorksAtTheNextLogin() {
        // The account is made directly through the server API, so the test reaches the reset
        // screen without any prior login.
        val (account, number) = newUser()
        launchAgreed()
        phone.tap("tvForgotPwd")
        phone.type("etPhone", number)
        phone.type("etCode", requestCode(number))
        phone.type("etPwd", "12345")
        // The reset screen reuses the btRegister id for its submit button.
        phone.tap("btRegister")
        assertEquals("密码不能少于6位", toast())
        phone.type("etPwd", "new$n")
        phone.tap("btRegister")
        see { phone.top is LoginActivity }
        assertEquals("修改成功", toast())
        logIn(account, "new$n")
        see { phone.top is MainActivity }
    }

    @Test
    fun job08_aChangedPasswordWorksAtTheNextLogin() {
        val (account, _) = logInFresh()
        mineTab()
        phone.tap("tv_change_pwd")
        see { phone.top is ChangePwdActivity }
        phone.type("et_old_pwd", "123456")
        phone.type("et_new_pwd", "chg$n")
        phone.type("et_new2_pwd", "chg$n")
        phone.tap("btConfirm")
        see { phone.top is MainActivity }
        assertEquals("修改成功", toast())

        // A new Phone and a cleared token act as a restart with the session gone, so logIn reaches
        // the login screen.
        phone = Phone()
        AppSettings.token = ""
        logIn(account, "123456")
        // The old password must now fail, proving the change reached the server.
        see { toast() == "账号或密码错误" }
        phone.type("etPwd", "chg$n")
        phone.tap("tvLogin")
        see { phone.top is MainActivity }
    }

    @Test
    fun changePasswordChecksInputsLengthMatchAndTheOldPassword() {
        logInFresh()
        mineTab()
        phone.tap("tv_change_pwd")
        phone.tap("btConfirm")
        assertEquals("请输入原密码", toast())
        phone.type("et_old_pwd", "111111")
        phone.type("et_new_pwd", "12345")
        phone.type("et_new2_pwd", "12345")
        phone.tap("btConfirm")
        assertEquals("密码不能少于6位", toast())
        phone.type("et_new_pwd", "1234567")
        // The new entries now differ (1234567 against 12345), so the match check fires before the
        // old password is sent.
        phone.tap("btConfirm")
        assertEquals("两次输入的新密码不一致", toast())
        phone.type("et_new2_pwd", "1234567")
        phone.tap("btConfirm")
        // The server compares the old password; 111111 is not the account's 123456.
        see { toast() == "原密码错误" }
        assertTrue(phone.top is ChangePwdActivity)
    }

    @Test
    fun job09_aChangedPhoneIsStoredAndShownInTheProfile() {
        val (_, number) = logInFresh()
        mineTab()
        phone.tap("tv_change_phone")
        see { phone.top is ChangePhoneActivity }
        // The old number is prefilled, and the code is requested for it rather than for the new
        // number.
        assertEquals(number, text("etPhone"))
        phone.type("etCode", requestCode(number))
        phone.type("etNewPhone", "134$n")
        phone.tap("tvConfirm")
        see { phone.top is MainActivity }
        assertEquals("134$n", AppSettings.phone)
        phone.tap("tv_change_info")
        // The profile screen reloads and must show the new number.
        see { phone.top is InfoActivity && text("tv_phone") == "134$n" }
    }

    @Test
    fun job10_theProfileIsShownAndAnEditIsKept() {
        val (account, number) = logInFresh()
        mineTab()
        phone.tap("tv_change_info")
        see { phone.top is InfoActivity && text("tv_account") == account }
        assertEquals(listOf(number, "示范职业技术学院"), listOf(text("tv_phone"), text("tv_danwei")))
        phone.type("et_name", "张三")
        phone.type("et_email", "zs@example.com")
        phone.type("et_yuanxi", "外语系")
        phone.tap("tv_commit")
        // Name, email and department alone are not enough; an identity choice is required before
        // submitting.
        assertEquals("请选择身份", toast())
        phone.tap("rb_jiaozhigong")
        phone.tap("rb_nv")
        phone.tap("tv_commit")
        see { phone.top is MainActivity }
        assertEquals("设置成功", toast())

        phone.tap("tv_change_info")
        // Reopening the profile proves the edit was stored on the server, not only kept in the
        // form.
        see { phone.top is InfoActivity && text("et_name") == "张三" }
        assertEquals(listOf("zs@example.com", "外语系"), listOf(text("et_email"), text("et_yuanxi")))
        assertTrue((phone.find("rb_jiaozhigong") as CompoundButton).isChecked && (phone.find("rb_nv") as CompoundButton).isChecked)
    }

    @Test
    fun job11_theMineTabShowsScoreNameAndAccount() {
        logIn()
        mineTab()
        // The demo account's seeded name and account are shown with their labels.
        see { text("tv_name") == "姓名：演示用户" }
        assertEquals("账号：demo", text("tv_account"))
        assertTrue(text("tv_score_num").matches(Regex("\\d+分")))
    }

    @Test
    fun job12_pointsShowTheTotalsAndTheNumberedRuleGroups() {
        logInFresh()
        mineTab()
        phone.tap("tv_score")
        // A new account has no online time and no points yet.
        see { phone.top is MyIntegralActivity && text("tv_yxzxsc") == "有效在线时长：0分钟" }
        assertEquals("0积分", text("tv_integral"))
        assertTrue(phone.texts().containsAll(listOf("1. 学习积分", "每学完一门视频课程", "2. 练习积分", "3. 其他积分")))
    }

    @Test
    fun job13_feedbackIsSentAfterItsChecks() {
        logIn()
        mineTab()
        phone.tap("tv_feedback")
        see { phone.top is FeedbackActivity }
        phone.tap("rb_2")
        phone.type("et_email", "demo@example.com")
        phone.type("et_address", "示范职业技术学院")
        phone.type("et_phone", "13800000000")
        phone.type("et_content", "视频无法播放")
        phone.tap("btConfirm")
        // The first description has 6 characters, under the 10-character minimum; the replacement
        // has 14.
        assertEquals("描述信息最少10个字", toast())
        phone.type("et_content", "第三章的视频一直无法播放出来")
        phone.tap("btConfirm")
        see { phone.top is MainActivity }
        assertEquals("反馈成功，感谢您的意见", toast())
    }

    @Test
    fun job14_helpAboutAndTermsPagesOpen() {
        logIn()
        mineTab()
        phone.tap("tv_about_us")
        see { phone.top is WebUrlActivity }
        // The WebView shadow records the last URL loaded, which is the page's fixed address.
        assertEquals("https://www.studyapp.example/mobile/#pages/person/about", shadowOf(phone.find("webView") as WebView).lastLoadedUrl)
        phone.back()
        phone.tap("tv_setting")
        see { phone.top is SettingActivity }
        phone.tap("ll_info")
        see { phone.top is WebUrlActivity }
        assertEquals("https://www.study-site.example/mobile/#pages/person/copyright", shadowOf(phone.find("webView") as WebView).lastLoadedUrl)
        phone.back()
        phone.tap("ll_ysxy")
        see { phone.top is UserAgreementActivity }
    }

    @Test
    fun job15_accountDeletionShowsTheSupportAddress() {
        logIn()
        mineTab()
        phone.tap("tv_setting")
        see { phone.top is SettingActivity }
        phone.tap("ll_zhuxiao")
        // The deletion dialog only shows the support contact; confirming closes it without logging
        // out.
        assertTrue(phone.texts().any { it.contains("support@study-site.example") })
        phone.tap("确定")
        assertEquals(null, phone.dialog)
    }

    @Test
    fun job16_logOutClearsTheSessionAndTheNextStartAsksToLogIn() {
        logIn()
        val main = phone.top
        mineTab()
        phone.tap("tv_setting")
        phone.tap("bt_log_out")
        see { phone.top is LoginActivity }
        // Logging out finishes the main screen and clears the stored token, so a later launch
        // stops at login.
        assertTrue(main.isFinishing)
        assertEquals("", AppSettings.token)
        launchAgreed()
        see { phone.top is LoginActivity }
    }

    @Test
    fun code9FromTheServerSendsTheUserToLogin() {
        logIn()
        mineTab()
        // A token the server doesn't know; per the test name, its reply code 9 makes the app
        // return to login.
        AppSettings.token = "expired$n"
        phone.tap("tv_change_info")
        see { phone.top is LoginActivity }
        // Every toast shown is searched, not just the latest, and their texts are read from their
        // views.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).shownToasts.any { t -> texts(t.view!!).contains("登录账号异常，请重新登录！") })
    }
}
