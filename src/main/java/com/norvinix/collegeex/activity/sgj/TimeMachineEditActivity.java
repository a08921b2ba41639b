/*
 * Edits a letter addressed to the current user or another user, for a span of years taken from the
 * launching intent. initData picks the recipient and closes the screen if a letter to self is
 * already sealed for that span. It then loads any existing draft from the local tbl_sgj table on a
 * background thread. save writes the row locally as a draft or a sealed letter; sealing also posts
 * the letter to the server, whose reply in response records the per-span flags that
 * TimeMachineActivity reads. id and oldContextStr, set when the draft loads, decide whether save
 * updates or inserts and whether leaving needs a save.
 */
package com.norvinix.collegeex.activity.sgj;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.norvinix.collegeex.R;
import com.norvinix.collegeex.db.MyData;
import com.norvinix.collegeex.db.SqlManager;
import com.norvinix.collegeex.view.LineEditText;
import com.norvinix.common.get.HsGets;
import com.norvinix.common.get.MyResponse;
import com.norvinix.common.util.CacheManager;
import com.norvinix.common.util.MyLog;
import com.norvinix.common.util.TimeUtil;
import com.norvinix.common.util.UtilJson;
import com.norvinix.common.util.ViewExec;

import java.util.List;

import org.json.JSONObject;

public class TimeMachineEditActivity extends AppCompatActivity implements MyResponse{
    private Button bt_back;
    @BindView(R.id.edit_bwl_content)
    LineEditText edit_bwl_content_Note;
    @BindView(R.id.edit_bwl_scl)
    ScrollView edit_bwl_scl;
    InputMethodManager imm;
    /**
     * Local row id of the loaded draft; 0 means no row exists yet, so save inserts a new one.
     */
    private int id=0;
    /**
     * Text as loaded, compared in goToBack to detect unsaved edits.
     */
    private String oldContextStr="";
    private String to_user="";
    private int years=0;

    /**
     * Makes the editor take focus and keeps the soft keyboard visible; runs when the surrounding
     * scroll view is tapped.
     */
    private void setFocusContext(){
        try{
            edit_bwl_content_Note.setFocusable(true);
            edit_bwl_content_Note.setFocusableInTouchMode(true);
            edit_bwl_content_Note.requestFocus();
            getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }catch(Exception e){}
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_edit_sgj);
        ButterKnife.bind(this);
        MyLog.log("act.txt","进入写信区");
        initData();

        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard starts hidden and appears only after a tap calls setFocusContext.
        imm.hideSoftInputFromWindow(edit_bwl_content_Note.getWindowToken(), 0); //强制隐藏键盘

        edit_bwl_scl.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int x=(int)event.getX();
                int y=(int)event.getY();
                switch (event.getAction()){
                    case MotionEvent.ACTION_DOWN:
                        lastScrollViewX=x;
                        lastScrollViewY=y;
                        break;
                    case MotionEvent.ACTION_UP:
                        // A release within 5 pixels of the press on both axes counts as a tap, not
                        // a scroll. Returning false lets the scroll view still handle the gesture.
                        if(Math.abs(y-lastScrollViewY)<5&&Math.abs(x-lastScrollViewX)<5){
                            setFocusContext();
                        }
                        break;
                }
                return false;
            }
        });
    }
    private int lastScrollViewX,lastScrollViewY;
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // For request code 1, a granted first permission opens the camera with result code 2; a
        // refusal shows a dialog asking the user to grant the permission.
        if (requestCode == 1) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                startActivityForResult(intent, 2);
            } else {
                new MaterialDialog.Builder(this)
                        .theme(Theme.LIGHT)
                        .title("无权限提醒")
                        .content("无法调取摄像头功能，请到权限中将权限给于应用!")
                        .positiveText(R.string.dialog_positive_ok)
                        .show();
            }
        }
    }

    private void initData(){
        // Defaults to 5 years when the intent carries no value.
        this.years=getIntent().getIntExtra("years",5);
        to_user=getIntent().getStringExtra("to_user");
        // With no recipient given, the letter is addressed to the current user.
        if(to_user==null||to_user.equals("")){
            to_user= MyData.get().getDbConfTable().getString("userid","");
        }
        if(MyData.get().getDbConfTable().getJsonStr("userid").equals(to_user)){//给自己
            ViewExec.execMethod(this,R.id.title_sgj,TextView.class,"setText",new Class[]{CharSequence.class},new Object[]{"写给"+years+"年后的自己"});
            // The key is built from the span, e.g. 10 years checks "set10year". A "1" means a
            // letter to self is already sealed, so the screen closes at once.
            String keyStr="set"+years+"year";
            if(UtilJson.getString(MyData.get().getDbConfTable().getDataJson(),keyStr).equals("1")){
                finish();
                return;
            }
        }else{//给他人
            ViewExec.execMethod(this,R.id.title_sgj,TextView.class,"setText",new Class[]{CharSequence.class},new Object[]{"写给"+years+"年后的他/她"});
        }
        new AsyncTask<Object,Void,JSONObject>() {
            @Override
            protected JSONObject doInBackground(Object... objects) {
                try{
                    String sql="select * from tbl_sgj where years=? and to_user=? and from_user=? ";
                    MyLog.log("act.txt",sql+";"+years+","+to_user+";"+MyData.get().getDbConfTable().getJsonStr("userid"));
                    List<JSONObject> list=SqlManager.get().query(sql
                            ,String.valueOf(years),to_user, MyData.get().getDbConfTable().getJsonStr("userid"));
                    return list.get(0);
                }catch(Exception e){
                    return null;
                }
            }

            @Override
            protected void onPostExecute(JSONObject jsonObject) {
                super.onPostExecute(jsonObject);
                // A sealed row can no longer be changed, so the screen closes, as for a sealed
                // letter to self. Otherwise fills the editor, puts the cursor at the end and
                // remembers the row id, using "" and 0 as the fallback values.
                if(UtilJson.getString(jsonObject,"status").equals("1")){
                    finish();
                    return;
                }
                String contextStr=UtilJson.getString(jsonObject,"datas","");
                oldContextStr=contextStr;
                edit_bwl_content_Note.setText(contextStr);
                edit_bwl_content_Note.setSelection(contextStr.length());
                id=UtilJson.getInt(jsonObject,"id",0);
            }
        }.execute();
    }
    /**
     * The positive choice seals the letter through save(true); the negative one keeps it as an
     * editable draft through save(false).
     */
    public void saveData(View v){
        new MaterialDialog.Builder(this)
                .theme(Theme.LIGHT)
                .title("询问")
                .content("你是否将这封信封口？确认封信后，将不能再次更改，只能"+years+"年才能拆信!")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                        save(true);
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                        save(false);
                    }
                })
                .positiveText("确认封信")
                .negativeText("不,先保存")
                .show();
    }

    public void save(boolean seal){
        final ContentValues contentValues=new ContentValues();
        // Creation time is set only for a new row, so updating a draft keeps its first time.
        if(id==0){
            contentValues.put("entime",System.currentTimeMillis());
        }
        // Status "0" marks a draft; sealing overwrites it with "1" below.
        contentValues.put("status","0");
        contentValues.put("years",years);
        contentValues.put("to_user",to_user);
        contentValues.put("from_user", MyData.get().getDbConfTable().getJsonStr("userid"));
        contentValues.put("datas",edit_bwl_content_Note.getText().toString());
        if(seal) {
            // Sealing drops the cached "tx_" entry for this user and posts the letter. The server
            // reply arrives in response, separately from the local write below.
            CacheManager.get().delObj("conf","tx_"+MyData.get().getDbConfTable().getJsonStr("userid"));
            contentValues.put("status", "1");
            HsGets.get(this).post(MyData.get().getApi("addSgjData")
                    ,this
                    ,"userid",contentValues.getAsString("from_user")
                    ,"phone", MyData.get().getDbConfTable().getString("phone","")
                    ,"toUserid",contentValues.getAsString("to_user")
                    ,"toPhone","",
                    "yearsold",contentValues.getAsString("years")
                    ,"textData",contentValues.getAsString("datas"));

        }
        new AsyncTask<Object,Void,Boolean>() {
            @Override
            protected Boolean doInBackground(Object... objects) {
                try{
                    boolean flag=false;
                    // Updates the loaded row when one exists, otherwise inserts; any exception
                    // reports failure.
                    if(id>0){//id为0表示新记录
                        flag=SqlManager.get().updateData("tbl_sgj",contentValues,"id",String.valueOf(id));
                    }else{
                        flag=SqlManager.get().insertData("tbl_sgj",contentValues);
                    }
                    return flag;
                }catch(Exception e){
                    return false;
                }
            }

            @Override
            protected void onPostExecute(Boolean bool) {
                super.onPostExecute(bool);
                // On success the screen closes; on failure the user stays on the screen.
                if(bool){
                    Toast.makeText(TimeMachineEditActivity.this,"保存数据成功",Toast.LENGTH_SHORT).show();
                    TimeMachineEditActivity.this.finish();
                }else{
                    Toast.makeText(TimeMachineEditActivity.this,"保存数据失败",Toast.LENGTH_SHORT).show();
                }
            }
        }.execute();
    }


    public void onClickBack(View view){
        goToBack();
    }

    @Override
    public void onBackPressed() {
       goToBack();
    }

    public void goToBack(){
        // Saves a draft only when the text is non-empty and differs from what was loaded, e.g.
        // "abc" edited to "abcd"; emptied text is not saved. finish runs at once while the save
        // continues in the background.
        if(edit_bwl_content_Note.getText().toString().length()>0) {
            if (!oldContextStr.equals(edit_bwl_content_Note.getText().toString())) {
                save(false);
                finish();
            } else {
                finish();
            }
        }else{
            finish();
        }
    }

    @Override
    public void response(JSONObject resJson) {
        // Status is compared as the string "1". For a letter to self with a span of 5 or 10,
        // set5year/set5time or set10year/set10time are stored, and the profile is saved and posted
        // through uptUserInfo. Other spans set no flag.
        if(UtilJson.getString(resJson,"status","0").equals("1")){
            if(to_user.equals(MyData.get().getDbConfTable().getString("userid",""))){//给自己
                if(years == 5){
                    MyData.get().getDbConfTable().setJsonData("set5year","1");
                    MyData.get().getDbConfTable().setJsonData("set5time", TimeUtil.getNow());
                    MyData.get().getDbConfTable().uptUserInfo(this);
                }else if(years ==10){
                    MyData.get().getDbConfTable().setJsonData("set10year","1");
                    MyData.get().getDbConfTable().setJsonData("set10time",TimeUtil.getNow());
                    MyData.get().getDbConfTable().uptUserInfo(this);
                }
            }
            Toast.makeText(TimeMachineEditActivity.this,"封信成功",Toast.LENGTH_SHORT).show();
        }else{
            Toast.makeText(TimeMachineEditActivity.this,"封信失败",Toast.LENGTH_SHORT).show();
        }
        // Closes the screen whether sealing succeeded or failed.
        finish();
    }
}
