package com.valdevik.app.widget

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ImageSpan
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

/**
 * TextView for question text from getRichString: each picture marker (an http url in square
 * brackets) is shown as the picture at that url, scaled to the view's width.
 */
class QuestionTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = android.R.attr.textViewStyle) : AppCompatTextView(context, attrs, defStyleAttr) {

    override fun setText(text: CharSequence?, type: BufferType?) {
        val source = text?.toString() ?: ""
        val images = IMAGE.findAll(source).toList()
        if (images.isEmpty()) {
            super.setText(text, type)
            return
        }
        super.setText(SpannableString(source), BufferType.SPANNABLE)
        images.forEach { match ->
            Glide.with(context).load(match.groupValues[1]).into(object : CustomTarget<Drawable>() {
                override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                    // The view may have been given other text (recycled row) while the picture loaded.
                    val current = getText()
                    if (current.toString() != source || current !is Spannable) return
                    val maxWidth = width - paddingLeft - paddingRight
                    val w = resource.intrinsicWidth
                    val h = resource.intrinsicHeight
                    if (maxWidth > 0 && w > maxWidth) resource.setBounds(0, 0, maxWidth, h * maxWidth / w)
                    else resource.setBounds(0, 0, w, h)
                    current.setSpan(ImageSpan(resource), match.range.first, match.range.last + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                }

                override fun onLoadCleared(placeholder: Drawable?) {}
            })
        }
    }

    companion object {
        private val IMAGE = Regex("\\[(https?://[^\\]]+)]")
    }
}
