/*
 * Pager adapter that recycles page views: each inflated view is added to the container once and
 * kept in mViewSets, and its tag under key -2345 marks whether it is in use. instantiateItem takes
 * the first free view or inflates a new one, marks it as used and binds it through setData.
 * destroyItem clears the view's Glide requests and marks it free, leaving it attached for later
 * reuse.
 */
package com.valdevik.app.core.base

import android.content.Context
import android.view.View
import android.view.ViewGroup

import androidx.viewpager.widget.PagerAdapter

import com.valdevik.app.core.glide.GlideApp

abstract class BasePageAdapter<T>(
    val mContext: Context,
    val mImageUrls: List<T>,
    val resourceId: Int
) : PagerAdapter() {
    protected val mViewSets: MutableSet<View> = mutableSetOf()

    abstract fun setData(resultView: View, data: T, position: Int)

    private fun findFreeView(
        container: ViewGroup,
        position: Int
    ): View? {
        var result: View? = null
        for (objectView in mViewSets) {
            if (objectView.getTag(-2345) as Boolean) {
                //判断当前View是否被使用,使用中的布局,跳过此View
                continue
            } else {
                result = objectView
                break
            }
        }
        if (result == null) {
            result = View.inflate(mContext, resourceId, null)
            container.addView(result)
            mViewSets.add(result)

        }

        result!!.setTag(-2345, true)
        setData(result, getItem(position), position)
        return result
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        releaseView(obj as View)
    }

    private fun releaseView(view: View) {
        GlideApp.with(mContext).clear(view)
        view.setTag(-2345, false)
    }

    override fun getCount(): Int {
        return mImageUrls.size
    }

    protected fun getItem(position: Int): T {
        return mImageUrls[position]
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        return findFreeView(container, position)!!
    }

    /**
     * This matches because instantiateItem returns the page view itself as the key object.
     */
    override fun isViewFromObject(view: View, obj: Any): Boolean {
        return view == obj
    }
}
