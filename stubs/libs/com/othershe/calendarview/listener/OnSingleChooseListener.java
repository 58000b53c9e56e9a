// Stand-in for othershe CalendarView (com.othershe.calendarview, not served by any registry here): a day was chosen.
package com.othershe.calendarview.listener;

import android.view.View;

import com.othershe.calendarview.bean.DateBean;

public interface OnSingleChooseListener {
    void onSingleChoose(View view, DateBean date);
}
