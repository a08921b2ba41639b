/*
 * Exercises EditSixTblActivity's list of daily items. Empty, duplicate and quote-only titles are
 * refused. A listed ready-made item can be added by tapping its text, and at most six items can be
 * ticked as in use. Deleting or unticking an item frees a place. The second test also opens
 * MainActivity to show that only ticked items are listed there, numbered from 1. The helpers read
 * rows, titles and boxes from the list container, whose children are the item rows in order.
 */
package com.norvinix.collegeex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.norvinix.collegeex.AppTestBase;
import com.norvinix.collegeex.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Job 4: manage the daily items; DbSixTable's limit of 6 in use and its refusals. */
public class EditSixTblActivityTest extends AppTestBase {

    @Test
    public void addPickTickAndDeleteItems() {
        EditSixTblActivity a = start(EditSixTblActivity.class);
        // The test waits for this ready-made entry, which it taps later, before the first add.
        waitUntil(() -> screenText(a).contains("做一套数学卷"));

        a.addEventMsg(null);
        assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
        // An empty title gives a toast and no row, so the list is still empty.
        assertEquals(0, rows(a).getChildCount());

        add(a, "背单词");
        assertEquals("1.背单词", title(a, 0));
        // A new item starts ticked while fewer than six are in use.
        assertTrue(box(a, 0).isChecked());

        type(a, R.id.edit_six_title, "背单词");
        a.addEventMsg(null);
        waitUntil(() -> screenText(a).contains("已存在无需再次添加!"));
        // Adding an existing title again is refused with a message, and the count stays at one
        // row.
        assertEquals(1, rows(a).getChildCount());

        click(findByText(a.getWindow().getDecorView(), "做一套数学卷"));
        waitUntil(() -> rows(a).getChildCount() == 2);
        assertEquals("2.做一套数学卷", title(a, 1));

        // Five more items make seven rows: 背单词, 做一套数学卷, then c to g. The first six are ticked, so
        // index 6 (g) starts unticked. Ticking it is refused with the six-item message and the box
        // stays clear.
        for (String t : new String[]{"c", "d", "e", "f", "g"}) add(a, t);
        assertFalse(box(a, 6).isChecked());
        click(box(a, 6));
        waitUntil(() -> screenText(a).contains("每日做好6件事就好!"));
        assertFalse(box(a, 6).isChecked());

        // Deleting takes the confirm dialog's positive button. The remaining six rows are
        // renumbered, so the former second item becomes "1.".
        click(rows(a).getChildAt(0).findViewById(R.id.show_edit_but_del));
        MaterialDialog d = (MaterialDialog) ShadowDialog.getLatestDialog();
        d.getActionButton(DialogAction.POSITIVE).performClick();
        waitUntil(() -> rows(a).getChildCount() == 6);
        assertEquals("1.做一套数学卷", title(a, 0));
    }

    @Test
    public void untickingFreesAPlaceAndMainListsOnlyItemsInUse() {
        EditSixTblActivity a = start(EditSixTblActivity.class);
        // A title that is only a single quote is refused with its own message, different from the
        // empty-title toast.
        type(a, R.id.edit_six_title, "'");
        a.addEventMsg(null);
        waitUntil(() -> screenText(a).contains("无法添加空信息!"));
        // Seven adds: a to f are ticked and g, the seventh, is not.
        for (String t : new String[]{"a", "b", "c", "d", "e", "f", "g"}) add(a, t);

        // Unticking a leaves five in use, so the tick on g below is accepted this time.
        click(rows(a).getChildAt(0).findViewById(R.id.show_six_line)); // tapping the row unticks "a"
        waitUntil(() -> screenText(a).contains("操作成功"));
        assertFalse(box(a, 0).isChecked());
        click(box(a, 6));

        MainActivity m = start(MainActivity.class);
        ViewGroup list = m.findViewById(R.id.fra_main_day_qdl_line);
        // MainActivity is expected to list six rows, b through g numbered 1 to 6; a is left out
        // because it is unticked.
        waitUntil(() -> list.getChildCount() == 6);
        assertTrue(box(a, 6).isChecked());
        assertFalse(screenText(a).contains("每日做好6件事就好!"));
        assertEquals("1.b", ((TextView) list.getChildAt(0).findViewById(R.id.show_title)).getText().toString());
        assertEquals("6.g", ((TextView) list.getChildAt(5).findViewById(R.id.show_title)).getText().toString());
    }

    /**
     * Types the title, adds it and waits for exactly one more row, so callers can add in a tight
     * loop.
     */
    private static void add(EditSixTblActivity a, String title) {
        int n = rows(a).getChildCount();
        type(a, R.id.edit_six_title, title);
        a.addEventMsg(null);
        waitUntil(() -> rows(a).getChildCount() == n + 1);
    }

    private static ViewGroup rows(EditSixTblActivity a) {
        return a.findViewById(R.id.fra_main_day_qdl_line);
    }

    private static String title(EditSixTblActivity a, int i) {
        return ((TextView) rows(a).getChildAt(i).findViewById(R.id.show_title)).getText().toString();
    }

    /**
     * findViewById's generic return lets the row's box be returned as a CheckBox directly.
     */
    private static CheckBox box(EditSixTblActivity a, int i) {
        View row = rows(a).getChildAt(i);
        return row.findViewById(R.id.edit_check_context);
    }
}
