// Stand-in for othershe CalendarView (com.othershe.calendarview, not served by any registry here): a pager of month grids with one chosen day and noted days.
package com.othershe.calendarview.weiget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.othershe.calendarview.bean.DateBean;
import com.othershe.calendarview.listener.OnPagerChangeListener;
import com.othershe.calendarview.listener.OnSingleChooseListener;
import com.othershe.calendarview.utils.CalendarUtil;

import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Unlike the library's CalendarView, which is itself a ViewPager and leaves the weekday header to
 * a separate WeekView, this stub is a vertical layout that holds its own weekday row above an
 * inner ViewPager.
 */
public class CalendarView extends LinearLayout {
    private static final int SELECTED = Color.parseColor("#E53935");
    private final ViewPager pager;
    private final SparseArray<ViewGroup> months = new SparseArray<>();
    private final Set<String> notes = new HashSet<>();
    private int[] start = {1900, 1}, end = {2049, 12};
    private int[] initDate = CalendarUtil.getCurrentDate();
    private DateBean singleDate = new DateBean(initDate[0], initDate[1], initDate[2]);
    private OnPagerChangeListener pagerChangeListener;
    private OnSingleChooseListener singleChooseListener;

    public CalendarView(Context context) {
        this(context, null);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LinearLayout week = new LinearLayout(context);
        for (String day : new String[]{"日", "一", "二", "三", "四", "五", "六"}) week.addView(cell(day), cellParams());
        addView(week);
        pager = new ViewPager(context);
        addView(pager, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 6 * dp(40)));
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (pagerChangeListener != null) pagerChangeListener.onPagerChanged(monthAt(position));
            }
        });
    }

    /** First and last month shown, "year.month"; null keeps 1900.1 / 2049.12. */
    public CalendarView setStartEndDate(String startDate, String endDate) {
        if (startDate != null) start = CalendarUtil.strToArray(startDate);
        if (endDate != null) end = CalendarUtil.strToArray(endDate);
        return this;
    }

    /** The day chosen and shown first, "year.month.day". */
    public CalendarView setInitDate(String date) {
        initDate = CalendarUtil.strToArray(date);
        return this;
    }

    /** Days that carry a note mark, "year.month.day" each. */
    public CalendarView setDateNote(List<String> dates) {
        notes.clear();
        notes.addAll(dates);
        return this;
    }

    public void init() {
        singleDate = new DateBean(initDate[0], initDate[1], initDate[2]);
        pager.setAdapter(new MonthAdapter());
        pager.setCurrentItem((initDate[0] - start[0]) * 12 + initDate[1] - start[1], false);
    }

    public void setOnPagerChangeListener(OnPagerChangeListener listener) {
        pagerChangeListener = listener;
    }

    public void setOnSingleChooseListener(OnSingleChooseListener listener) {
        singleChooseListener = listener;
    }

    public DateBean getSingleDate() {
        return singleDate;
    }

    /** Marks the chosen day. */
    public void addNote() {
        notes.add(singleDate.getSolarString());
        refresh();
    }

    /** Unmarks the chosen day. */
    public void removeNote() {
        notes.remove(singleDate.getSolarString());
        refresh();
    }

    private int[] monthAt(int position) {
        int index = start[0] * 12 + start[1] - 1 + position;
        return new int[]{index / 12, index % 12 + 1, 1};
    }

    private ViewGroup buildMonth(int[] month) {
        LinearLayout grid = new LinearLayout(getContext());
        grid.setOrientation(VERTICAL);
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(month[0], month[1] - 1, 1);
        int blank = calendar.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
        int days = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        for (int row = 0; row < 6; row++) {
            LinearLayout line = new LinearLayout(getContext());
            for (int col = 0; col < 7; col++) {
                int day = row * 7 + col - blank + 1;
                TextView cell = cell(day >= 1 && day <= days ? String.valueOf(day) : "");
                if (day >= 1 && day <= days) {
                    final DateBean date = new DateBean(month[0], month[1], day);
                    cell.setTag(date);
                    cell.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            singleDate = date;
                            refresh();
                            if (singleChooseListener != null) singleChooseListener.onSingleChoose(v, date);
                        }
                    });
                }
                line.addView(cell, cellParams());
            }
            grid.addView(line);
        }
        style(grid);
        return grid;
    }

    private void refresh() {
        for (int i = 0; i < months.size(); i++) style(months.valueAt(i));
    }

    /** Chosen day: filled circle; today: colored text; noted day: a dot under the number. */
    private void style(ViewGroup grid) {
        String today = CalendarUtil.timeToString(CalendarUtil.getCurrentDate());
        for (int r = 0; r < grid.getChildCount(); r++) {
            ViewGroup line = (ViewGroup) grid.getChildAt(r);
            for (int c = 0; c < line.getChildCount(); c++) {
                TextView cell = (TextView) line.getChildAt(c);
                if (!(cell.getTag() instanceof DateBean)) continue;
                String date = ((DateBean) cell.getTag()).getSolarString();
                boolean chosen = singleDate != null && date.equals(singleDate.getSolarString());
                cell.setSelected(chosen);
                cell.setBackground(chosen ? circle(dp(36), SELECTED) : null);
                cell.setTextColor(chosen ? Color.WHITE : date.equals(today) ? SELECTED : Color.parseColor("#333333"));
                GradientDrawable dot = notes.contains(date) ? circle(dp(4), chosen ? Color.WHITE : SELECTED) : null;
                if (dot != null) dot.setBounds(0, 0, dp(4), dp(4));
                cell.setCompoundDrawables(null, null, null, dot);
            }
        }
    }

    private GradientDrawable circle(int size, int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.OVAL);
        drawable.setColor(color);
        drawable.setSize(size, size);
        return drawable;
    }

    private TextView cell(String text) {
        TextView cell = new TextView(getContext());
        cell.setText(text);
        cell.setGravity(Gravity.CENTER);
        return cell;
    }

    private LayoutParams cellParams() {
        return new LayoutParams(0, dp(40), 1);
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    private class MonthAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return (end[0] - start[0]) * 12 + end[1] - start[1] + 1;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            ViewGroup month = buildMonth(monthAt(position));
            months.put(position, month);
            container.addView(month);
            return month;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            months.remove(position);
            container.removeView((View) object);
        }
    }
}
