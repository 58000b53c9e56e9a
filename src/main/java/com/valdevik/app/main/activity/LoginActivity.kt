/*
 * Runs the login screen. initView pre-fills the account, password and remember box from
 * AppSettings. setListener sends four views to onClick, which either opens the register,
 * forgot-password or agreement screen, or calls login. login stops unless the agreement box is
 * checked and both fields pass access. It then calls loginAsync while a loading dialog shows, and
 * on success saves the token and user fields to AppSettings before switching to MainActivity.
 */
package com.valdevik.app.main.activity

import android.content.Intent
import android.view.View
import com.blankj.utilcode.util.ToastUtils
import com.valdevik.app.AppSettings
import com.valdevik.app.ToastDialogCallback
import com.valdevik.app.api.UserApi
import com.valdevik.app.bean.UserBean
import com.valdevik.app.core.RetrofitClient
import com.valdevik.app.core.base.BaseActivity
import com.valdevik.app.core.extension.access
import com.valdevik.app.core.extension.launchNet
import com.valdevik.app.main.MainActivity
import com.valdevik.kaogong.R
import kotlinx.android.synthetic.main.activity_login.*
import org.jetbrains.anko.startActivity

class LoginActivity: BaseActivity() {
    override fun getContentView(): Int = R.layout.activity_login

    override fun initView() {
        etAccount.setText(AppSettings.account)
        // After a login with the remember box unchecked, the stored password is "", so this field
        // starts empty.
        etPwd.setText(AppSettings.pwd)
        cb_remember.isChecked = AppSettings.isRememberPwd
    }

    private val api by lazy { RetrofitClient.getInstance().create(UserApi::class.java) }


    override fun setListener() {
        tvRegister.setOnClickListener(this)
        tvForgotPwd.setOnClickListener(this)
        tvLogin.setOnClickListener(this)
        tv_service.setOnClickListener(this)
    }

    override fun onClick(v: View) {
        super.onClick(v)
        when(v.id){
            R.id.tvRegister -> startActivity(Intent(this, RegisterActivity::class.java))
            R.id.tvForgotPwd -> startActivity(Intent(this, ForgotPwdActivity::class.java))
            R.id.tvLogin -> login()
            R.id.tv_service -> startActivity<UserAgreementActivity>()
        }
    }

    private fun login() {
        if (!cb_agree.isChecked) {
            ToastUtils.showShort("请先同意用户隐私协议")
            return
        }

        // access gets the field text and a hint string, and a null result ends login here with no
        // request.
        val account = etAccount.text.toString().access(getString(R.string.hint_input_account))
        account ?: return
        val pwd = etPwd.text.toString().access(getString(R.string.hint_input_pwd))
        pwd ?: return

        // The request reads the text fields again instead of using the checked account and pwd
        // values.
        launchNet(api.loginAsync(etAccount.text.toString(), etPwd.text.toString()), object : ToastDialogCallback<UserBean>(dialog = dialog(getString(R.string.dialog_login_loading))) {
            override fun onSuccess(result: UserBean) {
                ToastUtils.showShort(getString(R.string.tips_login_success))
                // Only the password depends on the remember box, while the account at 140 is saved
                // on every successful login.
                if (cb_remember.isChecked) {
                    AppSettings.isRememberPwd = true
                    AppSettings.pwd = etPwd.text.toString()
                } else {
                    AppSettings.isRememberPwd = false
                    AppSettings.pwd = ""
                }
                AppSettings.token = result.jwttoken
                AppSettings.account = result.user.account
                AppSettings.phone = result.user.phone
                AppSettings.school = result.user.collegename
                // Setting this is safe only because login returns early unless cb_agree is
                // checked.
                AppSettings.isAgreed = true


                startActivity<MainActivity>()
                // Finishing after starting MainActivity takes the login screen off the back stack,
                // so Back does not return to it.
                finish()
            }
        })
    }
}
