/*
 * Checks MainActivity's countdown, goal line, daily check-in and album link. The countdown tests
 * compare the shown days with daysTo for the profile's exam date. The goal tests set a goal
 * through the input dialog, then call restart and start a fresh MainActivity, expecting the goal
 * to be shown again. The check-in test first adds two items in EditSixTblActivity, since
 * MainActivity's list of today's items is built from them.
 */
package com.norvinix.collegeex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.norvinix.collegeex.AppTestBase;
import com.norvinix.collegeex.R;
import com.norvinix.collegeex.view.test.MyView;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Jobs 2 (countdown and goal), 3 (today's items, check in) and 19 (album). */
public class MainActivityTest extends AppTestBase {

    @Test
    public void countdownFromClassYearAndGoalKeptOverRestart() throws Exception {
        login("13800000002", "abc123"); // class_nj 1, lxdx 中山大学
        MainActivity a = start(MainActivity.class);
        // The exam date is June 7 of next year, so the difference is positive and daysTo returns
        // it unchanged.
        long days = daysTo(LocalDate.of(LocalDate.now().getYear() + 1, 6, 7));
        assertEquals(String.valueOf(days), text(a, R.id.fra_main_show_day));
        assertEquals("距高考还有 " + days + " 天", text(a, R.id.gk_count_down));
        assertEquals("我的目标:中山大学", text(a, R.id.gk_my_dest_target));

        setGoal(a, "清华大学");
        assertEquals("我的目标:清华大学", text(a, R.id.gk_my_dest_target));

        // After restart a new MainActivity is started, so the goal it shows cannot come from the
        // old activity's views.
        restart();
        a = start(MainActivity.class);
        assertEquals("我的目标:清华大学", text(a, R.id.gk_my_dest_target));
    }

    @Test
    public void countdownFromGktimeRoundsPartDaysUp() {
        login("13800000001", "123456"); // class_nj 0, gktime 2026-06-07
        MainActivity a = start(MainActivity.class);
        // With a fixed exam date the expected text depends on today. Before the date, daysTo gives
        // the plain difference; from the date on, it counts the started day too.
        long days = daysTo(LocalDate.of(2026, 6, 7));
        assertEquals(String.valueOf(days), text(a, R.id.fra_main_show_day));
        // The past-exam wording starts on June 7 itself, since June 7 is after June 6. This
        // matches daysTo, which gives 1 on the exam day.
        String view = LocalDate.now().isAfter(LocalDate.of(2026, 6, 6)) ? "高考已过 " : "距高考还有 ";
        assertEquals(view + days + " 天", text(a, R.id.gk_count_down));
    }

    @Test
    public void goalWithoutProfileIsKeptOverRestart() throws Exception {
        MainActivity a = start(MainActivity.class);
        // With no login there is no profile, so the goal line shows its prompt until a goal is
        // set.
        assertEquals("点击设置学业目标", text(a, R.id.gk_my_dest_target));
        setGoal(a, "复旦大学");
        restart();
        a = start(MainActivity.class);
        assertEquals("我的目标:复旦大学", text(a, R.id.gk_my_dest_target));
    }

    @Test
    public void checkInMarksTheItemDoneToday() throws Exception {
        EditSixTblActivity e = start(EditSixTblActivity.class);
        for (String t : new String[]{"背单词", "跑步"}) {
            int n = ((ViewGroup) e.findViewById(R.id.fra_main_day_qdl_line)).getChildCount();
            type(e, R.id.edit_six_title, t);
            e.addEventMsg(null);
            waitUntil(() -> ((ViewGroup) e.findViewById(R.id.fra_main_day_qdl_line)).getChildCount() == n + 1);
        }

        MainActivity a = start(MainActivity.class);
        ViewGroup list = a.findViewById(R.id.fra_main_day_qdl_line);
        waitUntil(() -> list.getChildCount() == 2);
        View first = list.getChildAt(0);
        assertEquals("1.背单词", text(first, R.id.show_title));
        // Checking in is expected to hide the row's check-in button and show its done image. The
        // same checks are repeated after restart to show they are kept.
        click(first.findViewById(R.id.show_status));
        waitUntil(() -> screenText(a).contains("打卡成功"));
        assertEquals(View.VISIBLE, first.findViewById(R.id.show_status_img).getVisibility());
        assertEquals(View.GONE, first.findViewById(R.id.show_status).getVisibility());

        restart();
        MainActivity later = start(MainActivity.class);
        ViewGroup rows = later.findViewById(R.id.fra_main_day_qdl_line);
        waitUntil(() -> rows.getChildCount() == 2);
        assertEquals(View.VISIBLE, rows.getChildAt(0).findViewById(R.id.show_status_img).getVisibility());
        assertEquals(View.GONE, rows.getChildAt(0).findViewById(R.id.show_status).getVisibility());
        // The second item was not checked in, so its button is still visible after restart.
        assertEquals("2.跑步", text(rows.getChildAt(1), R.id.show_title));
        assertEquals(View.VISIBLE, rows.getChildAt(1).findViewById(R.id.show_status).getVisibility());
    }

    @Test
    public void albumShowsMyView() {
        MainActivity a = start(MainActivity.class);
        click(findByText(a.getWindow().getDecorView(), "相册"));
        // AlbumActivity is built from the intent that MainActivity started, so any extras it
        // carries reach the album.
        AlbumActivity album = start(AlbumActivity.class, nextStarted(a));
        ViewGroup content = album.findViewById(android.R.id.content);
        // MyView is expected as the first child of the layout set as content, one level below
        // android.R.id.content.
        assertTrue(((ViewGroup) content.getChildAt(0)).getChildAt(0) instanceof MyView);
    }

    /** Whole days to the date; a started day counts whole, so a past date counts today too. */
    private static long daysTo(LocalDate date) {
        long d = ChronoUnit.DAYS.between(LocalDate.now(), date);
        // Worked numbers: a date 10 days ahead gives 10; the date itself gives 1 - 0 = 1; a date 3
        // days past gives 1 - (-3) = 4.
        return d > 0 ? d : 1 - d;
    }

    private static void setGoal(MainActivity a, String goal) {
        click(a, R.id.gk_my_dest_target);
        MaterialDialog d = (MaterialDialog) ShadowDialog.getLatestDialog();
        // The latest dialog is the one the goal line opened; its input text is set before the
        // positive button submits it, and settle lets the result reach the screen.
        d.getInputEditText().setText(goal);
        d.getActionButton(DialogAction.POSITIVE).performClick();
        settle();
    }


    private static String text(MainActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Same as the overload above, but searches within a given view, such as one row of a list.
     */
    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }
}
