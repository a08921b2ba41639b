// Small replacement for the com.ldf.calendar library, written for this app: a calendar date without time.
package com.ldf.calendar.model;

import java.util.Calendar;

/**
 * A day of the calendar; month runs 1-12.
 */
public class CalendarDate {
    public int year;
    public int month;
    public int day;

    /**
     * Today.
     */
    public CalendarDate() {
        Calendar c = Calendar.getInstance();
        year = c.get(Calendar.YEAR);
        month = c.get(Calendar.MONTH) + 1;
        day = c.get(Calendar.DAY_OF_MONTH);
    }

    public CalendarDate(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    /**
     * "yyyy-M-d" without zero padding, e.g. 2020-7-7; used as the mark data key.
     */
    @Override
    public String toString() {
        return year + "-" + month + "-" + day;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof CalendarDate)) return false;
        CalendarDate other = (CalendarDate) o;
        return year == other.year && month == other.month && day == other.day;
    }

    @Override
    public int hashCode() {
        return (year * 31 + month) * 31 + day;
    }
}
