/*
 * Provides extension helpers that load images into ImageViews with Glide, build image URLs from
 * bare names, add list dividers and fall back to a default for empty strings. Every Glide request
 * uses the Application from AppContext instead of the view's context, so no request is tied to an
 * Activity lifecycle. The URL helpers expand a name that does not start with http through a fixed
 * template and leave full URLs as they are.
 */
package com.valdevik.app

import android.content.Context
import android.text.TextUtils
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.SizeUtils
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.valdevik.app.core.glide.GlideApp
import com.valdevik.app.core.glide.GlideCircleTransform
import com.valdevik.app.core.glide.GlideRoundTransform
import com.valdevik.app.widget.DividerDecoration
import com.valdevik.kaogong.R

/**
 * Caches both source and transformed data on disk, and shows the same placeholder while loading
 * and on error.
 */
fun ImageView.load(path: String) {
    val options = GlideApp.with(AppContext.getInstance())
            .load(path)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .dontAnimate()
            .placeholder(R.drawable.ic_picture_placeholder)
            .error(R.drawable.ic_picture_placeholder)
    options.into(this)
}


/**
 * Skips both the memory and disk caches, so each call fetches path again. No placeholder or error
 * image is set.
 */
fun ImageView.loadNoCache(path: String) {
    val options = GlideApp.with(AppContext.getInstance())
            .load(path)
            .skipMemoryCache(true)
            .diskCacheStrategy(DiskCacheStrategy.NONE)
    options.into(this)
}

/**
 * replaceFirst takes a regex, so "[*]" matches a single asterisk. Each name in pics, after
 * full-width commas are turned into commas, replaces the next asterisk in s with that name's image
 * URL in brackets. For example, s "a*b*" with pics "x，y" gives "a[URL for x]b[URL for y]".
 */
fun Any.getRichString(s: String, pics: String): String {
    var result = s
    if (!TextUtils.isEmpty(s)) {
        val strings = pics.replace("，", ",").split(",")
        for (picName in strings) {
            result = result.replaceFirst("[*]", "[" + String.format("https://img-host.example/images/%s.jpg", picName.trim()) + "]")
        }
    }

    result = result.trim()
    return result
}

fun ImageView.loadAvatar(path: Any, errorIcon: Int = R.mipmap.ic_mine_avatar, circle: Boolean = true) {
    // Paths of any other type are ignored, and the view keeps whatever it was showing.
    if (path is Int || path is String) {
        val builder = GlideApp.with(AppContext.getInstance())
                .load(path)
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                .dontAnimate()
                .error(errorIcon)
        if (circle) {
            builder.transform(GlideCircleTransform())
        }
        builder.into(this)
    }
}

fun ImageView.loadRound(path: String, errorIcon: Int = R.drawable.ic_picture_placeholder, radius: Int = 6) {
    GlideApp.with(AppContext.getInstance())
            .load(path)
            .diskCacheStrategy(DiskCacheStrategy.DATA)
            .error(errorIcon)
            .transform(CenterCrop(), GlideRoundTransform(radius))
            .into(this)
}

fun RecyclerView.divider(context: Context, dp: Float, startMargin: Int = 0, endMargin: Int = 0) {
    // dp is converted to pixels with SizeUtils; the margins are passed through unconverted.
    val decoration = DividerDecoration(ContextCompat.getColor(context, R.color.line_color), SizeUtils.dp2px(dp), startMargin, endMargin)
    decoration.setDrawLastItem(false)
    addItemDecoration(decoration)
}

/**
 * A name not starting with http gets baseUrl as a prefix, or the fixed picture template when
 * baseUrl is empty. Any result ending in neither jpg nor png gets ".jpg" appended. For example,
 * icon "p.png" with baseUrl B gives B + "p.png" unchanged.
 */
fun Any.getImgUrl(icon: String?, baseUrl: String = ""): String {
    var result = if (TextUtils.isEmpty(icon)) "" else
        if (!icon!!.startsWith("http")) {
            if (!TextUtils.isEmpty(baseUrl)) {
                baseUrl + icon
            } else
                String.format("http://media-host.example/pictures/%s.jpg", icon)
        } else
            icon

    return if (!result.endsWith("jpg") && !result.endsWith("png")) "$result.jpg" else result
}

/**
 * Works like getImgUrl for teacher photos: a bare name uses the .png template, and nothing is
 * appended to full URLs.
 */
fun Any.getTeacherImgUrl(url: String): String = if (TextUtils.isEmpty(url)) "" else
    if (!url.startsWith("http"))
        String.format("http://media-host.example/teacher/%s.png", url)
    else
        url

/**
 * Returns re when the receiver is empty; for example, "".empty("-") gives "-".
 */
fun String.empty(re: String): String {
    return if (TextUtils.isEmpty(this)) re else this
}
