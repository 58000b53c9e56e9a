// Stand-in for othershe CalendarView (com.othershe.calendarview, not served by any registry here): date helpers ("year.month.day" strings).
package com.othershe.calendarview.utils;

import java.util.Calendar;

public class CalendarUtil {
    /** Today as {year, month (1-12), day}. */
    public static int[] getCurrentDate() {
        Calendar calendar = Calendar.getInstance();
        return new int[]{calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH)};
    }

    /** {2021, 3, 5} -> "2021.3.5" */
    public static String timeToString(int[] date) {
        return date[0] + "." + date[1] + "." + date[2];
    }

    /** "2021.3.5" -> {2021, 3, 5}; "2021.3" -> {2021, 3} */
    public static int[] strToArray(String str) {
        String[] parts = str.split("\\.");
        int[] result = new int[parts.length];
        for (int i = 0; i < parts.length; i++) result[i] = Integer.parseInt(parts[i].trim());
        return result;
    }
}
