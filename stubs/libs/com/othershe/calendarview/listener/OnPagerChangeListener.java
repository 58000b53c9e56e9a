// Stand-in for othershe CalendarView (com.othershe.calendarview, not served by any registry here): the month shown changed.
package com.othershe.calendarview.listener;

public interface OnPagerChangeListener {
    /** date = {year, month (1-12), 1} */
    void onPagerChanged(int[] date);
}
