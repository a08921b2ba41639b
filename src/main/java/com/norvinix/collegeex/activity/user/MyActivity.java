package com.norvinix.collegeex.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.norvinix.collegeex.R;
import com.norvinix.collegeex.activity.xy.PrivacyStatementActivity;
import com.norvinix.collegeex.db.DbConfTable;
import com.norvinix.collegeex.db.MyData;
import com.norvinix.collegeex.util.AppUtil;

/**
 * 我的: shows who is logged in and leads to the profile, feedback, the two agreements and, when
 * logged out, the login screen.
 */
public class MyActivity extends AppCompatActivity {
    private TextView my_user_phone;
    private TextView my_login;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_my);
        AppUtil.setMenu(this, 5);
        my_user_phone = (TextView) findViewById(R.id.my_user_phone);
        my_login = (TextView) findViewById(R.id.my_login);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Login or logout may have happened on another screen, so the state is read again here.
        if (isLogin()) {
            my_user_phone.setText(MyData.get().getDbConfTable().getString(DbConfTable.PHONE, ""));
            my_login.setVisibility(View.GONE);
        } else {
            my_user_phone.setText("未登录");
            my_login.setVisibility(View.VISIBLE);
        }
    }

    private boolean isLogin() {
        return MyData.get().getDbConfTable().getString(DbConfTable.IS_LOGIN, "0").equals("1");
    }

    /**
     * 个人资料; when not logged in the profile is handed to MyData and the login screen opens
     * first, which starts it after a successful login.
     */
    public void goUserInfo(View view) {
        Intent toIntent = new Intent(this, UserInfoActivity.class);
        if (!isLogin()) {
            MyData.get().setToIntent(toIntent);
            startActivity(new Intent(this, LoginActivity.class));
        } else {
            startActivity(toIntent);
        }
    }

    public void goProposal(View view) {
        startActivity(new Intent(this, ProposalActivity.class));
    }

    public void goService(View view) {
        showAgreement(1);
    }

    public void goPrivacy(View view) {
        showAgreement(2);
    }

    public void goLogin(View view) {
        startActivity(new Intent(this, LoginActivity.class));
    }

    /**
     * Type 1 is the service agreement, 2 the privacy statement; status "1" hides the
     * accept/decline buttons, since consent is not asked here.
     */
    private void showAgreement(int type) {
        Intent intent = new Intent(this, PrivacyStatementActivity.class);
        intent.putExtra("status", "1");
        intent.putExtra("type", type);
        startActivity(intent);
    }
}
