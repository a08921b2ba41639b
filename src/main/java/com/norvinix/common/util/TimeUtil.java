package com.norvinix.common.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date helpers on top of SimpleDateFormat, in the device time zone. No member throws a checked
 * exception.
 */
public class TimeUtil {

    /**
     * Parses date with pattern and returns epoch milliseconds; 0 for an empty or unparsable string.
     */
    public static long stringToDateLong(String date, String pattern) {
        if (date == null || date.trim().length() == 0) {
            return 0;
        }
        try {
            Date d = new SimpleDateFormat(pattern, Locale.getDefault()).parse(date.trim());
            return d == null ? 0 : d.getTime();
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Formats epoch milliseconds with pattern.
     */
    public static String convertTime(long millis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }

    /**
     * The current time formatted with pattern.
     */
    public static String getFormatDayStr(String pattern) {
        return convertTime(System.currentTimeMillis(), pattern);
    }

    /**
     * Today as "yyyy-MM-dd".
     */
    public static String getToday() {
        return getFormatDayStr("yyyy-MM-dd");
    }

    /**
     * Now as "yyyy-MM-dd HH:mm:ss".
     */
    public static String getNow() {
        return getFormatDayStr("yyyy-MM-dd HH:mm:ss");
    }
}
