/*
 * Opens a full-screen image viewer over the given activity, starting from a tapped thumbnail. The
 * ImageWatcherHelper is created lazily on first use, with a Glide-based loader. String addresses
 * are parsed to Uri before display.
 */
package com.valdevik.app.core.utils

import android.app.Activity
import android.net.Uri
import android.util.SparseArray
import android.widget.ImageView
import com.github.ielse.imagewatcher.ImageWatcherHelper

/**
 * 图片预览工具类
 */
class ImagePreviewUtil(val activity: Activity) {

    private val imageWatch by lazy {
        ImageWatcherHelper.with(activity, GlideSimpleLoader())
    }

    fun onBackPressed(): Boolean {
        return !imageWatch.handleBackPressed()
    }

    fun previewPhotoString(view: ImageView, position: Int, photos: List<String>) {
        previewPhotoUri(view, position, photos.map { Uri.parse(it) })
    }

    fun previewPhotoUri(view: ImageView, position: Int, photos: List<Uri>) {
        // Only the tapped view is registered, keyed by its position in photos, so no other
        // position has a source view.
        val sparseArray = SparseArray<ImageView>().apply { put(position, view) }
        imageWatch.show(view, sparseArray, photos)
    }

}
