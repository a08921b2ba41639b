/*
 * Tests search from the diary menu. Four rows are seeded and one is moved to the bin with status
 * "1". The search button then gives three outcomes: with empty input a toast asks for text; "数学"
 * lists live matches; "化学" shows the no-data view with an empty list.
 */
package com.norvinix.collegeex.activity.rj;

import static com.norvinix.collegeex.activity.rj.DiaryActivityTest.insertRow;
import static com.norvinix.collegeex.activity.rj.DiaryActivityTest.titles;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.norvinix.collegeex.AppTestBase;
import com.norvinix.collegeex.R;
import com.norvinix.collegeex.db.SqlManager;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Job 10: searching entries from the diary's menu. */
public class SearchActivityTest extends AppTestBase {

    @Test
    public void searchListsMatchesOrSaysThereAreNone() {
        long now = System.currentTimeMillis();
        // Matches come from title or context: 英语作文 matches through its content. 数学草稿 matches by
        // title but is in the bin, so it is left out. Results run latest entime first.
        insertRow("数学错题", 2, "函数单调性", now - 2000);
        insertRow("英语作文", 1, "写到数学老师", now - 1000);
        int deleted = insertRow("数学草稿", 1, "", now);
        ContentValues v = new ContentValues();
        v.put("status", "1");
        SqlManager.get().updateData("bwl", v, "id", String.valueOf(deleted));
        insertRow("物理", 1, "电场", now - 3000);

        DiaryActivity d = start(DiaryActivity.class);
        shadowOf(d).clickMenuItem(R.id.action_search);
        SearchActivity s = start(SearchActivity.class, nextStarted(d));
        View search = findByText(s.getWindow().getDecorView(), "搜索");
        RecyclerView list = (RecyclerView) s.findViewById(R.id.blw_type_list_View);
        View noData = s.findViewById(R.id.blw_type_list_View_noData);

        click(search);
        assertEquals("请输入点内容吧!", ShadowToast.getTextOfLatestToast());

        type(s, R.id.search_edit_text, "数学");
        click(search);
        waitUntil(() -> titles(list).equals(Arrays.asList("英语作文", "数学错题")));
        assertEquals(View.GONE, noData.getVisibility());

        // A second search replaces the earlier results; the list ends with no children.
        type(s, R.id.search_edit_text, "化学");
        click(search);
        waitUntil(() -> noData.getVisibility() == View.VISIBLE);
        waitUntil(() -> list.getChildCount() == 0);
    }
}
