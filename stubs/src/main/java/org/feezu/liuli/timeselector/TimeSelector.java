// Small replacement for the org.feezu.liuli.timeselector library, written for this app: a date and time picker dialog.
package org.feezu.liuli.timeselector;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TimePicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Lets the user pick a date and a time between a start and an end date-time, with the time of
 * day kept inside a start and end hour:minute. The result goes to the handler as
 * "yyyy-MM-dd HH:mm".
 */
public class TimeSelector {
    private static final String IN_PATTERN = "yyyy-M-d HH:mm";
    private static final String OUT_PATTERN = "yyyy-MM-dd HH:mm";

    private final Context context;
    private final ResultHandler handler;
    private final String startDateTime;
    private final String endDateTime;
    private final String startHourMinute;
    private final String endHourMinute;

    /**
     * @param startDateTime   earliest choice, "yyyy-M-d HH:mm" (zero padding optional)
     * @param endDateTime     latest choice, same format
     * @param startHourMinute earliest time of day, "HH:mm"
     * @param endHourMinute   latest time of day, "HH:mm"
     */
    public TimeSelector(Context context, ResultHandler handler, String startDateTime, String endDateTime,
                        String startHourMinute, String endHourMinute) {
        this.context = context;
        this.handler = handler;
        this.startDateTime = startDateTime;
        this.endDateTime = endDateTime;
        this.startHourMinute = startHourMinute;
        this.endHourMinute = endHourMinute;
    }

    public void show() {
        // An unreadable start means "from now"; an unreadable end leaves no upper limit.
        Calendar parsedStart = parse(startDateTime);
        final Calendar start = parsedStart != null ? parsedStart : Calendar.getInstance();
        Calendar parsedEnd = parse(endDateTime);
        final Calendar end = parsedEnd != null && !parsedEnd.before(start) ? parsedEnd : null;
        final int minMinute = minuteOfDay(startHourMinute, 0);
        final int maxMinute = Math.max(minMinute, minuteOfDay(endHourMinute, 23 * 60 + 59));

        final DatePicker datePicker = new DatePicker(context);
        datePicker.init(start.get(Calendar.YEAR), start.get(Calendar.MONTH), start.get(Calendar.DAY_OF_MONTH), null);
        Calendar startDay = (Calendar) start.clone();
        startDay.set(Calendar.HOUR_OF_DAY, 0);
        startDay.set(Calendar.MINUTE, 0);
        datePicker.setMinDate(startDay.getTimeInMillis());
        if (end != null) {
            datePicker.setMaxDate(end.getTimeInMillis());
        }

        final TimePicker timePicker = new TimePicker(context);
        timePicker.setIs24HourView(true);
        int startMinute = clamp(start.get(Calendar.HOUR_OF_DAY) * 60 + start.get(Calendar.MINUTE), minMinute, maxMinute);
        timePicker.setCurrentHour(startMinute / 60);
        timePicker.setCurrentMinute(startMinute % 60);

        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.addView(datePicker);
        content.addView(timePicker);
        ScrollView scrollView = new ScrollView(context);
        scrollView.addView(content);

        new AlertDialog.Builder(context)
                .setTitle("选择时间")
                .setView(scrollView)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        int minute = clamp(timePicker.getCurrentHour() * 60 + timePicker.getCurrentMinute(), minMinute, maxMinute);
                        Calendar picked = Calendar.getInstance();
                        picked.clear();
                        picked.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
                                minute / 60, minute % 60);
                        if (picked.before(start)) {
                            picked = start;
                        } else if (end != null && picked.after(end)) {
                            picked = end;
                        }
                        if (handler != null) {
                            handler.handle(new SimpleDateFormat(OUT_PATTERN, Locale.CHINA).format(picked.getTime()));
                        }
                    }
                })
                .show();
    }

    private static Calendar parse(String dateTime) {
        if (dateTime == null) {
            return null;
        }
        try {
            Calendar c = Calendar.getInstance();
            c.setTime(new SimpleDateFormat(IN_PATTERN, Locale.CHINA).parse(dateTime.trim()));
            return c;
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * "HH:mm" as minutes since midnight, or def when it cannot be read.
     */
    private static int minuteOfDay(String hourMinute, int def) {
        try {
            String[] parts = hourMinute.trim().split(":");
            int value = Integer.parseInt(parts[0]) * 60 + Integer.parseInt(parts[1]);
            return clamp(value, 0, 23 * 60 + 59);
        } catch (Exception e) {
            return def;
        }
    }

    private static int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(max, value));
    }

    public interface ResultHandler {
        void handle(String time);
    }
}
