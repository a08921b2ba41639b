/*
 * Edits the profile rows of UserInfoActivity through their dialogs. 昵称, 姓名 and 年龄 use a
 * MaterialDialog text input, while 性别, 年级 and 所在城市 use a wheel dialog. Pressing back must save the
 * profile into the bwl_conf table and send it, and a fresh login proves this by returning the
 * edited values. Logging out clears the login flag, the profile JSON and the stored row, after
 * which uptUserInfo keeps and sends nothing. The helpers find a row by its title label and read or
 * change the value beside it.
 */
package com.norvinix.collegeex.activity.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.norvinix.collegeex.AppTestBase;
import com.norvinix.collegeex.R;
import com.norvinix.collegeex.db.DbConfTable;
import com.norvinix.collegeex.db.MyData;
import com.norvinix.collegeex.db.SqlManager;
import com.norvinix.common.util.CacheManager;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Job 15: edit my profile, save and send it on back, log out. */
public class UserInfoTest extends AppTestBase {

    @Test
    public void editSaveSendAndLogOut() throws Exception {
        login("13800000001", "123456");
        UserInfoActivity a = start(UserInfoActivity.class);
        assertEquals("小明", value(a, "昵称"));
        assertEquals("广东省-广州市", value(a, "所在城市"));

        input(a, "昵称", "明明");
        input(a, "姓名", "王小明");
        input(a, "年龄", "18");
        wheel(a, "性别", "女");
        wheel(a, "年级", "高一");
        // The city wheel needs the city list in the "conf" cache, so the test waits until that
        // list holds 湖南省 before opening it.
        waitUntil(UserInfoTest::cachedCities);
        // Two labels: the province column first, then the city column.
        wheel(a, "所在城市", "湖南省", "株洲市");
        assertEquals("明明", value(a, "昵称"));
        assertEquals("王小明", value(a, "姓名"));
        assertEquals("18", value(a, "年龄"));
        assertEquals("女", value(a, "性别"));
        assertEquals("高一", value(a, "年级"));
        assertEquals("湖南省-株洲市", value(a, "所在城市"));

        a.onBackPressed();
        settle();
        assertTrue(a.isFinishing());
        JSONObject saved = new JSONObject(storedUserJson());
        assertEquals("明明", saved.getString("nc_name"));
        // Choices are stored as codes, not labels: 女 is saved as sex "2".
        assertEquals("2", saved.getString("sex"));

        // The server got it: a new login brings the edited profile back.
        waitUntil(() -> {
            // The send may still be running when back returns, so the login is repeated until the
            // server gives back the new nickname.
            login("13800000001", "123456");
            return "明明".equals(MyData.get().getDbConfTable().getJsonStr("nc_name"));
        });
        DbConfTable conf = MyData.get().getDbConfTable();
        assertEquals("王小明", conf.getJsonStr("name"));
        assertEquals("18", conf.getJsonStr("age"));
        assertEquals("2", conf.getJsonStr("sex"));
        // 高一 is stored as class_nj "2".
        assertEquals("2", conf.getJsonStr("class_nj"));
        assertEquals("湖南省", conf.getJsonStr("province"));
        assertEquals("株洲市", conf.getJsonStr("city"));

        UserInfoActivity b = start(UserInfoActivity.class);
        click(findByText(b.getWindow().getDecorView(), "退出登录"));
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        settle();
        assertTrue(b.isFinishing());
        assertEquals(LoginActivity.class.getName(), nextStarted(b).getComponent().getClassName());
        // conf is the same DbConfTable object that was read before logout, and it now reports no
        // login and no profile JSON.
        assertEquals("", conf.getString(DbConfTable.IS_LOGIN, ""));
        assertNull(conf.getDataJson());
        assertEquals("", storedUserJson());

        // With no profile a change is not kept, and nothing is saved or sent.
        conf.setJsonData("nc_name", "明明");
        conf.uptUserInfo(b);
        settle();
        assertEquals("", storedUserJson());
    }

    /**
     * A row is the parent of the TextView that shows its title inside user_info_line. Its value is
     * the item_val view in that same row.
     */
    private static View row(UserInfoActivity a, String title) {
        return (View) findByText(a.findViewById(R.id.user_info_line), title).getParent();
    }

    private static String value(UserInfoActivity a, String title) {
        return ((TextView) row(a, title).findViewById(R.id.item_val)).getText().toString();
    }

    private static void input(UserInfoActivity a, String title, String text) {
        click(row(a, title));
        MaterialDialog d = (MaterialDialog) ShadowDialog.getLatestDialog();
        d.getInputEditText().setText(text);
        d.getActionButton(DialogAction.POSITIVE).performClick();
        settle();
    }

    /** Taps the given label in each column of the wheel dialog, then its OK. */
    private static void wheel(UserInfoActivity a, String title, String... labels) {
        click(row(a, title));
        Dialog d = ShadowDialog.getLatestDialog();
        for (String label : labels) click(findByText(d.getWindow().getDecorView(), label));
        click(findByText(d.getWindow().getDecorView(), "确定"));
    }

    private static boolean cachedCities() {
        Object cities = CacheManager.get().getObj("conf", "citys");
        return cities != null && cities.toString().contains("湖南省");
    }

    private static String storedUserJson() {
        // The profile JSON is the bwl_conf row keyed by DbConfTable.USER_INFO. No row gives "",
        // the same as an empty stored value, so both count as nothing saved.
        List<JSONObject> rows = SqlManager.get().query("select key_val from bwl_conf where key_name=?", DbConfTable.USER_INFO);
        return rows.isEmpty() ? "" : rows.get(0).optString("key_val");
    }
}
