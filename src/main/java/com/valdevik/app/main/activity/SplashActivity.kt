/*
 * Shows a privacy agreement dialog on first launch. Once the user accepts, or if they accepted
 * earlier, it initializes the network core and video player, requests the remote config, and after
 * a two-second fade-in routes to login or the main screen depending on whether a token is stored.
 * Acceptance is remembered in the "first" preferences file, which initView reads to choose between
 * the dialog and the startup flow.
 */
package com.valdevik.app.main.activity

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.content.edit
import com.blankj.utilcode.util.SpanUtils
import com.daimajia.androidanimations.library.Techniques
import com.daimajia.androidanimations.library.YoYo
import com.shuyu.gsyvideoplayer.player.PlayerFactory
import com.valdevik.app.AppContext
import com.valdevik.app.AppSettings
import com.valdevik.app.ToastDialogCallback
import com.valdevik.app.api.HomeApi
import com.valdevik.app.bean.ConfigBean
import com.valdevik.app.core.RetrofitClient
import com.valdevik.app.core.base.BaseActivity
import com.valdevik.app.core.extension.launchNet
import com.valdevik.app.main.MainActivity
import com.valdevik.kaogong.R
import org.jetbrains.anko.startActivity
import tv.danmaku.ijk.media.exo2.Exo2PlayerManager

class SplashActivity : BaseActivity() {

    private val homeApi: HomeApi by lazy { RetrofitClient.getInstance().create(HomeApi::class.java) }

    /**
     * Saves the fetched config into AppSettings for other screens to read.
     */
    class ConfigCallback() : ToastDialogCallback<ConfigBean>() {

        override fun onSuccess(result: ConfigBean) {
            AppSettings.config = result
        }

    }

    /**
     * The config request is not awaited, so the fade-in routing below can finish before
     * AppSettings.config is set.
     */
    private fun fetchConfig() {
        launchNet(
            RetrofitClient.getInstance().create(HomeApi::class.java).getIsOpenListAsync(),
            ConfigCallback(),
            scope
        )
    }


    private fun showAgreementDialog() {
        val inflater = getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val dialog = Dialog(this, R.style.comment_dialog)
        val dialogView = inflater.inflate(R.layout.dialog_agreement, null)
        dialog.addContentView(
            dialogView, ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
            )
        )
        val content = dialogView.findViewById<TextView>(R.id.content)
        val cancel = dialogView.findViewById<TextView>(R.id.cancel_btn)
        val confirm = dialogView.findViewById<TextView>(R.id.confirm_btn)
        // Declining closes the splash without recording anything, so the dialog appears again on
        // the next launch.
        cancel.setOnClickListener {
            finish()
        }
        confirm.setOnClickListener {
            dialog.dismiss()
            // Any non-empty value under "first" makes initView skip the dialog later; the stored 1
            // itself is never compared.
            val sharedPreferences = getSharedPreferences("first", MODE_PRIVATE)
            sharedPreferences.edit {
                putString("first", "1")
            }
            startMainFlow()
        }
        // The whole text view is clickable and opens the agreement screen, not only the
        // highlighted title.
        content.setOnClickListener { startActivity<UserAgreementActivity>() }
        SpanUtils.with(content)
            .append("\t\t亲爱的用户：\n\n\t\t感谢您的使用！我们非常重视您的个人信息和隐私安全。为了更好地保障您的个人权益，请您充分阅读并理解").append("《用户隐私协议》").setForegroundColor(ContextCompat.getColor(this, R.color.text_red))
            .append("，同意并全部接受全部条款后开始使用我们的产品和服务。").create()
        // Not cancelable, so back presses and outside taps cannot dismiss it without a choice.
        dialog.setCancelable(false)
        dialog.setContentView(dialogView)
        dialog.show()
    }

    fun startMainFlow() {
        // This setup runs only after agreement, never before the dialog is accepted. The base URL
        // can be overridden through the kaogong.baseUrl system property.
        com.valdevik.app.core.Initial.init(AppContext.getInstance(), System.getProperty("kaogong.baseUrl", "https://www.api-host.example"))
        PlayerFactory.setPlayManager(Exo2PlayerManager::class.java)

        fetchConfig()
        // When the 2000 ms fade-in of iv_splash ends, an empty token sends the user to login with
        // isAgreed false; otherwise they go to MainActivity with isAgreed true. The splash
        // finishes in both cases.
        YoYo.with(Techniques.FadeIn).duration(2000).onEnd {
            if (TextUtils.isEmpty(AppSettings.token)) {
                AppSettings.isAgreed = false
                startActivity(Intent(activity, LoginActivity::class.java))
            } else {
                AppSettings.isAgreed = true
                startActivity(Intent(activity, MainActivity::class.java))
            }
            finish()
        }.playOn(findViewById(R.id.iv_splash))

    }

    override fun initView() {
        val sharedPreferences = getSharedPreferences("first", MODE_PRIVATE)
        // The empty-string default makes a missing key count as first launch.
        val first = sharedPreferences.getString("first", "")
        if (TextUtils.isEmpty(first)) {
            showAgreementDialog()
        } else {
            startMainFlow()
        }
    }

    override fun getContentView(): Int = R.layout.activity_splash
}
