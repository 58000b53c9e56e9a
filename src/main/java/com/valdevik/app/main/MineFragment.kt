/*
 * Builds the same personal center as a fragment on the same layout, and MainActivity uses it as
 * its fifth tab. Rows open other screens, and feedback and settings go to login while
 * AppSettings.isAgreed is false. On each resume with isAgreed set, it fetches user info in the
 * fragment's scope and fills in the score, the name and the stored account. Unlike MineActivity,
 * it sets no listener on the layout's close image.
 */
package com.valdevik.app.main

import android.content.Intent
import com.xzwzz.raisebook.core.utils.StatusBarUtil
import com.valdevik.app.AppSettings
import com.valdevik.app.ToastDialogCallback
import com.valdevik.app.api.UserApi
import com.valdevik.app.bean.UserInfoBean
import com.valdevik.app.core.RetrofitClient
import com.valdevik.app.core.base.BaseFragment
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

/**
 * 我的Fragment
 */
class MineFragment : BaseFragment() {

    override fun getLayoutId(): Int {
        return R.layout.activity_mine
    }

    override fun initView() {
        // Pads the title bar so it clears the status bar, using the fragment's context.
        StatusBarUtil.setPaddingSmart(mContext, rl_title2)
    }

    override fun onResume() {
        super.onResume()
        // The load is repeated on every resume, so edits made on other screens show when the
        // fragment resumes.
        if (AppSettings.isAgreed) {
            loadUserInfo()
        }
    }


    override fun setListener() {
        tv_change_info.setOnClickListener {
            // requireActivity throws if the fragment is detached, which these clicks do not expect
            // since they come from its attached views.
            AnkoInternals.internalStartActivity(requireActivity(), InfoActivity::class.java, arrayOf())
        }
        tv_change_pwd.setOnClickListener {
            AnkoInternals.internalStartActivity(requireActivity(), ChangePwdActivity::class.java, arrayOf())
        }
        tv_change_phone.setOnClickListener {
            AnkoInternals.internalStartActivity(requireActivity(), ChangePhoneActivity::class.java, arrayOf())
        }
        tv_feedback.setOnClickListener {
            startActivityOrLogin(true, FeedbackActivity::class.java)
        }
        tv_about_us.setOnClickListener {
            WebUrlActivity.start(mContext, "https://www.studyapp.example/mobile/#pages/person/about")
        }
        tv_use_help.setOnClickListener {
            WebUrlActivity.start(mContext, "https://www.studyapp.example/mobile/#pages/person/explan")
        }
        tv_setting.setOnClickListener {
            startActivityOrLogin(true, SettingActivity::class.java)
        }
        tv_score.setOnClickListener {
            AnkoInternals.internalStartActivity(requireActivity(), MyIntegralActivity::class.java, arrayOf())
        }
    }

    /**
     * With login false the target always opens. With login true and isAgreed false, LoginActivity
     * opens instead of the target.
     */
    private fun startActivityOrLogin(login: Boolean, activityClass: Class<*>) {
        if (login && !AppSettings.isAgreed) {
            startActivity(Intent(activity, LoginActivity::class.java))
        } else {
            startActivity(Intent(activity, activityClass))
        }
    }

    private fun loadUserInfo() {
        // The request is launched in this fragment's scope. Only onSuccess is overridden, so views
        // change only on a result.
        launchNet(RetrofitClient.getInstance().create(UserApi::class.java).selectUserInfoAsync(), object : ToastDialogCallback<UserInfoBean>() {
            override fun onSuccess(result: UserInfoBean) {
                // studySource is shown with the 分 suffix as the user's score.
                tv_score_num.text = "${result.studySource}分" // 积分
                // A null user_name becomes an empty string before empty is applied with the
                // fallback text.
                tv_name.text = "姓名：${(result.selectUserInfo.user_name ?: "").empty("未填写")}"
                // The account comes from AppSettings rather than the response, unlike
                // MineActivity.
                tv_account.text = "账号：${AppSettings.account}"
            }
        }, this@MineFragment.scope)

    }

    /**
     * Only calls super, adding nothing.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }

}
