package com.z9.jur.bulgarianradioonline.activity;

import android.content.Context;
import android.widget.NumberPicker;

import com.z9.jur.bulgarianradioonline.R;

/**
 * Shows an hours value of the sleep timer with its unit.
 */
public class HoursFormatter implements NumberPicker.Formatter {

    private final Context context;

    public HoursFormatter(Context context) {
        this.context = context;
    }

    @Override
    public String format(int value) {
        return context.getString(R.string.timer_hours, value);
    }
}
