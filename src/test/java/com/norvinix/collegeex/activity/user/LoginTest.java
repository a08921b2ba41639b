/*
 * Checks the login form's own messages for an empty number, a malformed number and an empty
 * password. It then checks a wrong password, whose failure keeps the screen open, and a right one.
 * The right one finishes the screen, opens MyActivity and stores the login flag, user id, phone
 * and profile in DbConfTable. A second test separates numbers the form rejects by prefix or length
 * from those that pass and fail only at the server as unknown users.
 */
package com.norvinix.collegeex.activity.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.norvinix.collegeex.AppTestBase;
import com.norvinix.collegeex.R;
import com.norvinix.collegeex.db.DbConfTable;
import com.norvinix.collegeex.db.MyData;

import org.junit.Test;

/** Job 13: log in; the form's checks of the phone number. */
public class LoginTest extends AppTestBase {

    @Test
    public void formChecksThenWrongThenRightPassword() {
        LoginActivity a = start(LoginActivity.class);
        // submit returns the screen text without waiting, so these three messages must already be
        // on screen right after the tap.
        assertTrue(submit(a, "", "123456").contains("请输入号码!"));
        assertTrue(submit(a, "1380000", "123456").contains("请输入正确的手机号码!"));
        assertTrue(submit(a, "13800000001", "").contains("请输入密码!"));

        // A wrong password is only known from the reply, so here the test waits for the message.
        submit(a, "13800000001", "654321");
        waitUntil(() -> screenText(a).contains("登录失败:密码错误"));
        assertFalse(a.isFinishing());

        submit(a, "13800000001", "123456");
        waitUntil(a::isFinishing);
        assertEquals(MyActivity.class.getName(), nextStarted(a).getComponent().getClassName());
        DbConfTable conf = MyData.get().getDbConfTable();
        assertEquals("1", conf.getString(DbConfTable.IS_LOGIN, ""));
        assertEquals("10001", conf.getString(DbConfTable.USER_ID, ""));
        assertEquals("13800000001", conf.getString(DbConfTable.PHONE, ""));
        assertEquals("小明", conf.getJsonStr("nc_name"));
    }

    /** Only 11 digits with a known prefix pass; those that pass reach the server. */
    @Test
    public void phonePrefixesAndLength() {
        // Rejected by the form: the prefixes 128, 154 and 197, and a ten-digit number.
        for (String phone : new String[]{"12800000001", "15400000001", "19700000001", "1380000000"}) {
            assertTrue(phone, submit(start(LoginActivity.class), phone, "x").contains("请输入正确的手机号码!"));
        }
        // The prefixes 166, 199 and 147 pass the form. No account has these numbers, so the reply
        // is 用户不存在.
        for (String phone : new String[]{"16600000001", "19900000001", "14700000001"}) {
            LoginActivity a = start(LoginActivity.class);
            submit(a, phone, "x");
            waitUntil(() -> screenText(a).contains("登录失败:用户不存在"));
        }
        // Twelve digits fail isPhone even with the accepted prefix 138.
        assertFalse(start(LoginActivity.class).isPhone("138000000011"));
    }

    private static String submit(LoginActivity a, String phone, String passwd) {
        type(a, R.id.login_user, phone);
        type(a, R.id.login_passwd, passwd);
        click(findByText(a.getWindow().getDecorView(), "登录"));
        return screenText(a);
    }
}
