/*
 * Shows the personal center as a standalone screen that closes with imgClose. Each row opens
 * another screen. Feedback and settings go through startActivityOrLogin, which sends the user to
 * login while AppSettings.isAgreed is false, and the other rows open directly. On every resume
 * with isAgreed set, it fetches user info in the activity's scope and fills in the name and
 * account.
 */
package com.valdevik.app.main

import android.content.Intent
import com.xzwzz.raisebook.core.utils.StatusBarUtil
import com.valdevik.app.AppSettings
import com.valdevik.app.ToastDialogCallback
import com.valdevik.app.api.UserApi
import com.valdevik.app.bean.UserInfoBean
import com.valdevik.app.core.RetrofitClient
import com.valdevik.app.core.base.BaseActivity
import com.valdevik.app.core.extension.launchNet
import com.valdevik.app.empty
import com.valdevik.app.main.activity.ChangePhoneActivity
import com.valdevik.app.main.activity.ChangePwdActivity
import com.valdevik.app.main.activity.FeedbackActivity
import com.valdevik.app.main.activity.InfoActivity
import com.valdevik.app.main.activity.LoginActivity
import com.valdevik.app.main.activity.MyIntegralActivity
import com.valdevik.app.main.activity.SettingActivity
import com.valdevik.app.main.activity.WebUrlActivity
import com.valdevik.kaogong.R
import kotlinx.android.synthetic.main.activity_mine.*
import org.jetbrains.anko.internals.AnkoInternals

class MineActivity : BaseActivity() {

    override fun initView() {
        // Pads the title bar so it clears the status bar.
        StatusBarUtil.setPaddingSmart(activity, rl_title2)
    }

    override fun onResume() {
        super.onResume()
        // Loading here rather than in initView refreshes the details each time the screen comes
        // back to the front, for example after returning from InfoActivity.
        if (AppSettings.isAgreed) {
            loadUserInfo()
        }
    }


    override fun setListener() {
        tv_change_info.setOnClickListener {
            // These three rows and the score row open without an isAgreed check, unlike feedback
            // and settings.
            AnkoInternals.internalStartActivity(this, InfoActivity::class.java, arrayOf())
        }
        tv_change_pwd.setOnClickListener {
            AnkoInternals.internalStartActivity(this, ChangePwdActivity::class.java, arrayOf())
        }
        tv_change_phone.setOnClickListener {
            AnkoInternals.internalStartActivity(this, ChangePhoneActivity::class.java, arrayOf())
        }
        tv_feedback.setOnClickListener {
            startActivityOrLogin(true, FeedbackActivity::class.java)
        }
        tv_about_us.setOnClickListener {
            // Both help pages open the given address in WebUrlActivity.
            WebUrlActivity.start(activity, "https://www.studyapp.example/mobile/#pages/person/about")
        }
        tv_use_help.setOnClickListener {
            WebUrlActivity.start(activity, "https://www.studyapp.example/mobile/#pages/person/explan")
        }
        tv_setting.setOnClickListener {
            startActivityOrLogin(true, SettingActivity::class.java)
        }
        tv_score.setOnClickListener {
            AnkoInternals.internalStartActivity(this, MyIntegralActivity::class.java, arrayOf())
        }
        imgClose.setOnClickListener {
            finish()
        }
    }

    override fun getContentView(): Int {
        return R.layout.activity_mine
    }

    /**
     * With login false the target always opens. With login true and isAgreed false, LoginActivity
     * opens instead and the target is not started from here.
     */
    private fun startActivityOrLogin(login: Boolean, activityClass: Class<*>) {
        if (login && !AppSettings.isAgreed) {
            startActivity(Intent(activity, LoginActivity::class.java))
        } else {
            startActivity(Intent(activity, activityClass))
        }
    }

    private fun loadUserInfo() {
        // The request is launched in this activity's scope. Only onSuccess is overridden, so the
        // fields change only when a result arrives.
        launchNet(RetrofitClient.getInstance().create(UserApi::class.java).selectUserInfoAsync(), object : ToastDialogCallback<UserInfoBean>() {
            override fun onSuccess(data: UserInfoBean) {
                // A null user_name becomes an empty string before empty is applied with the
                // fallback text.
                tv_name.text = "姓名：${(data.selectUserInfo.user_name ?: "").empty("未填写")}"
                // The account is taken from the response, whereas MineFragment shows
                // AppSettings.account.
                tv_account.text = "账号：${data.selectUserInfo.account}"
            }
        }, this@MineActivity.scope)

    }
}
