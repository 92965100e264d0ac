package com.z9.jur.bulgarianradioonline.activity;

import android.content.Context;
import android.widget.NumberPicker;

import com.z9.jur.bulgarianradioonline.R;

/**
 * Shows a minutes value of the sleep timer with its unit.
 */
public class MinutesFormatter implements NumberPicker.Formatter {

    private final Context context;

    public MinutesFormatter(Context context) {
        this.context = context;
    }

    @Override
    public String format(int value) {
        return context.getString(R.string.timer_minutes, value);
    }
}
