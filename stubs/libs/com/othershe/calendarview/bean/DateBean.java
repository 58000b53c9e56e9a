// Stand-in for othershe CalendarView (com.othershe.calendarview, not served by any registry here): one day of the calendar.
package com.othershe.calendarview.bean;

import com.othershe.calendarview.utils.CalendarUtil;

public class DateBean {
    private final int[] solar;

    public DateBean(int year, int month, int day) {
        solar = new int[]{year, month, day};
    }

    /** {year, month (1-12), day} */
    public int[] getSolar() {
        return solar;
    }

    /** "year.month.day", not zero-padded */
    public String getSolarString() {
        return CalendarUtil.timeToString(solar);
    }
}
