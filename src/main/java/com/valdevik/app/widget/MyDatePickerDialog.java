package com.valdevik.app.widget;

import android.app.DatePickerDialog;
import android.content.Context;
import android.widget.DatePicker;

/**
 * Date picker dialog that reports the picked date (month zero-based) to its own OnDateSetListener.
 */
public class MyDatePickerDialog extends DatePickerDialog {

    public interface OnDateSetListener {
        void onDateSet(DatePicker view, int year, int month, int dayOfMonth);
    }

    public MyDatePickerDialog(Context context, final OnDateSetListener listener, int year, int month, int dayOfMonth) {
        super(context, (view, y, m, d) -> listener.onDateSet(view, y, m, d), year, month, dayOfMonth);
    }
}
