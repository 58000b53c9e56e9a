/*
 * Abstract base for the app's fragments: it builds the root view, optionally wrapping the subclass
 * layout in a shared toolbar layout, and runs subclass hooks at fixed lifecycle points. initView
 * runs in onViewCreated, while initData and setListener run when initPrepare is called with
 * isPrepared already set. With isLazy true that is the first onResume, otherwise
 * onActivityCreated, and later resumes call onUserVisible instead. It also hands out a main-thread
 * coroutine scope cancelled in onDestroy, tracks loading tip dialogs, and switches a LoadSir
 * LoadService among loading, empty, error and success screens once registerLoadingLoadsir has set
 * it up.
 */
package com.valdevik.app.core.base

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.annotation.DrawableRes
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.ToastUtils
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
import kotlinx.coroutines.isActive

abstract class BaseFragment : Fragment() {

    /**
     * Either the subclass layout itself or the toolbar wrapper holding it; assigned in
     * onCreateView, so helpers reading it fail if called before then.
     */
    protected lateinit var mRootView: View
    /**
     * Set in onAttach from the attaching context.
     */
    protected lateinit var mContext: Context
    /**
     * Assigned only by registerLoadingLoadsir; the show methods catch the exception raised while
     * it is unassigned, so they do nothing before registration.
     */
    protected lateinit var loadService: LoadService<*>
    /**
     * Backing field for scope, created on first access of scope.
     */
    private var cachedScope: CoroutineScope? = null

    /**
     * 首次调用initPrepare后置为true
     */
    protected var isPrepared = false
    private val isFirstResume = true

    private val isFirstInvisible = true
    /**
     * True defers initData to the first onResume; false runs it in onActivityCreated. Subclasses
     * override to choose.
     */
    protected open var isLazy = true
    /**
     * 首次onResume前为true
     */
    private var isFirstVisible = true

    abstract fun getLayoutId(): Int

    protected open fun hasToolbar(): Boolean = false
    protected open fun initData() {

    }

    protected open fun initView() {
    }

    protected open fun onBackPressed() {
    }

    /**
     * 默认不做拦截
     */
    open fun onBackDown(): Boolean = false

    protected open fun onUserInVisible() {

    }

    protected open fun onUserVisible() {

    }

    protected open fun setListener() {
    }

    private fun onFirstUserInvisible() {

    }

    /**
     * 首次调用只标记就绪，再次调用时加载数据
     */
    @Synchronized
    private fun initPrepare() {
        // Example with isLazy true: onActivityCreated makes the first call and only marks, then
        // the first onResume makes the second and loads data. With isLazy false, onViewCreated
        // marks and onActivityCreated loads.
        if (isPrepared) {
            onFirstUserVisible()
        } else {
            isPrepared = true
        }
    }

    /**
     * 初始化ToolBar 如果有
     */
    private fun initToolbar() {
        val toolbarView = mRootView.findViewById<Toolbar>(R.id.toolbar)
        if (null != toolbarView) {
            // Clears the Toolbar's built-in title; setToolbar writes title text into
            // R.id.toolbar_title.
            toolbarView.title = ""
            StatusBarUtil.setPaddingSmart(mContext, mRootView.findViewById(R.id.toolbar))
        }
    }

    private fun onFirstUserVisible() {
        initData()
        setListener()
    }

    protected fun defaultLoadService(): LoadSir {
        return LoadSir.getDefault()
    }

    /**
     * Builds, shows and records a loading tip dialog; callers can close it themselves or close all
     * recorded dialogs through dismiss().
     */
    fun dialog(tips: String = "加载中"): QMUITipDialog {
        val dialog = QMUITipDialog.Builder(activity)
            .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
            .setTipWord(tips)
            .create()
        dialog.setOnDismissListener {
            it.dismiss()
        }
        dialog.show()
        // Recorded so dismiss() reaches it along with every other dialog shown this way.
        dialogList.add(dialog)
        return dialog
    }
    private val dialogList = ArrayList<QMUITipDialog>()
    fun dismiss() {
        dialogList.forEach {
            it.dismiss()
        }
    }
    /**
     * Same loading dialog as dialog() but neither shown nor recorded, so the caller must show and
     * dismiss it; dismiss() does not reach it.
     */
    fun getDialog(tips: String = "加载中"): QMUITipDialog {
        val dialog = QMUITipDialog.Builder(activity)
            .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
            .setTipWord(tips)
            .create()
        dialog.setOnDismissListener {
            it.dismiss()
        }
        return dialog
    }

    protected val scope: CoroutineScope
        get() {
            if (cachedScope == null) {
                // SupervisorJob keeps one failing child coroutine from cancelling its siblings;
                // Dispatchers.Main runs launched work on the UI thread unless switched.
                cachedScope = CoroutineScope(Dispatchers.Main + SupervisorJob())
            }
            return cachedScope!!
        }

    protected val toolbar: Toolbar
        get() = mRootView.findViewById<View>(R.id.toolbar) as Toolbar

    /**
     * Hides each given view without keeping its layout space; null entries are skipped and an
     * empty call does nothing.
     */
    fun gone(vararg views: View?) {
        if (!views.isNullOrEmpty()) {
            for (view in views) {
                view?.visibility = View.GONE
            }
        }
    }

    /**
     * Like gone, but hidden views keep their layout space.
     */
    fun invisible(vararg views: View?) {
        if (!views.isNullOrEmpty()) {
            for (view in views) {
                view?.visibility = View.INVISIBLE
            }
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initPrepare()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = context
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflated against container for layout params but not attached; the returned view is what
        // the fragment shows.
        val root = inflater.inflate(getLayoutId(), container, false)
        mRootView = if (hasToolbar()) {
            // The wrapper is inflated with no parent, and the content is appended after its
            // existing children with MATCH_PARENT width and height.
            val rootView = inflater.inflate(R.layout.layout_base, null) as LinearLayout
            rootView.addView(root, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
            rootView
        } else {
            root
        }
        return mRootView
    }

    override fun onDestroy() {
        // Unregisters this fragment from Bus and cancels the scope, stopping coroutines launched
        // through scope.
        Bus.unregister(this)
        cachedScope?.run {
            if (isActive) {
                cancel()
            }
        }
        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        // Only the first resume can trigger lazy loading; every later resume goes to
        // onUserVisible.
        if (isFirstVisible) {
            isFirstVisible = false
            if (isLazy) initPrepare()
        } else {
            onUserVisible()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (hasToolbar()) {
            initToolbar()
        }
        initView()
        // Non-lazy fragments make the marking call here, so onActivityCreated, which follows
        // onViewCreated, performs the loading call.
        if (!isLazy) {
            initPrepare()
        }
    }

    protected fun registerLoadingLoadsir(view: View = mRootView) {
        // The lambda is LoadSir's reload listener; it runs later, so loadService is already
        // assigned when it reads it.
        loadService = defaultLoadService().register(
            view
        ) {
            loadService.showCallback(LoadingCallBack::class.java)
            // Shows loading, then calls uiThread with 500 to rerun initData.
            uiThread (500) {
                initData()
            }
        }
        // The registered view starts on the loading screen until a subclass calls showSuccess,
        // showEmpty or showError.
        showLoading()
    }

    protected fun setLCenterImg(img: Int) {
        // Returns early without the toolbar wrapper, as do setLeftLogo and setToolbar.
        if (!hasToolbar()) return
        val iconCenter = mRootView.findViewById<ImageView>(R.id.img_center)
        iconCenter.setImageResource(img)
        iconCenter.visibility = View.VISIBLE
    }

    protected fun setLeftLogo() {
        if (!hasToolbar()) return
        val icon = mRootView.findViewById<ImageView>(R.id.left_logo)
        icon.visibility = View.VISIBLE
    }

    /**
     * 设置标题栏
     */
    protected fun setToolbar(
        title: String,
        needBack: Boolean = false,
        titleColor: String = "",
        @DrawableRes icon: Int = 0
    ) {
        if (!hasToolbar()) return
        val titleView = mRootView.findViewById<TextView>(R.id.toolbar_title)
        // A missing title view only prints a stack trace, so the back icon setup below still runs.
        if (titleView == null) {
            KotlinNullPointerException("cannot find titleView from this decorView,you should add R.layout.base_toolbar to this xml").printStackTrace()
        } else {
            titleView.text = title
        }
        if (!TextUtils.isEmpty(titleColor) && titleView != null) {
            // titleColor must be a string ColorUtils.string2Int accepts, such as "#FF0000"; empty
            // keeps the layout's color.
            titleView.setTextColor(ColorUtils.string2Int(titleColor))
        }
        val iconBack = mRootView.findViewById<ImageView>(R.id.left_image)
        if (needBack) {
            iconBack.visibility = View.VISIBLE
            // icon 0 selects the default R.mipmap.black_back image.
            if (icon != 0) {
                iconBack.setImageResource(icon)
            } else {
                iconBack.setImageResource(R.mipmap.black_back)
            }
            iconBack.setOnClickListener {
                // Calls this fragment's own onBackPressed hook, empty by default, not the
                // activity's.
                onBackPressed()
            }
        } else {
            iconBack.visibility = View.GONE
        }
    }

    open fun showEmpty() {
        try {
            loadService.showCallback(EmptyCallBack::class.java)
        } catch (e: Exception) {

        }
    }

    open fun showError(state: Int = -1, msg: String = "") {
        // A non-empty msg is shown as a short toast before switching to the error screen.
        if (msg.isNotEmpty()) {
            ToastUtils.showShort(msg)
        }
        try {
            loadService.showCallback(ErrorCallBack::class.java)
        } catch (e: Exception) {

        }
    }

    open fun showLoading() {
        try {
            loadService.showCallback(LoadingCallBack::class.java)
        } catch (e: Exception) {
        }
    }

    open fun showSuccess() {
        try {
            loadService.showCallback(SuccessCallback::class.java)
        } catch (e: Exception) {

        }
    }

    open fun showTip(msg: String) {
        // Toasts a non-empty msg through the fragment's context, then shows the success screen
        // either way.
        if (!TextUtils.isEmpty(msg)) {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show()
        }
        try {
            loadService.showCallback(SuccessCallback::class.java)
        } catch (e: Exception) {

        }
    }

    /**
     * Makes each non-null given view visible; an empty call does nothing.
     */
    fun visible(vararg views: View?) {
        if (!views.isNullOrEmpty()) {
            for (view in views) {
                view?.visibility = View.VISIBLE
            }
        }
    }

}
