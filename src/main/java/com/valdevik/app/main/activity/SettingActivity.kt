/*
 * Builds the settings screen. `initView` wires its rows: most open a web page in `WebUrlActivity`,
 * two open `UserAgreementActivity`, and the account-deletion row shows an information dialog.
 * `setListener` wires the logout button. Logout finishes `MainActivity`, clears the stored
 * agreement flag and token in `AppSettings`, then opens `LoginActivity` and finishes this screen.
 */
package com.valdevik.app.main.activity

import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.blankj.utilcode.util.ActivityUtils
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction
import com.valdevik.app.AppSettings
import com.valdevik.app.core.base.BaseActivity
import com.valdevik.app.core.utils.CommonUtils
import com.valdevik.app.main.MainActivity
import com.valdevik.kaogong.R
import org.jetbrains.anko.startActivity

class SettingActivity: BaseActivity() {
    override fun getContentView(): Int {
        return R.layout.activity_setting
    }

    override fun initView() {
        setToolbar("其他信息", true)

         findViewById<LinearLayout>(R.id.tv_use_help).setOnClickListener {
             WebUrlActivity.start(activity,"https://www.study-site.example/mobile/#pages/person/explan")
         }

        val tvVersionNumber = findViewById<TextView>(R.id.tv_version_number)
        // The label is "v" followed by whatever `CommonUtils.getVersionCode` returns for this
        // activity.
        tvVersionNumber.text = "v" + CommonUtils.getVersionCode(activity)

        findViewById<LinearLayout>(R.id.ll_info).setOnClickListener {
            WebUrlActivity.start(activity,"https://www.study-site.example/mobile/#pages/person/copyright")
        }

        findViewById<LinearLayout>(R.id.ll_change_pwd).setOnClickListener {
            WebUrlActivity.start(activity,"https://www.study-site.example/mobile/#pages/person/service")
        }

        findViewById<LinearLayout>(R.id.ll_change_phone).setOnClickListener {
            WebUrlActivity.start(activity,"https://www.study-site.example/mobile//mobile/about.html")
        }

        // This row and the next open the same screen.
        findViewById<LinearLayout>(R.id.ll_ysxy).setOnClickListener {
            startActivity<UserAgreementActivity>()
        }

        findViewById<LinearLayout>(R.id.ll_yhxy).setOnClickListener {
            startActivity<UserAgreementActivity>()
        }

        findViewById<LinearLayout>(R.id.ll_zhuxiao).setOnClickListener {
            val builder = QMUIDialog.MessageDialogBuilder(activity)
            // Not cancelable, so the dialog closes only through its single action, which dismisses
            // it.
            builder.setCancelable(false)
            builder.setTitle("温馨提示")
            builder.setMessage("如果您想更正、删除个人信息或注销用户账号，请通过邮箱support@study-site.example联系我们，我们将在15个人工作日内处理。")
            builder.addAction(0,"确定", QMUIDialogAction.ACTION_PROP_NEGATIVE, QMUIDialogAction.ActionListener { dialog, _ -> dialog.dismiss() })
            builder.create().show()
        }

    }

    override fun setListener() {
        findViewById<Button>(R.id.bt_log_out).setOnClickListener {
            // `MainActivity` is finished first so that pressing back from the login screen cannot
            // return to it.
            ActivityUtils.finishActivity(MainActivity::class.java)
            // The agreement flag and token are reset before `LoginActivity` starts, so login
            // begins with no stored session.
            AppSettings.isAgreed = false
            AppSettings.token = ""
            startActivity<LoginActivity>()
            finish()
        }

    }

    override fun hasToolbar(): Boolean {
       return true
    }

 }
