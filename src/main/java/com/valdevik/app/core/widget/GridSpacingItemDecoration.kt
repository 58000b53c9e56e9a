package com.valdevik.app.core.widget

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.SizeUtils

/**
 * Even spacing (in dp) between the cells of a grid of spanCount columns; includeEdge adds it at
 * the outer edges as well.
 */
class GridSpacingItemDecoration(private val spanCount: Int, spacingDp: Int, private val includeEdge: Boolean) :
    RecyclerView.ItemDecoration() {

    private val spacing = SizeUtils.dp2px(spacingDp.toFloat())

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        if (position < 0) return
        val column = position % spanCount
        if (includeEdge) {
            outRect.left = spacing - column * spacing / spanCount
            outRect.right = (column + 1) * spacing / spanCount
            if (position < spanCount) outRect.top = spacing
            outRect.bottom = spacing
        } else {
            outRect.left = column * spacing / spanCount
            outRect.right = spacing - (column + 1) * spacing / spanCount
            if (position >= spanCount) outRect.top = spacing
        }
    }
}
