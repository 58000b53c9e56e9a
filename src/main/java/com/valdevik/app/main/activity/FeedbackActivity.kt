/*
 * Collects a feedback form, checks the required fields in order and sends them with the stored
 * account and the chosen category through UserApi via launchNet, closing the screen on success.
 * The four radio buttons only change feedbackType, which is read once when the request is built.
 */
package com.valdevik.app.main.activity

import com.blankj.utilcode.util.ToastUtils
import com.valdevik.app.AppSettings
import com.valdevik.app.ToastDialogCallback
import com.valdevik.app.api.UserApi
import com.valdevik.app.core.RetrofitClient
import com.valdevik.app.core.base.BaseActivity
import com.valdevik.app.core.extension.access
import com.valdevik.app.core.extension.launchNet
import com.valdevik.kaogong.R
import kotlinx.android.synthetic.main.activity_feedback.*

class FeedbackActivity : BaseActivity() {
  override fun getContentView(): Int = R.layout.activity_feedback

  override fun hasToolbar(): Boolean = true

  // Lazy, so the Retrofit proxy is created on first use rather than when the activity is built.
  private val api: UserApi by lazy {
    RetrofitClient.getInstance()
      .create(UserApi::class.java)
  }

  // Matches the value rb_1 sets, so a submission made without tapping any radio button still sends
  // the first category.
  private var feedbackType = "错别字"

  private fun submitFeedback() {
    // Checks run email, unit, phone, then content; the first null from access ends submission, so
    // later fields go unchecked. et_feedback is never validated.
    et_email.text.toString().access("请输入电子邮箱") ?: return
    et_address.text.toString().access("请输入所在单位") ?: return
    et_phone.text.toString().access("请输入联系电话") ?: return
    et_content.text.toString().access("请输入描述信息") ?: return
    // Counts raw characters, e.g. 9 is rejected and 10 accepted.
    if (et_content.text.length < 10) {
      ToastUtils.showShort("描述信息最少10个字")
      return
    }
    launchNet(
      api.feedbackAsync(
        AppSettings.account,
        feedbackType,
        et_content.text.toString(),
        et_feedback.text.toString(),
        et_email.text.toString(),
        "4",
        et_address.text.toString(),
        et_phone.text.toString()
      ), object : ToastDialogCallback<String>(dialog = dialog(getString(R.string.in_the_submission))) {
        override fun onSuccess(result: String) {
          ToastUtils.showShort(getString(R.string.tips_feedback_success))
          // Only success closes the screen; failures are left to ToastDialogCallback and the form
          // stays filled.
          finish()
        }

      })
  }

  override fun initView() {
    setToolbar("意见反馈", true)
    // Only shown to the user; the request sends AppSettings.account, not et_name's text.
    et_name.setText(AppSettings.account)
  }

  override fun setListener() {
    btConfirm.setOnClickListener { submitFeedback() }
    rb_1.setOnClickListener { setFeedbackType("错别字") }
    rb_2.setOnClickListener { setFeedbackType("无法观看视频") }
    rb_3.setOnClickListener { setFeedbackType("无法查看PDF/PPT资源文件") }
    rb_4.setOnClickListener { setFeedbackType("其他") }
  }

  private fun setFeedbackType(type: String) {
    this.feedbackType = type
  }

}
