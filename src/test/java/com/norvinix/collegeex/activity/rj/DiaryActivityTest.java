/*
 * Tests the diary screen against the "bwl" table: each test seeds rows with insertRow, opens
 * DiaryActivity (or restarts the app), taps through it, then checks both what the RecyclerView
 * shows and what stored() reads back from SQLite. titles and row find list items by the text of
 * their show_type_title view, so they only see rows laid out as children; the tall h1400dp screen
 * leaves room for every seeded row. Tests that move on to EditActivity or RecycleActivity pause
 * the diary controller first and resume it afterwards, so the list can be checked again on return.
 */
package com.norvinix.collegeex.activity.rj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.norvinix.collegeex.AppTestBase;
import com.norvinix.collegeex.R;
import com.norvinix.collegeex.db.MyData;
import com.norvinix.collegeex.db.SqlManager;
import com.norvinix.common.util.TimeUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** Jobs 8 and 9: browsing and editing entries by type, the recycle bin; the 7-day purge; rows read back as text. */
@Config(qualifiers = "h1400dp")
public class DiaryActivityTest extends AppTestBase {

    /**
     * One day in milliseconds, 86,400,000. The L suffix keeps the product a long, so 30 * DAY
     * (2,592,000,000) does not overflow the int range.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;

    /** Stores an entry as EditActivity does (every value ends up as text in SQLite); returns its id. */
    static int insertRow(String title, int type, String context, long entime) {
        // type and status go in as strings and entime as a long. entime_str uses "yyyy-M-d"
        // without zero padding, so 6 May 2031 is stored as "2031-5-6".
        ContentValues v = new ContentValues();
        v.put("title", title);
        v.put("type", String.valueOf(type));
        v.put("context", context);
        v.put("status", "0");
        v.put("entime", entime);
        v.put("entime_str", TimeUtil.convertTime(entime, "yyyy-M-d"));
        v.put("resJson", "{}");
        SqlManager.get().insertData("bwl", v);
        // The new id is read back as max(id), which relies on the row just inserted having the
        // largest id.
        return SqlManager.get().query("select max(id) as id from bwl").get(0).optInt("id");
    }

    /**
     * Titles come back in child order, top to bottom, so tests compare them with the expected
     * display order.
     */
    static List<String> titles(RecyclerView list) {
        List<String> t = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            t.add(((TextView) list.getChildAt(i).findViewById(R.id.show_type_title)).getText().toString());
        }
        return t;
    }

    /**
     * When the title is absent, indexOf gives -1 and getChildAt returns null, so a later
     * findViewById call fails there.
     */
    static View row(RecyclerView list, String title) {
        return list.getChildAt(titles(list).indexOf(title));
    }

    /**
     * get(0) throws if the row is gone, so the purge test checks deleted ids with a raw query
     * instead.
     */
    private static JSONObject stored(int id) {
        return SqlManager.get().query("select * from bwl where id=?", String.valueOf(id)).get(0);
    }

    /**
     * setup() takes the activity through create, start and resume. The controller is returned so
     * tests can pause and resume the same activity.
     */
    private static ActivityController<DiaryActivity> diary() {
        ActivityController<DiaryActivity> c = Robolectric.buildActivity(DiaryActivity.class).setup();
        settle();
        return c;
    }

    @Test
    public void tabsFilterByTypeAndAnEditedEntryIsSavedOnBack() throws Exception {
        // The entimes are spaced one second apart so the list order is fixed: the latest entime
        // shows first, which is why 模考 tops the list at the next check.
        long now = System.currentTimeMillis();
        insertRow("背单词", 1, "abandon", now - 3000);
        insertRow("错题本", 2, "导数", now - 2000);
        int exam = insertRow("模考", 3, "八点开考", now - 1000);
        ActivityController<DiaryActivity> c = diary();
        DiaryActivity d = c.get();
        RecyclerView list = (RecyclerView) d.findViewById(R.id.blw_type_list_View);
        waitUntil(() -> titles(list).equals(Arrays.asList("模考", "错题本", "背单词")));
        // Each tab button leaves one type: sb keeps type 1, gz keeps type 2 and tx keeps type 3.
        click(d, R.id.diary_top_bt_sb);
        waitUntil(() -> titles(list).equals(Arrays.asList("背单词")));
        click(d, R.id.diary_top_bt_gz);
        waitUntil(() -> titles(list).equals(Arrays.asList("错题本")));
        click(d, R.id.diary_top_bt_tx);
        waitUntil(() -> titles(list).equals(Arrays.asList("模考")));

        // Tapping the context line opens the editor. Pausing here and resuming later stands for
        // leaving the diary and coming back to it.
        click(row(list, "模考").findViewById(R.id.show_type_context_line));
        c.pause();
        EditActivity e = start(EditActivity.class, nextStarted(d));
        assertEquals("模考", ((EditText) e.findViewById(R.id.edit_bwl_title)).getText().toString());
        assertEquals("八点开考", ((EditText) e.findViewById(R.id.edit_bwl_content)).getText().toString());
        // Type 3 entries show the reminder-time line in the editor.
        assertEquals(View.VISIBLE, e.findViewById(R.id.edit_bwl_tx_time_line).getVisibility());
        type(e, R.id.edit_bwl_title, "第一次模考");
        // Pressing back saves the changed title without tapping save, and type is still read back
        // as the text "3".
        e.onBackPressed();
        waitUntil(e::isFinishing);
        assertEquals("第一次模考", stored(exam).getString("title"));
        assertEquals("3", stored(exam).getString("type"));

        // After resume the list is still on the tx tab and shows the new title. A count of 3 live
        // rows proves the edit updated the row in place and added none.
        c.resume();
        waitUntil(() -> titles(list).equals(Arrays.asList("第一次模考")));
        assertEquals(3, SqlManager.get().query("select * from bwl where status='0'").size());
    }

    @Test
    public void deletedEntriesGoToTheRecycleBinAndComeBack() throws Exception {
        long now = System.currentTimeMillis();
        // The draft gets the older entime, so after it is restored it sorts below 留着.
        int gone = insertRow("草稿", 1, "不要了", now - 2000);
        insertRow("留着", 2, "还要", now - 1000);
        ActivityController<DiaryActivity> c = diary();
        DiaryActivity d = c.get();
        RecyclerView list = (RecyclerView) d.findViewById(R.id.blw_type_list_View);
        waitUntil(() -> titles(list).size() == 2);

        View draft = row(list, "草稿");
        // A long press reveals the edit line with its delete button. Deleting asks for
        // confirmation in a MaterialDialog, and the next line presses its positive button.
        draft.findViewById(R.id.show_type_context_line).performLongClick();
        assertEquals(View.VISIBLE, draft.findViewById(R.id.show_type_edit_line).getVisibility());
        click(draft.findViewById(R.id.show_type_edit_line_del));
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        settle();
        waitUntil(() -> titles(list).equals(Arrays.asList("留着")));
        // Deleting is soft: status becomes "1" and del_time is stamped within the last minute. The
        // 7-day purge is measured from that stamp.
        assertEquals("1", stored(gone).getString("status"));
        assertTrue(System.currentTimeMillis() - stored(gone).getLong("del_time") < 60000);

        // The recycle bin opens from the options menu, and its toolbar time text starts empty.
        shadowOf(d).clickMenuItem(R.id.action_garbage);
        c.pause();
        RecycleActivity r = start(RecycleActivity.class, nextStarted(d));
        assertEquals("", ((TextView) r.findViewById(R.id.toolbar_text_time)).getText().toString());
        RecyclerView bin = (RecyclerView) r.findViewById(R.id.blw_type_list_View);
        waitUntil(() -> titles(bin).equals(Arrays.asList("草稿")));
        // The hf button restores the entry. Once the bin is empty its no-data view shows and the
        // row's status is back to "0".
        click(bin.getChildAt(0).findViewById(R.id.show_type_hf_line_hf));
        waitUntil(() -> r.findViewById(R.id.blw_type_list_View_noData).getVisibility() == View.VISIBLE);
        assertEquals("0", stored(gone).getString("status"));

        c.resume();
        waitUntil(() -> titles(list).equals(Arrays.asList("留着", "草稿")));
    }

    /** MyData.init purges bin rows deleted more than 7 days ago, with their folders; younger ones and live rows stay. */
    @Test
    public void binRowsOlderThanSevenDaysArePurgedAtStart() throws Exception {
        long now = System.currentTimeMillis();
        // All three rows share an entime 30 days old, so only status and del_time decide what the
        // purge removes.
        int old = insertRow("八天前删的", 1, "", now - 30 * DAY);
        int recent = insertRow("六天前删的", 1, "", now - 30 * DAY);
        int live = insertRow("没删的", 1, "", now - 30 * DAY);
        ContentValues v = new ContentValues();
        v.put("status", "1");
        v.put("del_time", now - 8 * DAY);
        // The same ContentValues is reused. Its status "1" carries over to the recent row, then is
        // overwritten with "0" for the live row. That gives: old in the bin for 8 days (purged),
        // recent for 6 days (kept), live not in the bin despite a 9-day del_time (kept).
        SqlManager.get().updateData("bwl", v, "id", String.valueOf(old));
        v.put("del_time", now - 6 * DAY);
        SqlManager.get().updateData("bwl", v, "id", String.valueOf(recent));
        v.put("status", "0");
        v.put("del_time", now - 9 * DAY);
        SqlManager.get().updateData("bwl", v, "id", String.valueOf(live));
        File oldFolder = new File(MyData.get().getResPath(old));
        File recentFolder = new File(MyData.get().getResPath(recent));
        // The old folder holds a file, so the purge must remove a folder that is not empty.
        // Wrapping setup in assertTrue stops the test if any directory or file could not be made.
        assertTrue(oldFolder.mkdirs() && new File(oldFolder, "a.jpg").createNewFile() && recentFolder.mkdirs());

        restart();

        assertTrue(SqlManager.get().query("select * from bwl where id=?", String.valueOf(old)).isEmpty());
        assertFalse(oldFolder.exists());
        assertEquals("1", stored(recent).getString("status"));
        assertTrue(recentFolder.exists());
        assertEquals("0", stored(live).getString("status"));
    }

    /** Rows come back from SQLite as text, and columns never set come back missing: both are read as the editor wrote them. */
    @Test
    public void rowsStoredAsTextOrWithMissingFieldsShowAndEdit() throws Exception {
        // clear() zeroes seconds and milliseconds, so the time is exactly 21:08 and star_time
        // compares equal after the save round trip.
        Calendar at = Calendar.getInstance();
        at.clear();
        at.set(2031, Calendar.MAY, 6, 21, 8);
        int reminder = insertRow("提醒", 3, "交表", System.currentTimeMillis());
        ContentValues v = new ContentValues();
        // star_time is written as the text of its milliseconds, the form SQLite gives back.
        v.put("star_time", String.valueOf(at.getTimeInMillis()));
        SqlManager.get().updateData("bwl", v, "id", String.valueOf(reminder));
        v = new ContentValues();
        // This row has only title and status; type, context, entime and resJson are never set.
        v.put("title", "只有标题");
        v.put("status", "0");
        SqlManager.get().insertData("bwl", v);

        DiaryActivity d = start(DiaryActivity.class);
        RecyclerView list = (RecyclerView) d.findViewById(R.id.blw_type_list_View);
        waitUntil(() -> titles(list).size() == 2);
        View r = row(list, "提醒");
        assertEquals(View.VISIBLE, r.findViewById(R.id.show_type_tx_line).getVisibility());
        // The list shows the reminder as yyyy/M/d HH:mm, for example 2031/5/6 21:08. The editor
        // shows the same moment with dashes.
        assertEquals("2031/5/6 21:08", ((TextView) r.findViewById(R.id.show_type_tx)).getText().toString());
        View bare = row(list, "只有标题");
        assertEquals("", ((TextView) bare.findViewById(R.id.show_type_context)).getText().toString());
        assertEquals(View.GONE, bare.findViewById(R.id.show_type_img_line).getVisibility());

        click(r.findViewById(R.id.show_type_context_line));
        EditActivity e = start(EditActivity.class, nextStarted(d));
        assertEquals("2031-5-6 21:08", ((TextView) e.findViewById(R.id.edit_bwl_tx_time)).getText().toString());
        type(e, R.id.edit_bwl_content, "交表格");
        click(findByText(e.getWindow().getDecorView(), "保存"));
        waitUntil(e::isFinishing);
        // After saving, star_time still parses to the same milliseconds, and id is unchanged, so
        // the existing row was updated.
        assertEquals(at.getTimeInMillis(), stored(reminder).getLong("star_time"));
        assertEquals(String.valueOf(reminder), stored(reminder).getString("id"));

        click(bare.findViewById(R.id.show_type_context_line));
        e = start(EditActivity.class, nextStarted(d));
        // The bare row opens in edit mode (title 修改), and the reminder line stays hidden because
        // it has no type. Back finishes at once.
        assertEquals("修改", ((TextView) e.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("", ((EditText) e.findViewById(R.id.edit_bwl_content)).getText().toString());
        assertEquals(View.GONE, e.findViewById(R.id.edit_bwl_tx_time_line).getVisibility());
        e.onBackPressed();
        assertTrue(e.isFinishing());
    }
}
