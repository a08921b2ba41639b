package com.norvinix.collegeex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Countdown to the college entrance exam (高考): shows the whole days left until the target date.
 * MainActivity sets the date by reflection through {@link #setTargetDate(String, String)}.
 */
public class ShowGkDayView extends TextView {
    private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

    public ShowGkDayView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @param date    the exam date, e.g. "2027-06-07"
     * @param pattern its SimpleDateFormat pattern, e.g. "yyyy-MM-dd"
     */
    public void setTargetDate(String date, String pattern) {
        Date target;
        try {
            target = new SimpleDateFormat(pattern, Locale.CHINA).parse(date);
        } catch (Exception e) {
            // An unreadable date leaves the current text in place.
            return;
        }
        long diff = target.getTime() - System.currentTimeMillis();
        // Whole days, with any part of a day rounding up, as MainActivity.showGkTimes counts.
        long days = Math.abs(diff) / DAY_MILLIS;
        if (Math.abs(diff) % DAY_MILLIS > 0) {
            days++;
        }
        if (diff >= 0) {
            setText("距高考还有 " + days + " 天");
        } else {
            setText("高考已过 " + days + " 天");
        }
    }
}
