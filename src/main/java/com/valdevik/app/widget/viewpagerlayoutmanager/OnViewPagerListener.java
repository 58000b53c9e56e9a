/*
 * Declares four callbacks covering initialisation, page release, page selection, and loading more
 * data.
 */
package com.valdevik.app.widget.viewpagerlayoutmanager;

public interface OnViewPagerListener {
    void onInitComplete();

    void onPageRelease(boolean isNext, int position);

    void onPageSelected(int position, boolean isBottom);

    void onLoadMoreData();
}
