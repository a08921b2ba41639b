/*
 * Shows one of two bundled asset texts, chosen by the "type" intent extra: 1, the default, loads
 * userxy.txt under a fixed title, and any other value loads privacy.txt under the
 * main_menu_privacy string. The bytes are decoded as UTF-8 into a TextView. If reading fails or
 * gives fewer than 50 characters, the screen is skipped and MainActivity opens instead.
 * onPrivacy_s_ok records consent in the "config" preferences before opening MainActivity, while
 * onPrivacy_s_qx opens it without recording. A "status" extra of "1" hides the button row, so the
 * page is only for reading.
 */
package com.norvinix.collegeex.activity.xy;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvinix.collegeex.R;
import com.norvinix.collegeex.activity.MainActivity;
import com.norvinix.common.util.FileUtil;

public class PrivacyStatementActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_privacy_statement);
        TextView privacy_s_text = (TextView) findViewById(R.id.privacy_s_text);
        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);
        setSupportActionBar(mToolbar);
        int type = getIntent().getIntExtra("type", 1);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
            // The up arrow is tinted with the withe colour through SRC_ATOP, which keeps the
            // arrow's shape but replaces its pixel colour.
            Drawable upArrow = getResources().getDrawable(R.drawable.abc_ic_ab_back_material);
            if (upArrow != null) {
                upArrow.setColorFilter(getResources().getColor(R.color.withe), PorterDuff.Mode.SRC_ATOP);
            }
            getSupportActionBar().setHomeAsUpIndicator(upArrow);
            if (type == 1)
                getSupportActionBar().setTitle("服务协议");
            else
                getSupportActionBar().setTitle(getResources().getString(R.string.main_menu_privacy));
        }
        String privacy_s_text_str = "";
        try {
            byte[] data;
            if (type == 1) {
                data = FileUtil.readByteInStream(getAssets().open("userxy.txt"));
            } else {
                data = FileUtil.readByteInStream(getAssets().open("privacy.txt"));
            }
            privacy_s_text_str = new String(data, "utf-8");
            if (privacy_s_text_str == null)
                privacy_s_text_str = "";
        } catch (Exception e) {
        }
        // A failed read leaves the empty string, so it falls under the 50-character threshold too;
        // goToNext then finishes the screen, although the rest of onCreate still runs.
        if (privacy_s_text_str.length() < 50) {
            goToNext();
        } else
            privacy_s_text.setText(privacy_s_text_str);
        String status = getIntent().getStringExtra("status");
        if (status != null && status.equals("1")) {
            LinearLayout linearButton = (LinearLayout) findViewById(R.id.privacy_s_line_button);
            linearButton.setVisibility(View.GONE);
        }
    }

    /**
     * Finishing after starting MainActivity removes this screen from the back stack, so back from
     * MainActivity does not return here.
     */
    private void goToNext() {
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Click handler bound from the layout; commit writes the flag synchronously, so it is stored
     * before MainActivity starts.
     */
    public void onPrivacy_s_ok(View view) {
        SharedPreferences config = getSharedPreferences("config", MODE_PRIVATE);
        SharedPreferences.Editor editor = config.edit();

        editor.putBoolean("privacy", true);
        editor.commit();
        goToNext();
    }

    public void onPrivacy_s_qx(View view) {
        goToNext();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();//返回上一层
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Back and the toolbar up button both only finish, with no consent recorded and no
     * MainActivity launch.
     */
    @Override
    public void onBackPressed() {
        finish();
    }
}
