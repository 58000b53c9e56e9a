/*
 * A horizontal RadioGroup that works as a bottom tab bar, linking each radio button added through
 * addRadioButton to a Fragment shown in a ViewPager. setupWithViewPager collects those fragments
 * in child order into the inner FragmentAdapter and checks the first radio button. From then on,
 * checking a button goes through onCheckedChanged and switchFragment to move the pager, and the
 * currentItem setter goes the other way. Buttons must be added before setupWithViewPager, because
 * the page list is built only there, and currentItem and fragments throw until it has run because
 * the pager and adapter are lateinit. onInterceptTouchEvent can let an optional listener veto a
 * button release.
 */
package com.valdevik.app.widget

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.graphics.drawable.StateListDrawable
import android.os.Build
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.core.view.children
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import java.util.HashMap

class BottomView : RadioGroup, RadioGroup.OnCheckedChangeListener {

    /**
     * Maps each radio button to its page fragment; views added by addCustomButton get no entry, so
     * they own no page.
     */
    private val mRadioButton: HashMap<View, Fragment> by lazy { hashMapOf<View, Fragment>() }
    /**
     * Consulted only on ACTION_UP over a child; returning false stops that touch from reaching the
     * child.
     */
    private var mButtonListener: ((View) -> Boolean)? = null
    /**
     * Read only when addRadioButton builds a single-icon button, so setTintColor must come before
     * those calls.
     */
    private  var defaultTintColor = Color.BLACK

    private lateinit var mViewPager: androidx.viewpager.widget.ViewPager
    private lateinit var mAdapter: FragmentAdapter

    /**
     * initView registers this group as its own checked-change listener, so every check drives the
     * pager.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView()
    }

    constructor(context: Context) : this(context, null)

    var currentItem: Int
        get() = mViewPager.currentItem
        set(value) {
            // The page index names the button whose fragment is that page; custom buttons have none.
            (children.firstOrNull { mRadioButton[it] == fragments.getOrNull(value) } as? RadioButton)?.isChecked = true
        }

    /**
     * Returns the adapter's own list, so changes made through it change the pages without
     * notifying the adapter.
     */
    val fragments: MutableList<Fragment>
        get() = mAdapter.getmFragments()

    /**
     * Rounds to the nearest pixel, e.g. 3 dp at density 1.5 gives 4.5 + 0.5 = 5.0, so 5 px.
     */
    private fun dp2px(dp: Float): Int {
        val scale = this.context.resources.displayMetrics.density
        return (dp * scale + 0.5f).toInt()
    }

    private fun generateColorChecked(context: Context, normal: Int, checked: Int): ColorStateList {
        // A negative attribute means "not checked"; the unchecked row comes first, so an unchecked
        // button gets normal and any other gets checked.
        val states = arrayOf(intArrayOf(-android.R.attr.state_checked), intArrayOf(android.R.attr.state_checked))
        val colors = intArrayOf(normal, checked)
        return ColorStateList(states, colors)
    }

    /**
     * 根据资源ID生成选中/未选中两种状态的Drawable，-1表示该状态无图片
     */
    private fun generateDrawableChecker(context: Context, select: Int, unselect: Int): Drawable {
        return generateDrawableChecker(context,
                if (select == -1) null else ContextCompat.getDrawable(context, select), if (unselect != -1) ContextCompat.getDrawable(context, unselect) else null)
    }

    private fun generateDrawableChecker(context: Context, select: Drawable?, unselect: Drawable?): Drawable {
        val drawable = StateListDrawable()
        // The checked state is added first so it wins the first-match lookup; a null drawable
        // leaves that state blank.
        drawable.addState(intArrayOf(android.R.attr.state_checked), select)
        drawable.addState(intArrayOf(-android.R.attr.state_checked), unselect)
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
            drawable.setEnterFadeDuration(160)
            drawable.setExitFadeDuration(160)
        }
        return drawable
    }

    private fun getTintDrawable(drawable: Drawable, @ColorInt color: Int): Drawable {
        val state = drawable.constantState
        val instance = if (state == null) drawable else state.newDrawable()
        // Tints a copy from constantState, mutated, so the tint does not spread to other users of
        // the same resource; without a constant state the original itself is wrapped.
        val wrappedDrawable = DrawableCompat.wrap(instance).mutate()
        wrappedDrawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
        DrawableCompat.setTint(wrappedDrawable, color)
        return wrappedDrawable
    }

    private fun initView() {
        // Lets children draw beyond this group's bounds.
        clipChildren = false
        gravity = Gravity.CENTER_VERTICAL
        orientation = HORIZONTAL
        setOnCheckedChangeListener(this)
    }

    private fun switchFragment(position: Int) {
        // Turns a child index into a page index, since custom views take child slots but no pages,
        // e.g. children [radio A, custom, radio B] put B at child 2 but page 1.
        mViewPager.currentItem = fragments.indexOf(mRadioButton[getChildAt(position)])
    }

    fun addCustomButton(view: View, click: () -> Unit): BottomView {
        // Width 0 with weight 1 gives every child an equal share of the row.
        val layout = LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT)
        layout.weight = 1.0f
        view.setOnClickListener { click() }
        view.layoutParams = layout
        addView(view)
        return this
    }

    fun addRadioButton(text: String, @DrawableRes check: Int, @DrawableRes uncheck: Int = -1, fragment: Fragment, callback: (RadioButton) -> Unit = {}): BottomView {
        val background: Drawable =
                if (uncheck == -1) {
                    // With one icon, the checked state shows a tinted copy and the unchecked state
                    // shows the untinted original.
                    val drawable = ContextCompat.getDrawable(context, check)!!
                    generateDrawableChecker(context, getTintDrawable(drawable, defaultTintColor), drawable).apply {
                        // setCompoundDrawables draws using the drawable's own bounds, so they must
                        // be set here; the height comes from minimumHeight.
                        setBounds(0, 0, intrinsicWidth, minimumHeight)
                    }
                } else {
                    generateDrawableChecker(context, check, uncheck).apply {
                        setBounds(0, 0, intrinsicWidth, minimumHeight)
                    }
                }

        val radioButton = RadioButton(context)
        val layout = LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT)
        layout.weight = 1.0f
        // Text is grey when unchecked and a fixed accent colour when checked.
        radioButton.setTextColor(generateColorChecked(context, Color.GRAY, Color.parseColor("#F56E2E")))
        radioButton.ellipsize = TextUtils.TruncateAt.MARQUEE
        radioButton.gravity = Gravity.CENTER
        radioButton.text = text
        // Hides the radio circle, so only the top icon and the text show.
        radioButton.setButtonDrawable(android.R.color.transparent)
        radioButton.setBackgroundResource(android.R.color.transparent)
        radioButton.compoundDrawablePadding = dp2px(3.0f)
        radioButton.setLines(1)
        radioButton.textSize = 12.0f
        radioButton.setPadding(0, 0, 0, 0)
        radioButton.setCompoundDrawables(null, background, null, null)

        radioButton.layoutParams = layout

        // Runs before addView and before the fragment is registered, so the caller can restyle the
        // button or replace its layout params.
        callback.invoke(radioButton)

        addView(radioButton)

        mRadioButton[radioButton] = fragment

        return this
    }

    /**
     * Child bounds and MotionEvent coordinates from onInterceptTouchEvent share this group's
     * coordinate space; returns the first child under the point, or null in a gap.
     */
    fun findViewByXY(x: Float, y: Float): View? {
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            val outRect = Rect(child.left, child.top, child.right, child.bottom)
            if (outRect.contains(x.toInt(), y.toInt())) {
                return child
            }
        }
        return null
    }

    /**
     * Finds the child whose id matches checkedId and passes its child index on to switchFragment.
     */
    override fun onCheckedChanged(group: RadioGroup, checkedId: Int) {
        (0 until childCount).forEach { index ->
            if (getChildAt(index).id == checkedId) {
                switchFragment(index)
                return
            }
        }
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        var isIntercept = true
        // If the listener returns false on ACTION_UP, returning true takes the release from the
        // child, so it is not clicked or checked.
        if (mButtonListener != null) {
            val v = findViewByXY(ev.x, ev.y)
            v?.let {
                val action = ev.action
                if (action == MotionEvent.ACTION_UP) {
                    if (mButtonListener != null && !(mButtonListener!!(v))) {
                        return isIntercept
                    }
                }
            }
            // Any other event, or a release the listener accepts, gets RadioGroup's default
            // handling.
            isIntercept = super.onInterceptTouchEvent(ev)
        } else {
            isIntercept = super.onInterceptTouchEvent(ev)
        }
        return isIntercept
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Width is always the spec size, even under wrap_content; children were already measured
        // by super with the original specs.
        val width = View.MeasureSpec.getSize(widthMeasureSpec)
        var height = View.MeasureSpec.getSize(heightMeasureSpec)
        val widthSpceMode = View.MeasureSpec.getMode(widthMeasureSpec)
        val heightSpceMode = View.MeasureSpec.getMode(heightMeasureSpec)
        //记住哦，因为设置MATCH_PARENT和固定值时都是EXACTLY模式，所以我们就不用管这种模式了
        //下面我们重点处理AT_MOST模式，只需要在AT_MOST模式时给定一个默认值就行了
        if (heightSpceMode == View.MeasureSpec.AT_MOST) {//wrap_content
            height = dp2px(48.0f)
        }
        //保存测量宽度和测量高度
        setMeasuredDimension(width, height)
    }

    /**
     * The listener should return true to let the tap through and false to block it.
     */
    fun setOnClickListenerForButton(listener: (View) -> Boolean) {
        mButtonListener = listener
    }

    /**
     * Affects only buttons added after this call.
     */
    fun setTintColor(@ColorInt color: Int): BottomView {
        defaultTintColor = color
        return this
    }

    fun setupWithViewPager(viewPager: androidx.viewpager.widget.ViewPager, fm: FragmentManager) {
        // Replaces any earlier pager and adapter, so calling this again resets the pages.
        mViewPager = viewPager
        mAdapter = FragmentAdapter(fm)
        mViewPager.adapter = mAdapter
        val list = mutableListOf<Fragment>()
        (0 until childCount).forEachIndexed { index, _ ->
            if (mRadioButton[getChildAt(index)] != null)
                list.add(mRadioButton[getChildAt(index)]!!)
        }
        mAdapter.setNewData(list)
        // Checking the first radio button fires onCheckedChanged, which selects that button's
        // page.
        children.filterIsInstance<RadioButton>().firstOrNull()?.isChecked = true
    }

    /**
     * 直接使用setupWithViewPager即可
     */
    inner class FragmentAdapter @JvmOverloads constructor(private val fm: FragmentManager, fragments: MutableList<out Fragment>? = null) : FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

        /**
         * Page list in display order; setNewData replaces its contents in place, so the list
         * object stays the same.
         */
        private val mFragments: MutableList<Fragment> by lazy { mutableListOf<Fragment>() }

        /**
         * Adds a page with no button mapped to it; no tab can select it.
         */
        fun addData(fragment: Fragment) {
            mFragments.add(fragment)
            notifyDataSetChanged()
        }

        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            // Hides the fragment instead of calling super, so it stays added to the
            // FragmentManager while off-screen.
            fm.beginTransaction().hide(getItem(position)).commitAllowingStateLoss()
        }

        override fun getCount(): Int = mFragments.size

        override fun getItem(position: Int): Fragment = mFragments[position]

        fun getmFragments() = mFragments

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            // super adds or reattaches the fragment; show reverses any earlier hide from
            // destroyItem.
            val fragment = super.instantiateItem(container, position) as Fragment
            fm.beginTransaction().show(fragment).commitAllowingStateLoss()
            return fragment
        }

        fun setNewData(fragments: MutableList<out Fragment>) {
            mFragments.clear()
            mFragments.addAll(fragments)
            notifyDataSetChanged()
        }

    }

}
