/*
 * Builds a title bar from layout_title, configured once in init from the CustomToolbar styled
 * attributes. The theme, "white" when missing or empty, picks the title color and the default back
 * icon, and a left icon given in the layout overrides the themed one. The right icon is shown only
 * when a resource is given. Both click handlers read onBackClick and onRightIconClick when the
 * click happens, so these callbacks can be assigned at any time after construction.
 */
package com.valdevik.app.widget

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ColorUtils
import com.valdevik.kaogong.R
import kotlin.jvm.JvmOverloads

/**
 * Title bar that reads its styled attributes from R.styleable.CustomToolbar: left icon, right
 * icon, collect flag, title, theme.
 */
class CustomToolbar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Read when the right icon is clicked, not when its listener is installed, so a later
     * assignment still takes effect.
     */
    var onRightIconClick: (() -> Unit)? = null
    var onBackClick: (() -> Unit)? = null

    init {
        View.inflate(context, R.layout.layout_title, this)
        setBackgroundColor(Color.TRANSPARENT)
        // The TypedArray stays in use until hasValue is checked in the left-icon block, which is
        // why recycle comes at the end of init.
        val ta = context.obtainStyledAttributes(attrs, R.styleable.CustomToolbar)
        val title = ta.getString(R.styleable.CustomToolbar_ct_title)
        val leftSrc = ta.getResourceId(R.styleable.CustomToolbar_ct_left_icon, R.mipmap.black_back)
        // A value of 0 means no right icon was given, and the view is then hidden below.
        val rightSrc = ta.getResourceId(R.styleable.CustomToolbar_ct_right_icon, 0)
        val is_collect = ta.getBoolean(R.styleable.CustomToolbar_ct_is_collect, false)
        // Only the exact string "white" selects white text and back_white. Any other non-empty
        // value gives black text and black_back.
        var theme = ta.getString(R.styleable.CustomToolbar_ct_theme)
        if (TextUtils.isEmpty(theme)) theme = "white"

        findViewById<TextView>(R.id.toolbar_title).apply {
            text = title

            if (theme == "white")setTextColor(ColorUtils.string2Int("#FFFFFF")) else setTextColor(ColorUtils.string2Int("#000000"))
        }

        findViewById<ImageView>(R.id.left_image).run {
            // A left icon set in the layout wins; otherwise the theme picks the back icon.
            if (ta.hasValue(R.styleable.CustomToolbar_ct_left_icon)) setImageResource(leftSrc) else if (theme == "white")setImageResource(R.mipmap.back_white) else setImageResource(R.mipmap.black_back)
            setOnClickListener {
                // 设置了onBackClick就执行它，否则关闭栈顶的Activity
                if (onBackClick != null) {
                    onBackClick?.invoke()
                } else {
                    val activity: Activity? = ActivityUtils.getTopActivity()
                    activity?.finish()
                }
            }
        }

        val rightImageView = findViewById<ImageView>(R.id.img_right)
        rightImageView.apply {
            if(rightSrc != 0){
                setImageResource(rightSrc)
                visibility = View.VISIBLE
            }else{
                // GONE also removes the icon from layout, so it takes no space in the bar.
                visibility = View.GONE
            }

            setOnClickListener {
                onRightIconClick?.invoke()
            }
        }
        ta.recycle()
    }

    //设置右侧Icon可见性
    fun setRightIconVisible(visible:Int){
        // Takes the View visibility constants (VISIBLE, INVISIBLE, GONE) and can override the GONE
        // that init sets when no right icon was given.
        findViewById<ImageView>(R.id.img_right).visibility = visible
    }


}
