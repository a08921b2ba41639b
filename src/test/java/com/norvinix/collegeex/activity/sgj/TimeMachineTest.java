/*
 * Drives the time-machine letter screens through the UI and checks them against the local database
 * and the cache. In the first test, a logged-out user who taps the five-year button is sent to
 * login and then on to the edit screen. A draft left with 返回 is kept and loads again, and sealing
 * it disables the button, which stays disabled after a restart. The second test writes a letter
 * from the class list, and that letter then shows on the recipient's screen. The third checks that
 * the list of letters to the user is read from the "conf" cache while its time stamp is under five
 * hours old, and fetched again once it is older.
 */
package com.norvinix.collegeex.activity.sgj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.Button;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.norvinix.collegeex.AppTestBase;
import com.norvinix.collegeex.R;
import com.norvinix.collegeex.activity.user.LoginActivity;
import com.norvinix.collegeex.db.MyData;
import com.norvinix.collegeex.db.SqlManager;
import com.norvinix.common.util.CacheManager;
import com.norvinix.common.util.TimeUtil;


import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Job 17: letter to my future self, the letters others wrote to me, and their 5-hour cache. */
public class TimeMachineTest extends AppTestBase {

    @Test
    public void letterToSelfNeedsLoginKeepsDraftAndStaysSealedAfterRestart() throws Exception {
        TimeMachineActivity tm = start(TimeMachineActivity.class);
        click(tm, R.id.go_to_5year_but);
        assertEquals(LoginActivity.class.getName(), nextStarted(tm).getComponent().getClassName());
        // Besides sending the user to login, the tap stores the edit screen as MyData's pending
        // intent. Login must use that target, which is why its next start is checked to be the
        // edit screen and not MyActivity, where LoginTest shows a plain login goes.
        assertEquals(TimeMachineEditActivity.class.getName(), MyData.get().getToIntent().getComponent().getClassName());

        LoginActivity login = start(LoginActivity.class);
        type(login, R.id.login_user, "13800000001");
        type(login, R.id.login_passwd, "123456");
        // The handler is called directly with no view. The reply comes later, so the test waits
        // for the finish before it reads the started intent.
        login.login(null);
        waitUntil(login::isFinishing);
        Intent write = nextStarted(login);
        assertEquals(TimeMachineEditActivity.class.getName(), write.getComponent().getClassName());

        TimeMachineEditActivity edit = start(TimeMachineEditActivity.class, write);
        assertTrue(screenText(edit).contains("写给5年后的自己"));
        type(edit, R.id.edit_bwl_content, "五年后的我");
        // Leaving with 返回 must keep the text as a draft, that is, a row with status "0" for this
        // letter in tbl_sgj.
        click(findByText(edit.getWindow().getDecorView(), "返回"));
        waitUntil(() -> !letters("0").isEmpty());

        // Reopening with the same intent must load the draft back into the text box.
        TimeMachineEditActivity again = start(TimeMachineEditActivity.class, write);
        waitUntil(() -> text(again).equals("五年后的我"));
        click(findByText(again.getWindow().getDecorView(), "保存"));
        // Saving asks for confirmation in a MaterialDialog. Only after its positive button must
        // the 封信成功 toast show and a row with status "1" exist.
        MaterialDialog d = (MaterialDialog) ShadowDialog.getLatestDialog();
        d.getActionButton(DialogAction.POSITIVE).performClick();
        waitUntil(() -> ShadowToast.showedToast("封信成功") && !letters("1").isEmpty());

        // The sealed state has to come from storage, so it is checked both before and after
        // restart(). After that, a reopened edit screen finishes at once.
        assertSealed(start(TimeMachineActivity.class));
        restart();
        assertSealed(start(TimeMachineActivity.class));
        assertTrue(start(TimeMachineEditActivity.class, write).isFinishing());
    }

    @Test
    public void lettersOthersWroteToMeAreListed() {
        login("13800000002", "abc123");
        MyClassesActivity classes = start(MyClassesActivity.class);
        waitUntil(() -> findByText(classes.getWindow().getDecorView(), "写信给他") != null);
        click(findByText(classes.getWindow().getDecorView(), "写信给他"));
        Intent write = nextStarted(classes);
        // The class list passes the classmate's user id as to_user. 10001 is the id of the account
        // that logs in next, so that account receives this letter.
        assertEquals("10001", write.getStringExtra("to_user"));
        TimeMachineEditActivity edit = start(TimeMachineEditActivity.class, write);
        type(edit, R.id.edit_bwl_content, "给小明的信");
        edit.save(true);
        waitUntil(() -> ShadowToast.showedToast("封信成功"));

        login("13800000001", "123456");
        TimeMachineActivity tm = start(TimeMachineActivity.class);
        // The letter is listed with the sender's id masked to its last three digits, ***002. The
        // days left may be either 1824 or 1825.
        waitUntil(() -> screenText(tm).matches("(?s).*\\*\\*\\*002给5年后的你写了一封信.还有18(24|25)天,才能找到未来的你!.*"));
    }

    @Test
    public void lettersToMeAreTakenFromCacheForFiveHours() {
        login("15900000003", "pass333");
        // A cached list holding one letter from user 10099, written just now.
        String list = "{\"status\":1,\"list\":[{\"userid\":\"10099\",\"yearsold\":5,\"entime\":\"" + TimeUtil.getNow() + "\"}]}";
        // One minute inside the five-hour window: now − 5 × 3 600 000 ms + 60 000 ms, that is, 17
        // 940 000 ms ago.
        long fresh = System.currentTimeMillis() - 5 * 3600000L + 60000;
        cache().edit().putString("otherlitter", list).putLong("otherlitter_time", fresh).commit();
        TimeMachineActivity a = start(TimeMachineActivity.class);
        // The letter shows at once and the cache time stays equal to fresh, so the list came from
        // the cache and was not fetched again.
        assertTrue(screenText(a).contains("***099给5年后的你写了一封信"));
        assertEquals(fresh, CacheManager.get().getLastTime("conf", "otherlitter"));

        // Moving the stamp two minutes back puts it one minute past the window. The screen must
        // then fetch again, which leaves a later stamp, and the new list has no letter from 10099.
        cache().edit().putLong("otherlitter_time", fresh - 120000).commit();
        TimeMachineActivity b = start(TimeMachineActivity.class);
        waitUntil(() -> CacheManager.get().getLastTime("conf", "otherlitter") > fresh);
        assertFalse(screenText(b).contains("***099"));
    }

    /** CacheManager's store for the group "conf". */
    private static SharedPreferences cache() {
        // The test writes the list under "otherlitter" and its save time under "otherlitter_time"
        // in this file. CacheManager's getLastTime for ("conf", "otherlitter") reads that time
        // back.
        return RuntimeEnvironment.getApplication().getSharedPreferences("cache_conf", Context.MODE_PRIVATE);
    }

    /**
     * Sealed means the five-year button is disabled and labelled with the days left until the
     * letter may be opened.
     */
    private static void assertSealed(TimeMachineActivity tm) {
        Button b = tm.findViewById(R.id.go_to_5year_but);
        assertFalse(b.isEnabled());
        assertTrue(b.getText().toString().matches("18(24|25)天后可拆信"));  // 1824 only across midnight
    }

    /**
     * Rows for the letter the first account writes to itself. Status "0" is the draft kept on 返回,
     * and "1" is the sealed letter.
     */
    private static java.util.List<org.json.JSONObject> letters(String status) {
        return SqlManager.get().query("select * from tbl_sgj where from_user='10001' and to_user='10001'"
                + " and years=5 and datas='五年后的我' and status=?", status);
    }

    /**
     * Reads the edit box through the activity's field edit_bwl_content_Note rather than through a
     * view lookup.
     */
    private static String text(TimeMachineEditActivity a) {
        return a.edit_bwl_content_Note.getText().toString();
    }

}
