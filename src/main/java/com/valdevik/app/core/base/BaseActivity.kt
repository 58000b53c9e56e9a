package com.valdevik.app.core.base

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.eightbitlab.rxbus.Bus
import com.kingja.loadsir.callback.SuccessCallback
import com.kingja.loadsir.core.LoadService
import com.kingja.loadsir.core.LoadSir
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog
import com.xzwzz.raisebook.core.utils.StatusBarUtil
import com.valdevik.app.core.R
import com.valdevik.app.core.extension.uiThread
import com.valdevik.app.core.loadsir.callback.EmptyCallBack
import com.valdevik.app.core.loadsir.callback.ErrorCallBack
import com.valdevik.app.core.loadsir.callback.LoadingCallBack
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel

/**
 * Activity base: the page layout from getContentView (inside layout_base_activity's toolbar when
 * hasToolbar is true), then initView, initData and setListener.
 */
abstract class BaseActivity : AppCompatActivity(), View.OnClickListener {

    lateinit var loadService: LoadService<*>
    private lateinit var pageView: View
    private val dialogList = ArrayList<QMUITipDialog>()

    abstract fun getContentView(): Int

    open fun hasToolbar(): Boolean = false
    open fun initView() {}
    open fun initData() {}
    open fun setListener() {}
    override fun onClick(v: View) {}

    val activity: BaseActivity
        get() = this

    /**
     * Main-thread scope, cancelled in onDestroy.
     */
    val scope: CoroutineScope by lazy { CoroutineScope(Dispatchers.Main + SupervisorJob()) }

    val toolbarRightImg: ImageView
        get() = findViewById(R.id.toolbar_right_img)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (hasToolbar()) {
            setContentView(R.layout.layout_base_activity)
            val container = findViewById<FrameLayout>(R.id.base_content)
            pageView = layoutInflater.inflate(getContentView(), container, false)
            container.addView(pageView)
            val toolbar = findViewById<Toolbar>(R.id.toolbar)
            toolbar.title = ""
            StatusBarUtil.setPaddingSmart(this, toolbar)
        } else {
            setContentView(getContentView())
            pageView = findViewById<ViewGroup>(android.R.id.content).getChildAt(0)
        }
        initView()
        initData()
        setListener()
    }

    /**
     * Title and back arrow of the toolbar; bgRes, when given, becomes its background.
     */
    fun setToolbar(titleText: String, hasBack: Boolean = false, bgRes: Int = 0) {
        if (!hasToolbar()) return
        findViewById<TextView>(R.id.toolbar_title).text = titleText
        val back = findViewById<ImageView>(R.id.left_image)
        back.visibility = if (hasBack) View.VISIBLE else View.GONE
        back.setOnClickListener { onBackPressed() }
        if (bgRes != 0) findViewById<Toolbar>(R.id.toolbar).setBackgroundResource(bgRes)
    }

    fun dialog(tips: String = "加载中"): QMUITipDialog {
        val dialog = QMUITipDialog.Builder(this)
            .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
            .setTipWord(tips)
            .create()
        dialog.show()
        dialogList.add(dialog)
        return dialog
    }

    fun defaultLoadService(): LoadSir = LoadSir.getDefault()

    /**
     * The view shows the load states from now on, starting with loading; a retry shows loading
     * and runs initData again after 500 ms.
     */
    fun registerLoadingLoadsir(view: View = pageView) {
        loadService = defaultLoadService().register(view) {
            loadService.showCallback(LoadingCallBack::class.java)
            uiThread(500) { initData() }
        }
        showLoading()
    }

    fun showSuccess() = showState(SuccessCallback::class.java)
    fun showEmpty() = showState(EmptyCallBack::class.java)
    fun showError() = showState(ErrorCallBack::class.java)
    fun showLoading() = showState(LoadingCallBack::class.java)

    /**
     * Does nothing when no view was registered for load states.
     */
    private fun showState(callback: Class<out com.kingja.loadsir.callback.Callback>) {
        if (::loadService.isInitialized) loadService.showCallback(callback)
    }

    fun visible(vararg views: View?) = views.forEach { it?.visibility = View.VISIBLE }
    fun gone(vararg views: View?) = views.forEach { it?.visibility = View.GONE }
    fun invisible(vararg views: View?) = views.forEach { it?.visibility = View.INVISIBLE }

    override fun onDestroy() {
        Bus.unregister(this)
        dialogList.forEach { it.dismiss() }
        scope.cancel()
        super.onDestroy()
    }
}
