/*
 * Runs a sign-up screen. When it opens, it asks the server to verify the caller's IP. If that
 * fails, a message appears that cannot be cancelled, and its only button closes the screen.
 * Tapping the get-code view checks the phone field and then opens a picture-captcha dialog. A
 * non-empty captcha answer requests an SMS code and starts a countdown on that view. The register
 * button checks agreement, account, phone, code and password in order, posts them, and finishes
 * the activity on success. Form values are read again from the views at each step, so the class
 * keeps no field state.
 */
package com.valdevik.app.main.activity

import android.app.Dialog
import android.graphics.Paint
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.ToastUtils
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction
import com.xzwzz.raisebook.core.utils.StatusBarUtil
import com.valdevik.app.AppSettings
import com.valdevik.app.ToastDialogCallback
import com.valdevik.app.ViewIds
import com.valdevik.app.api.UserApi
import com.valdevik.app.bean.RegisterBean
import com.valdevik.app.bean.UserInfoBean
import com.valdevik.app.core.RetrofitClient
import com.valdevik.app.core.base.BaseActivity
import com.valdevik.app.core.exception.RequestException
import com.valdevik.app.core.extension.access
import com.valdevik.app.core.extension.launchNet
import com.valdevik.app.core.extension.uiThread
import com.valdevik.app.core.utils.CommonUtils
import com.valdevik.app.loadNoCache
import com.valdevik.app.widget.CustomToolbar
import com.valdevik.kaogong.R

import org.jetbrains.anko.startActivity

class RegisterActivity : BaseActivity() {

    /**
     * Created on first use, so the Retrofit service is built only when the first request needs it.
     */
    private val api by lazy { RetrofitClient.getInstance().create(UserApi::class.java) }

    /**
     * 检查手机号码的合法性并显示图形验证码
     */
    private fun checkPhoneAndShowCaptcha() {
        // Only the phone field is checked here. A null from access stops before the dialog opens,
        // because the captcha image request is built from this phone number.
        if (findViewById<EditText>(ViewIds.etPhone).text.toString()
                .access(getString(R.string.hint_input_phone)) == null
        )
            return
        showPicCodeDialog()
    }

    /**
     * Checks run in a fixed order and stop at the first failure, so each tap reports at most one
     * problem. The order is the agreement box, then account, phone, code and password presence,
     * then password length.
     */
    private fun submitRegister() {
        val cb_agree: CheckBox = findViewById(ViewIds.cb_agree)
        if (!cb_agree.isChecked) {
            ToastUtils.showShort("请先同意用户协议")
            return
        }
        if (findViewById<EditText>(ViewIds.etAccount).text.toString()
                .access(getString(R.string.hint_input_account)) == null
        )
            return
        if (findViewById<EditText>(ViewIds.etPhone).text.toString()
                .access(getString(R.string.hint_input_phone)) == null
        )
            return
        if (findViewById<EditText>(ViewIds.etCode).text.toString()
                .access(getString(R.string.hint_input_code)) == null
        )
            return
        if (findViewById<EditText>(ViewIds.etPwd).text.toString()
                .access(getString(R.string.hint_input_pwd)) == null
        )
            return
        // Length is counted on the raw text, so a 5-character password is rejected and a
        // 6-character one passes. This runs after the presence check, so an empty password gets
        // the input hint rather than the minimum-length tip.
        if (findViewById<EditText>(ViewIds.etPwd).text.toString().length < 6) {
            ToastUtils.showShort(getString(R.string.tips_pwd_min_6))
            return
        }
        // The four values are read again from the views when the request is made. The callback's
        // dialog shows the registering text, and success closes this screen.
        launchNet(api.registerAsync(
            findViewById<EditText>(ViewIds.etAccount).text.toString(),
            findViewById<EditText>(ViewIds.etPhone).text.toString(),
            findViewById<EditText>(ViewIds.etCode).text.toString(),
            findViewById<EditText>(ViewIds.etPwd).text.toString()
        ), object : ToastDialogCallback<RegisterBean.Data>(
            dialog = dialog(getString(R.string.dialog_register_loading))
        ) {
            override fun onSuccess(result: RegisterBean.Data) {
                ToastUtils.showShort(getString(R.string.register_success))
                finish()
            }
        })
    }

    /**
     * 显示图形验证码
     */
    private fun showPicCodeDialog() {
        // 显示对话框
        val mDialog = Dialog(this, R.style.comment_dialog)
        // The layout is inflated with a null parent, so its width is set directly to 80% of the
        // screen width, e.g. 864 px on a 1080 px screen.
        val layout = View.inflate(activity, R.layout.dialog_pic_code, null)
        layout.minimumWidth = (ScreenUtils.getScreenWidth() * 0.8).toInt()
        mDialog.setCancelable(true)
        mDialog.setContentView(layout)
        val img_code = layout.findViewById<ImageView>(ViewIds.img_code)
        // The image request carries the phone number as it is when the dialog opens, which ties
        // the captcha to that number.
        img_code.loadNoCache(
            "https://www.exam-service.example/api/enCode/newverifyCode?phone=%s".format(
                findViewById<EditText>(ViewIds.etPhone).text.toString()
            )
        )
        mDialog.show()
        // Tapping the image reloads it with the phone text read at tap time, so editing the phone
        // field while the dialog is open changes the next captcha.
        layout.findViewById<ImageView>(ViewIds.img_code).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View) {
                layout.findViewById<ImageView>(ViewIds.img_code).loadNoCache(
                    "https://www.exam-service.example/api/enCode/newverifyCode?phone=%s".format(
                        findViewById<EditText>(ViewIds.etPhone).text.toString()
                    )
                )
            }
        })
        layout.findViewById<Button>(ViewIds.tvLogin)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    val code =
                        layout.findViewById<EditText>(ViewIds.etPicCode).text.toString()
                    // An empty answer keeps the dialog open and shows a toast. Otherwise the SMS
                    // request starts and the dialog closes without waiting for the result, so a
                    // failed send means reopening the dialog from the get-code view.
                    if (TextUtils.isEmpty(code)) {
                        val toast = Toast.makeText(this@RegisterActivity, "请输入图片验证码", Toast.LENGTH_SHORT)
                        toast.show()
                    } else {
                        getPhoneCode(code)
                        mDialog.dismiss()
                    }
                }
            })
    }

    /**
     * Sends the phone number together with the captcha answer. Only on success does the countdown
     * start, passing the get-code view and the get_code string to CommonUtils.startTimer inside
     * uiThread.
     */
    private fun getPhoneCode(code: String) {
        launchNet(api.getResgisterPhoneCodeAsync(findViewById<EditText>(ViewIds.etPhone).text.toString(), code),
            object : ToastDialogCallback<String>(
                dialog = dialog("发送中")
            ) {
                override fun onSuccess(result: String) {
                    ToastUtils.showShort(getString(R.string.send_success))
                    uiThread {
                        CommonUtils.startTimer(
                            findViewById<TextView>(ViewIds.tvGetCode),
                            getString(R.string.get_code)
                        )
                    }
                }
            })
    }

    /**
     * 向服务器验证IP地址的合法性
     */
    private fun verifyIP() {
        // Success only shows the institution name from the returned user info. Any request error
        // instead opens a blocking dialog that ends the activity, so registration cannot go on
        // unless this check passes.
        launchNet(api.verifyIP(),
            object : ToastDialogCallback<UserInfoBean>(
                dialog = dialog("IP验证中")
            ) {
                override fun onSuccess(result: UserInfoBean) {
                    ToastUtils.showShort("您的所属机构：" + result.collegename + ",如存在错误，请致电400-123-4567。")
                }

                override fun onError(e: RequestException) {
                    uiThread {
                        buildMessageDialog("抱歉！您的IP地址不在允许范围内。请链接校内wifi地址后重试。")
                    }
                }
            })
    }

    /**
     * The dialog is not cancellable, so it stays until its single action is tapped. That action
     * both dismisses the dialog and finishes the activity.
     */
    private fun buildMessageDialog(message: String) {
        val builder: QMUIDialog.MessageDialogBuilder = QMUIDialog.MessageDialogBuilder(activity)
        builder.setCancelable(false)
        builder.setTitle("温馨提示")
        builder.setMessage(message)
        builder.addAction(
            0,
            "确定",
            QMUIDialogAction.ACTION_PROP_NEGATIVE
        ) { dialog, index -> dialog.dismiss();finish() }

        val dialog = builder.create()
        dialog.show()
    }

    /**
     * The IP check starts as soon as data initialisation runs, before the user has filled in any
     * field.
     */
    override fun initData() {
        verifyIP()
    }


    /**
     * The activity itself is the click listener, and onClick below dispatches on the view id.
     */
    override fun setListener() {
        findViewById<TextView>(ViewIds.tvGetCode).setOnClickListener(this)
        findViewById<Button>(ViewIds.btRegister).setOnClickListener(this)
        findViewById<TextView>(ViewIds.tv_service).setOnClickListener(this)
        findViewById<TextView>(ViewIds.tv_service).getPaint().flags =
            Paint.UNDERLINE_TEXT_FLAG //下划线
        findViewById<TextView>(ViewIds.tv_service).getPaint().setAntiAlias(true) //抗锯齿
    }

    /**
     * super.onClick runs first, then the view id picks the action. An id with no branch here does
     * nothing in this method.
     */
    override fun onClick(v: View) {
        super.onClick(v)
        when (v.id) {
            R.id.tvGetCode -> {
                checkPhoneAndShowCaptcha()
            }
            R.id.btRegister -> {
                submitRegister()
            }
            R.id.tv_service -> {
                startActivity<UserAgreementActivity>()
            }
            R.id.imgClose -> {
                finish()
            }
        }
    }

    override fun getContentView(): Int = R.layout.activity_register

    /**
     * The tips text follows AppSettings.pageIndex, and the layout_zbdw and tv_cbdw views follow
     * AppSettings.pageSize. A value of zero hides them and any other value shows them.
     */
    override fun initView() {
        StatusBarUtil.setPaddingSmart(this, findViewById<CustomToolbar>(ViewIds.toolbar))
        if (AppSettings.pageIndex == 0) {
            findViewById<TextView>(ViewIds.tv_tips).visibility = View.GONE
        } else {
            findViewById<TextView>(ViewIds.tv_tips).visibility = View.VISIBLE
        }

        if (AppSettings.pageSize == 0) {
            findViewById<LinearLayout>(ViewIds.layout_zbdw).visibility = View.GONE
            findViewById<TextView>(ViewIds.tv_cbdw).visibility = View.GONE
        } else {
            findViewById<LinearLayout>(ViewIds.layout_zbdw).visibility = View.VISIBLE
            findViewById<TextView>(ViewIds.tv_cbdw).visibility = View.VISIBLE
        }

    }
}
