/*
 * Lets the user move the account to a new phone number in two steps. Tapping the code button
 * checks the current number and opens a dialog with a picture code loaded for that number. Once
 * the picture code is entered, a request sends a verification code and starts a countdown on the
 * button. The confirm button then sends the current number, the new number and that code. On
 * success it stores the new number in AppSettings and closes the screen.
 */
package com.valdevik.app.main.activity

import android.app.Dialog
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.Toast
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.ToastUtils
import com.valdevik.app.AppSettings
import com.valdevik.app.ToastDialogCallback
import com.valdevik.app.ViewIds
import com.valdevik.app.api.UserApi
import com.valdevik.app.core.RetrofitClient
import com.valdevik.app.core.base.BaseActivity
import com.valdevik.app.core.extension.access
import com.valdevik.app.core.extension.launchNet
import com.valdevik.app.core.extension.uiThread
import com.valdevik.app.core.utils.CommonUtils
import com.valdevik.app.loadNoCache
import com.valdevik.kaogong.R
import kotlinx.android.synthetic.main.activity_change_phone.*

class ChangePhoneActivity : BaseActivity() {


    private val api by lazy { RetrofitClient.getInstance().create(UserApi::class.java) }

    override fun hasToolbar(): Boolean = true



    override fun initView() {
        super.initView()
        setToolbar("修改手机号", true)
        // The field is filled from AppSettings.phone, which submitPhoneChange overwrites on
        // success, so the next visit shows the new number.
        etPhone.setText(AppSettings.phone)
    }

    override fun setListener() {
        tvGetCode.setOnClickListener {
            checkPhoneAndShowCaptcha()
        }
        tvConfirm.setOnClickListener { submitPhoneChange() }
    }

    private fun checkPhoneAndShowCaptcha() {
        // Returns when access gives null, so the captcha dialog does not open in that case.
        etPhone.text.toString().access(getString(R.string.hint_input_phone)) ?: return

         showCaptchaDialog()

    }

    private fun showCaptchaDialog() {
        val dialog = Dialog(this, R.style.comment_dialog)
        val view = View.inflate(activity, R.layout.dialog_pic_code, null)
        // The dialog content is at least 80% of the screen width, for example 864 px on a 1080 px
        // screen.
        view.minimumWidth= (ScreenUtils.getScreenWidth()*0.8).toInt()
        dialog.setCancelable(true)
        dialog.setContentView(view)

        view.findViewById<ImageView>(ViewIds.img_code).loadNoCache("https://www.exam-portal.example/api/enCode/newverifyCode?phone=${etPhone.text.toString()}")
        dialog.show()
        // Tapping the picture reloads it and reads the phone field again each time, so an edited
        // number gets its own picture.
        view.findViewById<ImageView>(ViewIds.img_code).setOnClickListener {
            view.findViewById<ImageView>(ViewIds.img_code).loadNoCache("https://www.exam-portal.example/api/enCode/newverifyCode?phone=${etPhone.text.toString()}")
        }
        view.findViewById<Button>(ViewIds.tvLogin).setOnClickListener {

                val picCode = view.findViewById<EditText>(ViewIds.etPicCode).text.toString()
                if (TextUtils.isEmpty(picCode)) {
                    Toast.makeText(this@ChangePhoneActivity, "请输入图片验证码", Toast.LENGTH_SHORT).show()
                    return@setOnClickListener
                }

                // The request is launched before the dialog is dismissed, and its result comes
                // back later through the callback, not through this dialog.
                sendPhoneCodeWith(picCode)
                dialog.dismiss()


        }
    }

    
    private fun sendPhoneCodeWith(picCode: String) {
        launchNet(
            api.getChangePhoneCodeAsync(etPhone.text.toString(), picCode),
            object : ToastDialogCallback<String>(dialog = dialog("发送中")) {
                override fun onSuccess(result: String) {
                    ToastUtils.showShort(getString(R.string.send_success))
                    // The countdown is given tvGetCode, a view, so it is started on the UI thread.
                    uiThread {
                        CommonUtils.startTimer(tvGetCode, getString(R.string.get_code))
                    }
                }
            }
        )
    }

    private fun submitPhoneChange() {
        etNewPhone.text.toString().access("请输入新手机号") ?: return
        etCode.text.toString().access(getString(R.string.hint_input_code)) ?: return
        // The old number is read from etPhone as it stands at submit time, while access above
        // checks only the new number and the code.
        launchNet(api.updateUserPhoneAsync(etPhone.text.toString(), etNewPhone.text.toString(), etCode.text.toString()), object : ToastDialogCallback<Any>() {
            override fun onSuccess(result: Any) {
                ToastUtils.showShort("修改成功")
                AppSettings.phone = etNewPhone.text.toString()
                finish()
            }
        }, scope)
    }

    override fun getContentView(): Int {
        return R.layout.activity_change_phone
    }

}
