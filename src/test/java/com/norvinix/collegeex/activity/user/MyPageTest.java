/*
 * Walks the 我的 page logged out and then logged in. Logged out, it shows 未登录, and both the login
 * row and the profile row open LoginActivity. A login started from the profile row goes on to
 * UserInfoActivity and leaves no pending intent in MyData. Logged in, a fresh page shows the
 * phone, hides the login row, and opens the profile, feedback and two agreement pages.
 */
package com.norvinix.collegeex.activity.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.norvinix.collegeex.AppTestBase;
import com.norvinix.collegeex.R;
import com.norvinix.collegeex.activity.xy.PrivacyStatementActivity;
import com.norvinix.collegeex.db.MyData;

import org.junit.Test;

/** Job 14: the 我的 page. */
public class MyPageTest extends AppTestBase {

    @Test
    public void loggedOutLeadsToLoginThenProfileAndOtherPages() {
        MyActivity my = start(MyActivity.class);
        assertEquals("未登录", ((TextView) my.findViewById(R.id.my_user_phone)).getText().toString());
        click(my, R.id.my_login);
        assertEquals(LoginActivity.class.getName(), nextStarted(my).getComponent().getClassName());

        // The profile asks to log in first, then opens after login.
        click(my, R.id.my_user_info);
        assertEquals(LoginActivity.class.getName(), nextStarted(my).getComponent().getClassName());
        LoginActivity login = start(LoginActivity.class);
        type(login, R.id.login_user, "13800000002");
        type(login, R.id.login_passwd, "abc123");
        click(findByText(login.getWindow().getDecorView(), "登录"));
        waitUntil(login::isFinishing);
        assertEquals(UserInfoActivity.class.getName(), nextStarted(login).getComponent().getClassName());
        // The stored target is cleared once login has opened it, so it is not kept for a later
        // login.
        assertNull(MyData.get().getToIntent());

        // A new MyActivity is started because the first one was built while logged out.
        my = start(MyActivity.class);
        assertEquals("13800000002", ((TextView) my.findViewById(R.id.my_user_phone)).getText().toString());
        assertEquals(View.GONE, my.findViewById(R.id.my_login).getVisibility());
        click(my, R.id.my_user_info);
        assertEquals(UserInfoActivity.class.getName(), nextStarted(my).getComponent().getClassName());
        click(my, R.id.my_proposal);
        assertEquals(ProposalActivity.class.getName(), nextStarted(my).getComponent().getClassName());

        click(my, R.id.my_service);
        Intent service = nextStarted(my);
        click(my, R.id.my_privacy);
        Intent privacy = nextStarted(my);
        // Both agreement rows open PrivacyStatementActivity with status "1". Only the int extra
        // "type" tells them apart: 1 for service and 2 for privacy.
        for (Intent agreement : new Intent[]{service, privacy}) {
            assertEquals(PrivacyStatementActivity.class.getName(), agreement.getComponent().getClassName());
            assertEquals("1", agreement.getStringExtra("status"));
        }
        assertEquals(1, service.getIntExtra("type", 0));
        assertEquals(2, privacy.getIntExtra("type", 0));
    }
}
