// Small replacement for the com.ldf.calendar library, written for this app: holds the calendar mark data.
package com.ldf.calendar;

import java.util.HashMap;

/**
 * Keeps the day marks shown by the calendar cells: date string ("yyyy-M-d", as
 * {@link com.ldf.calendar.model.CalendarDate#toString()}) to a count.
 */
public class Utils {
    private static HashMap<String, Integer> markData = new HashMap<>();

    private Utils() {
    }

    /**
     * Replaces the marks; null clears them.
     */
    public static void setMarkData(HashMap<String, Integer> data) {
        markData = data == null ? new HashMap<String, Integer>() : data;
    }

    /**
     * Never null; empty until marks are set.
     */
    public static HashMap<String, Integer> loadMarkData() {
        return markData;
    }
}
