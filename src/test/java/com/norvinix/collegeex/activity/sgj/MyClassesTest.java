/*
 * Tests MyClassesActivity after logging in. Covered: sealing a letter to a classmate, choosing
 * province, city, school and class, and the cache rules for the class data (key "tx_10001") and
 * the city list (key "citys"). edits walks a container depth-first for its EditText inputs.
 * pickAfterAdding adds a new name and then picks it from the suggestions, and offers returns the
 * screen text after typing into the province input.
 */
package com.norvinix.collegeex.activity.sgj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.norvinix.collegeex.AppTestBase;
import com.norvinix.collegeex.R;
import com.norvinix.collegeex.db.MyData;
import com.norvinix.common.util.CacheManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Job 18: classmates and letters to them; the screen's cache rules. */
public class MyClassesTest extends AppTestBase {

    @Test
    public void writingToAClassmateSealsIt() {
        login("13800000001", "123456");
        TimeMachineActivity tm = start(TimeMachineActivity.class);
        click(findByText(tm.getWindow().getDecorView(), "写给5年后的同学"));
        Intent open = nextStarted(tm);
        // The 5-year button passes to_years 5. The write intent carries years 5 and to_user
        // "10002".
        assertEquals(5, open.getIntExtra("to_years", 0));

        MyClassesActivity a = start(MyClassesActivity.class, open);
        waitUntil(() -> screenText(a).contains("小红(*红)"));
        assertTrue(screenText(a).contains("高三(1)班"));
        click(findByText(a.your_classes, "写信给他"));
        Intent write = nextStarted(a);
        assertEquals(5, write.getIntExtra("years", 0));
        assertEquals("10002", write.getStringExtra("to_user"));

        TimeMachineEditActivity edit = start(TimeMachineEditActivity.class, write);
        assertTrue(screenText(edit).contains("写给5年后的他/她"));
        type(edit, R.id.edit_bwl_content, "小红，五年后见");
        // Saving asks for confirmation, and the next line presses its positive button.
        click(findByText(edit.getWindow().getDecorView(), "保存"));
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        waitUntil(() -> ShadowToast.showedToast("封信成功"));
        // Reopening the editor with the same intent finishes at once, and back on the list the
        // write button for that classmate is gone.
        assertTrue(start(TimeMachineEditActivity.class, write).isFinishing());  // a sealed letter stays sealed

        MyClassesActivity back = start(MyClassesActivity.class, open);
        waitUntil(() -> screenText(back).contains("已封!记得告诉他/她"));
        assertNull(findByText(back.your_classes, "写信给他"));
    }

    @Test
    public void choosingCityThenAddingSchoolAndClassLeadsToTheClass() {
        login("15900000003", "pass333");
        // With city emptied, the screen starts at choosing a city with two inputs, province and
        // city. An unknown province is rejected with a message.
        MyData.get().getDbConfTable().setJsonData("city", "");
        MyClassesActivity a = start(MyClassesActivity.class);
        waitUntil(() -> edits(a.show_citys).size() == 2);
        edits(a.show_citys).get(0).setText("火星省");
        click(a, R.id.but_select_city);
        assertTrue(screenText(a).contains("请选择你所在的省份!"));
        edits(a.show_citys).get(0).setText("湖南省");
        edits(a.show_citys).get(1).setText("长沙市");
        click(a, R.id.but_select_city);

        waitUntil(() -> edits(a.show_school).size() == 1);
        click(a, R.id.but_add_the_school);
        assertTrue(screenText(a).contains("请选择需要加入的学校!"));
        pickAfterAdding(a.show_school, "长沙市雅礼中学", "添加该所学校");
        // Once school and class are added, the class name is shown and the chosen province and
        // city are written to the conf table.
        click(a, R.id.but_add_the_school);

        waitUntil(() -> edits(a.show_room).size() == 1);
        pickAfterAdding(a.show_room, "高三(9)班", "创建该班级");
        click(a, R.id.but_add_the_bj);
        waitUntil(() -> a.your_class_room.getText().toString().equals("高三(9)班"));
        assertEquals("湖南省", MyData.get().getDbConfTable().getJsonStr("province"));
        assertEquals("长沙市", MyData.get().getDbConfTable().getJsonStr("city"));
    }

    @Test
    public void classmatesAreTakenFromCacheForThirtyMinutes() {
        login("13800000001", "123456");
        long now = System.currentTimeMillis();
        // A cache entry 29 minutes old is used with no wait. One 31 minutes old is past the
        // 30-minute window: the screen fetches again, shows 高三(1)班 and rewrites the cache.
        CacheManager.get().saveObj("conf", "tx_10001", "{\"info\":\"缓存班\",\"list\":[],\"entime\":" + (now - 29 * 60000) + "}");
        MyClassesActivity fresh = start(MyClassesActivity.class);
        assertEquals("缓存班", fresh.your_class_room.getText().toString());

        CacheManager.get().saveObj("conf", "tx_10001", "{\"info\":\"缓存班\",\"list\":[],\"entime\":" + (now - 31 * 60000) + "}");
        MyClassesActivity stale = start(MyClassesActivity.class);
        waitUntil(() -> stale.your_class_room.getText().toString().equals("高三(1)班"));
        assertTrue(screenText(stale).contains("小红(*红)"));
        assertTrue(((String) CacheManager.get().getObj("conf", "tx_10001")).contains("高三(1)班"));
    }

    @Test
    public void citiesAreTakenFromTheCacheOnceFetched() {
        login("15900000003", "pass333");
        MyData.get().getDbConfTable().setJsonData("province", "");
        // The cached city list is offered first. Deleting it forces a fetch that is stored under
        // "citys", and a later screen reads the list from there.
        CacheManager.get().saveObj("conf", "citys", "{\"province\":[{\"name\":\"测试省\",\"citys\":[\"测试市\"]}]}");
        MyClassesActivity cached = start(MyClassesActivity.class);
        assertTrue(offers(cached, "测"), offers(cached, "测").contains("测试省"));

        CacheManager.get().delObj("conf", "citys");
        MyClassesActivity first = start(MyClassesActivity.class);
        waitUntil(() -> CacheManager.get().getObj("conf", "citys") != null);
        assertTrue(offers(first, "湖").contains("湖南省"));
        MyClassesActivity later = start(MyClassesActivity.class);
        assertTrue(offers(later, "湖").contains("湖南省"));
    }

    /** Types a new name, taps the add tip, then types part of it again and picks it from the list. */
    private static void pickAfterAdding(ViewGroup box, String name, String addTip) {
        EditText input = edits(box).get(0);
        input.setText(name);
        click(findByText(box, addTip));
        // part drops the last character, so "高三(9)班" becomes "高三(9)". Setting it inside waitUntil
        // re-runs the filter until the new name is offered.
        String part = name.substring(0, name.length() - 1);
        waitUntil(() -> {
            input.setText(part);
            return findByText(box, name) != null;
        });
        click(findByText(box, name));
        assertEquals(name, input.getText().toString());
    }

    /** The province options shown after typing into the first city input. */
    private static String offers(MyClassesActivity a, String typed) {
        // The whole screen text is returned, so callers check it with contains.
        edits(a.show_citys).get(0).setText(typed);
        return screenText(a);
    }

    /**
     * Inputs are collected depth-first in layout order, so index 0 is the first input on screen.
     */
    private static List<EditText> edits(View v) {
        List<EditText> out = new ArrayList<>();
        if (v instanceof EditText) out.add((EditText) v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(edits(((ViewGroup) v).getChildAt(i)));
        }
        return out;
    }
}
