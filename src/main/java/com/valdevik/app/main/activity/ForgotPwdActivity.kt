/*
 * Handles two flows on one screen: requesting a phone code, gated by a picture-code dialog, and
 * submitting the new password with that code. onClick routes the taps registered in setListener to
 * each flow. A phone number must be entered first, since the picture-code image and the code
 * request are both keyed by it. A successful code request starts a timer on tvGetCode, and a
 * successful reset closes the activity.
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
import com.xzwzz.raisebook.core.utils.StatusBarUtil
import com.valdevik.app.ToastDialogCallback
import com.valdevik.app.api.UserApi
import com.valdevik.app.core.RetrofitClient
import com.valdevik.app.core.base.BaseActivity
import com.valdevik.app.core.extension.access
import com.valdevik.app.core.extension.launchNet
import com.valdevik.app.core.extension.uiThread
import com.valdevik.app.core.utils.CommonUtils
import com.valdevik.app.loadNoCache
import com.valdevik.kaogong.R
import kotlinx.android.synthetic.main.activity_forgot_pwd.*

class ForgotPwdActivity : BaseActivity() {
  override fun getContentView(): Int = R.layout.activity_forgot_pwd

  private val api: UserApi by lazy {
    RetrofitClient.getInstance()
      .create(UserApi::class.java)
  }

  private fun submitPasswordReset() {

    etPhone.text.toString().access(getString(R.string.hint_input_phone)) ?: return
    etCode.text.toString().access(getString(R.string.hint_input_code)) ?: return
    etPwd.text.toString().access(getString(R.string.hint_input_pwd)) ?: return
    // Six is the minimum length: 5 characters are rejected and 6 accepted.
    if (etPwd.text.toString().length < 6) {
      ToastUtils.showShort(getString(R.string.tips_pwd_min_6))
      return
    }

    // All three values are re-read from the fields here, so edits made after validation are what
    // gets sent.
    launchNet(
      api.forgotPwdAsync(
        etPhone.text.toString(),
        etCode.text.toString(),
        etPwd.text.toString()
      ), object : ToastDialogCallback<String>(dialog = dialog("修改中")) {
        override fun onSuccess(result: String) {
          ToastUtils.showShort(getString(R.string.change_success))
          finish()
        }
      }
    )
  }

  // Rejects an empty phone before any dialog opens, because the picture-code image request carries
  // the phone number.
  private fun onGetCodeClick() {
    etPhone.text.toString().access(getString(R.string.hint_input_phone)) ?: return
    showPicCodeDialog()
  }

  private fun showPicCodeDialog() {
    val picDialog = Dialog(this, R.style.comment_dialog)
    val dialogView = View.inflate(activity, R.layout.dialog_pic_code, null)
    // Sets the dialog content to 80% of the screen width, e.g. 1080 px gives 864.
    dialogView.minimumWidth = (ScreenUtils.getScreenWidth() * 0.8).toInt()
    picDialog.setCancelable(true)
    picDialog.setContentView(dialogView)
    val imgCode = dialogView.findViewById<ImageView>(R.id.img_code)
    val codeUrl = String.format("https://www.exam-portal.example/api/enCode/newverifyCode?phone=%s", etPhone.text.toString())
    imgCode.loadNoCache(codeUrl)
    picDialog.show()

    // tapping the image fetches a fresh picture code
    dialogView.findViewById<ImageView>(R.id.img_code).setOnClickListener {
      // Reads etPhone again on each tap, so the refreshed image follows the current phone field.
      val imgCode: ImageView = dialogView.findViewById<ImageView>(R.id.img_code)
      val codeUrl: String = String.format("https://www.exam-portal.example/api/enCode/newverifyCode?phone=%s", etPhone.text.toString())
      imgCode.loadNoCache(codeUrl)
    }

    dialogView.findViewById<Button>(R.id.tvLogin).setOnClickListener {
      val picCode: String = dialogView.findViewById<EditText>(R.id.etPicCode).text.toString()
      // An empty picture code keeps the dialog open; otherwise the dialog closes right away,
      // before the code request returns.
      if (TextUtils.isEmpty(picCode)) {
        Toast.makeText(this@ForgotPwdActivity, "请输入图片验证码", Toast.LENGTH_SHORT).show()
      } else {
        getPhoneCode(picCode)
        picDialog.dismiss()
      }
    }
  }

  // Routes taps by view id; only tvGetCode and btRegister are given this listener in setListener.
  override fun onClick(v: View) {
    super.onClick(v)
    when (v.id) {
      R.id.imgClose -> finish()
      R.id.tvGetCode -> onGetCodeClick()
      // Pressing the register button submits the password reset through submitPasswordReset.
      R.id.btRegister -> submitPasswordReset()
    }
  }

  override fun setListener() {
    StatusBarUtil.setPaddingSmart(this, toolbar)
    tvGetCode.setOnClickListener(this)
    btRegister.setOnClickListener(this)
  }


  private fun getPhoneCode(picCode: String) {
    launchNet(api.getForgotPhoneCodeAsync(etPhone.text.toString(), picCode), object : ToastDialogCallback<String>(
      dialog = dialog("发送中")
    ) {
      override fun onSuccess(result: String) {
        ToastUtils.showShort(getString(R.string.send_success))
        // This success path is the only shown place the timer starts, so a failed send leaves
        // tvGetCode without a timer.
        uiThread {
          CommonUtils.startTimer(tvGetCode, this@ForgotPwdActivity.getString(R.string.get_code))
        }
      }
    })
  }
}
