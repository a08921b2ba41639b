/*
 * Drives GkTimeAppWidget42 end to end under Robolectric. It logs in, adds three daily items
 * through EditSixTblActivity and checks in the first one on MainActivity. It then creates a widget
 * with ShadowAppWidgetManager and asserts its rate line and day count. Finally it unticks all
 * three items, sends an update broadcast and waits for the rate line to be hidden. The steps must
 * run in this order, because each widget assertion depends on the items and the check-in made
 * before it.
 */
package com.norvinix.collegeex;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norvinix.collegeex.activity.EditSixTblActivity;
import com.norvinix.collegeex.activity.MainActivity;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

/** Job 21: the home screen widget. */
public class GkTimeAppWidget42Test extends AppTestBase {

    @Test
    public void showsDaysToTheExamAndTodaysRate() {
        login("13800000002", "abc123"); // class_nj 1: June 7 next year
        EditSixTblActivity e = start(EditSixTblActivity.class);
        ViewGroup items = e.findViewById(R.id.fra_main_day_qdl_line);
        // Each title is typed and added, then the loop waits for the row count to rise by one
        // before the next, so no two adds overlap.
        for (String t : new String[]{"a", "b", "c"}) {
            int n = items.getChildCount();
            ((TextView) e.findViewById(R.id.edit_six_title)).setText(t);
            e.addEventMsg(null);
            waitUntil(() -> items.getChildCount() == n + 1);
        }
        MainActivity m = start(MainActivity.class);
        ViewGroup today = m.findViewById(R.id.fra_main_day_qdl_line);
        // With all three items in use, today's list on MainActivity is expected to show three rows
        // before any check-in.
        waitUntil(() -> today.getChildCount() == 3);
        // Checking in one item of three gives the rate asserted below: 1 / 3 = 33.33…, shown as
        // the whole percent 33.
        click(today.getChildAt(0).findViewById(R.id.show_status));
        waitUntil(() -> screenText(m).contains("打卡成功"));

        Context c = RuntimeEnvironment.getApplication();
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(c));
        // createWidget makes a new widget id for the provider, inflated from the given layout;
        // getViewFor gives the view that is read in the assertions.
        int id = widgets.createWidget(GkTimeAppWidget42.class, R.layout.gk_time_app_widget42);
        View w = widgets.getViewFor(id);
        // The widget text is compared only after it becomes non-empty, so the check does not race
        // the widget's first fill.
        waitUntil(() -> text(w, R.id.gk_time_app_six_txt).length() > 0);
        assertEquals("每日做好3件事!今日完率:33%", text(w, R.id.gk_time_app_six_txt));
        assertEquals(View.VISIBLE, w.findViewById(R.id.gk_time_app_six_line).getVisibility());
        // Unlike MainActivityTest's daysTo there is no rounding here: the date is in the next
        // calendar year, so ChronoUnit.DAYS.between is always positive. On June 7 it is 365 when
        // the span holds no February 29.
        LocalDate exam = LocalDate.of(LocalDate.now().getYear() + 1, 6, 7);
        assertEquals(String.valueOf(ChronoUnit.DAYS.between(LocalDate.now(), exam)), text(w, R.id.gk_time_count_day));

        // Untick all three; the widget's query runs after these updates on the same serial executor.
        for (int i = 0; i < 3; i++) click(items.getChildAt(i).findViewById(R.id.edit_check_context));
        // An explicit ACTION_APPWIDGET_UPDATE with this provider and this id triggers a redraw.
        // The wait below passes once the rate line is GONE, because no item is in use any more.
        c.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
                .setComponent(new ComponentName(c, GkTimeAppWidget42.class))
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[]{id}));
        waitUntil(() -> widgets.getViewFor(id).findViewById(R.id.gk_time_app_six_line).getVisibility() == View.GONE);
    }

    /**
     * Throws ClassCastException if the id does not name a TextView, and NullPointerException if it
     * is not in w.
     */
    private static String text(View w, int id) {
        return ((TextView) w.findViewById(id)).getText().toString();
    }
}
