/*
 * Seeds diary rows through DiaryActivityTest.insertRow, opens DateShowActivity from the diary's
 * menu and checks the month grid and the day list. One entry is dated now. Four share a busy day
 * and use three distinct types, and one sits on a quiet day. The grid is expected to mark the busy
 * day three times, the quiet day once and a third day not at all. Clicking the busy day lists its
 * four entries newest first, and opening one shows its title and content in EditActivity.
 */
package com.norvinix.collegeex.activity.rj;

import static com.norvinix.collegeex.activity.rj.DiaryActivityTest.insertRow;
import static com.norvinix.collegeex.activity.rj.DiaryActivityTest.titles;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.ldf.calendar.component.State;
import com.norvinix.collegeex.AppTestBase;
import com.norvinix.collegeex.R;
import com.norvinix.collegeex.view.CustomDayView;

import java.util.Arrays;
import java.util.Calendar;

import org.junit.Test;
import org.robolectric.annotation.Config;

/** Job 11: the calendar of entries, opened from the diary's menu. */
@Config(qualifiers = "h1400dp")
public class DateShowActivityTest extends AppTestBase {

    /**
     * Ten in the morning keeps the time well inside the day, so the offsets of a few seconds added
     * below stay on it.
     */
    private static long dayOfThisMonth(int day) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.DAY_OF_MONTH, day);
        c.set(Calendar.HOUR_OF_DAY, 10);
        return c.getTimeInMillis();
    }

    /**
     * Scans the grid rows for the cell of that day in the current month, skipping cells of the
     * previous or next month with the same number; gives null if none matches.
     */
    private static CustomDayView cell(DateShowActivity a, int day) {
        ViewGroup grid = (ViewGroup) a.findViewById(R.id.date_show_grid);
        for (int r = 0; r < grid.getChildCount(); r++) {
            ViewGroup row = (ViewGroup) grid.getChildAt(r);
            for (int i = 0; i < row.getChildCount(); i++) {
                CustomDayView v = (CustomDayView) row.getChildAt(i);
                if (v.getDay().getDate().day == day && v.getDay().getState() != State.PAST_MONTH
                        && v.getDay().getState() != State.NEXT_MONTH) return v;
            }
        }
        return null;
    }

    /**
     * Counts visible markers out of three; a hidden marker line counts as none, whatever its
     * children show.
     */
    private static int marks(CustomDayView v) {
        if (v.findViewById(R.id.maker_line).getVisibility() != View.VISIBLE) return 0;
        int n = 0;
        for (int id : new int[]{R.id.maker1, R.id.maker2, R.id.maker3}) {
            if (v.findViewById(id).getVisibility() == View.VISIBLE) n++;
        }
        return n;
    }

    @Test
    public void monthShowsMarksAndADayListsItsEntries() throws Exception {
        int today = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        // busy and quiet steer clear of today, so today's entry never adds to their marks; on the
        // 10th, busy moves to 11.
        int busy = today == 10 ? 11 : 10;
        int quiet = today == 20 ? 21 : 20;
        insertRow("今天写的", 1, "", System.currentTimeMillis());
        // Four busy-day entries with three distinct types; the busy day is asserted to show 3
        // marks, one fewer than its entries.
        int[] types = {1, 2, 3, 1};
        for (int i = 0; i < 4; i++) {
            // Adding i seconds makes the four times distinct and ordered, so newest first lists
            // entries 3 down to 0.
            insertRow("忙的一天" + i, types[i], "第" + i + "篇", dayOfThisMonth(busy) + i * 1000L);
        }
        insertRow("安静的一天", 2, "", dayOfThisMonth(quiet));

        DiaryActivity d = start(DiaryActivity.class);
        shadowOf(d).clickMenuItem(R.id.action_date);
        DateShowActivity a = start(DateShowActivity.class, nextStarted(d));
        RecyclerView list = (RecyclerView) a.findViewById(R.id.date_show_list);
        // The day list starts on today, so only the entry written now is listed.
        waitUntil(() -> titles(list).equals(Arrays.asList("今天写的")));
        Calendar now = Calendar.getInstance();
        assertEquals(now.get(Calendar.YEAR) + "年" + (now.get(Calendar.MONTH) + 1) + "月",
                ((TextView) a.findViewById(R.id.date_show_month)).getText().toString());
        assertEquals("今天", ((TextView) cell(a, today).findViewById(R.id.date)).getText().toString());
        assertEquals(3, marks(cell(a, busy)));
        assertEquals(1, marks(cell(a, quiet)));
        // Day 28 exists in every month and is swapped for 27 when it is today. busy is 10 or 11
        // and quiet 20 or 21, so the day chosen has no entries.
        assertEquals(0, marks(cell(a, 28 == busy || 28 == today ? 27 : 28)));

        click(cell(a, busy));
        waitUntil(() -> titles(list).size() == 4);
        assertEquals(Arrays.asList("忙的一天3", "忙的一天2", "忙的一天1", "忙的一天0"), titles(list));
        // The click targets a view inside the second row. The started intent is taken from the
        // activity's shadow and used to build EditActivity.
        click(list.getChildAt(1).findViewById(R.id.show_type_context_line));
        Intent open = shadowOf(a).getNextStartedActivity();
        assertNotNull(open);
        EditActivity e = start(EditActivity.class, open);
        assertEquals("忙的一天2", ((EditText) e.findViewById(R.id.edit_bwl_title)).getText().toString());
        assertEquals("第2篇", ((EditText) e.findViewById(R.id.edit_bwl_content)).getText().toString());
    }
}
