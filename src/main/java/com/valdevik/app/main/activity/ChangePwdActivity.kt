/*
 * Changes the user's password after local checks on three fields, sends only the old and new
 * passwords, and closes the screen on success.
 */
package com.valdevik.app.main.activity

import com.blankj.utilcode.util.ToastUtils
import com.valdevik.app.ToastDialogCallback
import com.valdevik.app.api.UserApi
import com.valdevik.app.core.RetrofitClient
import com.valdevik.app.core.base.BaseActivity
import com.valdevik.app.core.extension.access
import com.valdevik.app.core.extension.launchNet
import com.valdevik.kaogong.R
import kotlinx.android.synthetic.main.activity_change_pwd.*

class ChangePwdActivity : BaseActivity() {

    private val api by lazy { RetrofitClient.getInstance().create(UserApi::class.java) }

    override fun hasToolbar(): Boolean = true

    override fun initView() {
        setToolbar("修改密码", true)
    }

    override fun setListener() {
        btConfirm.setOnClickListener { changePassword() }
    }

    private fun changePassword() {
        // The checks run in order and each failing one returns early, so all three fields are
        // tested for emptiness before length or match.
        et_old_pwd.text.toString().access("请输入原密码") ?: return
        et_new_pwd.text.toString().access("请输入新密码") ?: return
        et_new2_pwd.text.toString().access("请重复输入新密码") ?: return
        // Only the new password is length-checked, so a five-character value is rejected here, and
        // the repeat must then equal it exactly.
        if (et_new_pwd.text.toString().length<6) {
            ToastUtils.showShort(getString(R.string.tips_pwd_min_6))
            return}

        if (et_new_pwd.text.toString() != et_new2_pwd.text.toString()) {
            ToastUtils.showShort(getString(R.string.tips_two_pwd_diff))
            return
        }
        // The repeat field is not sent; it is used only in the comparison above.
        launchNet(api.changePwdAsync(et_old_pwd.text.toString(),et_new_pwd.text.toString()),object :ToastDialogCallback<String>(dialog = dialog(getString(R.string.dialog_reset_loading))){
            override fun onSuccess(result: String) {
                ToastUtils.showShort(getString(R.string.change_success))
                finish()
            }
        })
    }

    override fun getContentView(): Int {
        return R.layout.activity_change_pwd
    }

}
