/*
 * Lets the user type feedback and an optional phone number, posts them to the "yj" API, and then
 * shows a result dialog whose OK button closes the screen. onClickSave sends nothing when the
 * feedback text is empty. response() shows the same dialog for any reply, without checking its
 * content.
 */
package com.norvinix.collegeex.activity.user;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.norvinix.collegeex.R;
import com.norvinix.collegeex.db.MyData;
import com.norvinix.collegeex.util.AppUtil;
import com.norvinix.common.get.HsGets;
import com.norvinix.common.get.MyResponse;

import org.json.JSONObject;

/**
 * 意见建议提交修改
 */
public class ProposalActivity extends AppCompatActivity implements MyResponse {
    private EditText adjest_your_data;
    private EditText adjest_your_phone;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_proposal);

        //初始化Toolbar并将其取代ActionBar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);
        // The title is blanked before the toolbar becomes the action bar, so no text title is
        // shown on it.
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        AppUtil.setMenu(this,6);

        //构造control
        adjest_your_data=(EditText) findViewById(R.id.adjest_your_data);
        adjest_your_phone=(EditText) findViewById(R.id.adjest_your_phone);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Back simply closes this screen; no unsent text is kept.
        finish();
    }

    /**
     * 保存意见建议
     * @param v
     */
    public void onClickSave(View v){
        try {
            // Empty feedback returns silently, with no message shown to the user.
            if(adjest_your_data.getText().toString().length()<=0){return;}
            // The appname value is fixed as "myBwl", and the phone is sent even when it is empty.
            HsGets.get(this).post(MyData.get().getApi("yj"),this,
                    "appname","myBwl","phone",adjest_your_phone.getText().toString(),
                    "datas",adjest_your_data.getText().toString()
                    );
        }catch (Exception e){}
    }

    @Override
    public void response(JSONObject resJson) {
        //反馈提交结果
        new MaterialDialog.Builder(this)
                .theme(Theme.LIGHT)
                .content(R.string.adjest_result)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                        // Finishing after the dialog is dismissed returns the user to the previous
                        // screen.
                        finish();
                    }
                })
                .positiveText(R.string.dialog_positive_ok)
                .show();
    }
}
