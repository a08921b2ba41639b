/*
 * Collects a phone number and password, checks them locally, posts them to the "login" API, and on
 * success stores the returned user data and login state before moving on to the next screen.
 * login() is the gate: an empty number, a number that fails isPhone, or an empty password each
 * show a Snackbar and stop without any request. response() receives the server JSON for that post.
 * When "status" is true it writes "data" (or an empty object) to the config table, records
 * islogin, userid and phone, then starts either the pending intent held by MyData or MyActivity,
 * and finishes.
 */
package com.norvinix.collegeex.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.text.InputType;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.norvinix.collegeex.R;
import com.norvinix.collegeex.db.MyData;
import com.norvinix.collegeex.util.AppUtil;
import com.norvinix.common.get.HsGets;
import com.norvinix.common.get.MyResponse;
import com.norvinix.common.util.UtilJson;
import com.norvinix.common.util.ViewExec;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * 登录界面
 */
public class LoginActivity extends AppCompatActivity implements MyResponse {
    @BindView(R.id.login_line)
    LinearLayout login_line;
    @BindView(R.id.login_user)
    EditText login_user;
    @BindView(R.id.login_passwd)
    EditText login_passwd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_login);
        // Binding must follow setContentView so the annotated views exist in the inflated layout.
        ButterKnife.bind(this);
        //初始化自定义标题栏
        AppUtil.setMenu(this,22);
        // Sets the custom toolbar title by reflectively calling setText(CharSequence) on the
        // TextView toolbar_text_time.
        ViewExec.execMethod(this,R.id.toolbar_text_time,TextView.class,"setText",new Class[]{CharSequence.class},"用户登录");

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Nothing is inflated here, so the options menu has no items.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home arrow behaves like the back key, and the event still falls through to
        // the superclass.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * 设置密码框为明文显示
     * @param view
     */
    public void setPasswd(View view){
        try {
            // A view that is not a CheckBox throws here, and the empty catch ignores it, leaving
            // the input type unchanged.
            CheckBox ck_show_pass= (CheckBox) view;
            if(ck_show_pass.isChecked()){
                login_passwd.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            }else{
                // The masked type needs the text class combined with the password variation so the
                // characters are hidden again.
                login_passwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            }
        }catch (Exception e){}
    }

    public void login(View v){

        if(login_user.getText().toString().length() <= 0){
            Snackbar.make(login_line,"请输入号码!",Snackbar.LENGTH_SHORT).show();
            return ;
        }
        // For example, "13812345678" passes because 138 is a listed prefix, while "12345678901"
        // fails because 123 is not.
        if(!isPhone(login_user.getText().toString())){
            Snackbar.make(login_line,"请输入正确的手机号码!",Snackbar.LENGTH_SHORT).show();
            return ;
        }
        if(login_passwd.getText().toString().length() <= 0){
            Snackbar.make(login_line,"请输入密码!",Snackbar.LENGTH_SHORT).show();
            return ;
        }
        // Fields go as name/value pairs, and this activity is the callback, so the reply arrives
        // in response().
        HsGets.get(this).post(MyData.get().getApi("login"),this,
                "phone",login_user.getText().toString(),
                "passwd",login_passwd.getText().toString());
    }

    public boolean isPhone(String phone){
        // Accepts exactly 11 digits: a listed three-digit prefix followed by eight digits.
        String regex = "^((13[0-9])|(14[579])|(15([0-3]|[5-9]))|(166)|(17[0135678])|(18[0-9])|(19[89]))\\d{8}$";
        // The length check rejects anything other than 11 characters before a regex is compiled.
        if (phone.length() != 11) {
            return false;
        } else {
            // The pattern is compiled again on every call.
            Pattern p = Pattern.compile(regex);
            Matcher m = p.matcher(phone);
            return m.matches();
        }
    }

    /**
     * 网络请求返回数据
     * @param resJson
     */
    @Override
    public void response(JSONObject resJson) {
        try {
            if (UtilJson.getBoolean(resJson,"status")) {
                //先获取用户里面的数据
                JSONObject djson =null;
                try{
                    djson = resJson.getJSONObject("data");
                }catch(Exception e){}
                // A missing or non-object "data" leaves djson null, so it is replaced with an
                // empty object and setDataJson never receives null.
                if(djson == null){djson = new JSONObject();}
                //然后把用户详细资料写到数据库
                MyData.get().getDbConfTable().setDataJson(djson);
                //再记录登录状态
                MyData.get().getDbConfTable().set(
                        "islogin","1",
                        "userid",UtilJson.getString(resJson,"userid",""),
                        "phone",login_user.getText().toString());

                //跳转到下一个页面
                Intent toIntent=MyData.get().getToIntent();
                if(toIntent == null){
                    Intent intent = new Intent(this, MyActivity.class);
                    startActivity(intent);
                }else{
                    // The pending intent is cleared before it is started, so it is used only once.
                    MyData.get().setToIntent(null);
                    startActivity(toIntent);
                }
                // Finishing takes the login screen off the back stack, so back from the next
                // screen does not return here.
                finish();
            } else {
                //登录失败
                Snackbar.make(login_line,"登录失败:"+UtilJson.getString(resJson,"msg",""),Snackbar.LENGTH_SHORT).show();
            }
        }catch (Exception e){}
    }
}
