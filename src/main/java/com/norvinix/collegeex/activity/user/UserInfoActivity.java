/*
 * Shows the logged-in user's profile as rows built from the config table's data JSON, and lets
 * most rows be edited in place. Each edit writes one key through setJsonData and then calls
 * showUserInfo, which rebuilds every row with fresh values and listeners. City choices come from a
 * cached "citys" JSON string or, when there is none, from the "getCitys" API. That reply is parsed
 * into provinceItem and then cached. Pressing back calls uptUserInfo, and logOut clears the login
 * state and opens LoginActivity.
 */
package com.norvinix.collegeex.activity.user;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.text.InputType;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.norvinix.collegeex.R;
import com.norvinix.collegeex.db.MyData;
import com.norvinix.collegeex.util.AppUtil;
import com.norvinix.collegeex.view.wheel.ColumnWheelDialog;
import com.norvinix.collegeex.view.wheel.WheelItemBean;
import com.norvinix.common.get.HsGets;
import com.norvinix.common.get.MyResponse;
import com.norvinix.common.util.CacheManager;
import com.norvinix.common.util.MyLog;
import com.norvinix.common.util.Util;
import com.norvinix.common.util.UtilJson;
import com.norvinix.common.util.ViewExec;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 用户信息管理
 *
 */
public class UserInfoActivity extends AppCompatActivity implements MyResponse {

    @BindView(R.id.user_info_line)
    LinearLayout user_info_line;

    /**
     * Two-level wheel data: each province bean carries its city beans. It stays null until city
     * data is parsed, and SelectCityOption passes it to the dialog as it stands.
     */
    private WheelItemBean[] provinceItem=null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_user_info);
        ButterKnife.bind(this);
        //初始化自定义标题栏
        AppUtil.setMenu(this,22);
        ViewExec.execMethod(this,R.id.toolbar_text_time,TextView.class,"setText",new Class[]{CharSequence.class},"我的资料");
        // Runs after bind because showUserInfo adds rows to user_info_line.
        loadData();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * 初始化城市地图
     * @param json
     */
    private void initCityMap(JSONObject json){
        try {
            JSONArray provinceArray = json.getJSONArray("province");
            // The array is sized to the province count. An exception partway through the outer
            // loop leaves the later slots null.
            provinceItem=new WheelItemBean[provinceArray.length()];
            for(int i=0;i<provinceArray.length();i++) {
                JSONObject pJson = provinceArray.getJSONObject(i);
                provinceItem[i]=new WheelItemBean();
                provinceItem[i].setLabel(UtilJson.getString(pJson,"name",""));
                try {
                    // A province without a "citys" array keeps its label but gets no wheel items,
                    // and the inner catch lets the loop continue.
                    JSONArray citysArr = pJson.getJSONArray("citys");
                    WheelItemBean[] wheelItemCitys = new WheelItemBean[citysArr.length()];
                    for(int j=0;j<citysArr.length();j++){
                        wheelItemCitys[j]=new WheelItemBean();
                        wheelItemCitys[j].setLabel(citysArr.getString(j));
                    }
                    provinceItem[i].setWheelItems(wheelItemCitys);
                } catch (Exception e1) {}

            }
        } catch (Exception e) {}
    }

    /**
     * 加载数据
     */
    private void loadData(){
        showUserInfo();
        JSONObject cityJson=null;
        try {
            String cityJsonStr=(String) CacheManager.get().getObj("conf","citys");
            // The cache holds the raw JSON text under conf/citys. A null, empty or one-character
            // value counts as no cache.
            if(cityJsonStr!=null && cityJsonStr.length()>1){
                cityJson = new JSONObject(cityJsonStr);
            }
        }catch (Exception e){}

        // The API is called only when no cache was parsed, so a cached string that fails to parse
        // also triggers a fetch.
        if(cityJson==null){
            HsGets.get(this).post(MyData.get().getApi("getCitys"),this);
        }else{
            initCityMap(cityJson);
        }
    }

    @Override
    public void response(JSONObject resJson) {
        try {
            if (UtilJson.getBoolean(resJson,"status")) {
                //成功时反馈结果
                resJson.remove("status");
                // This activity posts only getCitys, so every successful reply is treated as city
                // data.
                initCityMap(resJson);

                //然后把城市数据写到本地
                boolean bool = CacheManager.get().saveObj("conf","citys",resJson.toString());
                MyLog.log("act.txt","获取城市数据:"+bool);
            }
        }catch (Exception e){}
    }




    /**
     * 显示用户信息
     */
    private void showUserInfo(){
        try {
            // Clearing first makes each call replace the rows instead of appending a second copy.
            user_info_line.removeAllViews();
            JSONObject dataJson=MyData.get().getDbConfTable().getDataJson();


            //昵称
            String nc_name=UtilJson.getString(dataJson,"nc_name");
            addLineInfo("昵称",nc_name,true,new InputData("修改昵称","nc_name",nc_name,InputType.TYPE_CLASS_TEXT));
            //手机号码
            String phone=MyData.get().getDbConfTable().getString("phone","");
            // The phone comes from the config table, not from the data JSON, and has no listener,
            // so tapping it does nothing.
            addLineInfo("电话",phone,true,null);


            //姓名
            String name=UtilJson.getString(dataJson,"name");
            addLineInfo("姓名",name,true,new InputData("修改姓名","name",name,InputType.TYPE_CLASS_TEXT));
            //年龄
            String age=UtilJson.getString(dataJson,"age");
            addLineInfo("年龄",age,true,new InputData("修改年龄","age",age,InputType.TYPE_CLASS_NUMBER));
            //性别
            String sex= Util.findTheText(MyData.get().getSexs(),UtilJson.getInt(dataJson,"sex",0),"保密");
            addLineInfo("性别",sex,true,
                    new SelectItemOption("选择性别","sex",sex,MyData.get().getSexs()));
            //客户所在地
            String province=UtilJson.getString(dataJson,"province","");
            String city=UtilJson.getString(dataJson,"city","");
            // The row shows "province-city", so with neither set it reads "-".
            addLineInfo("所在城市",province+"-"+city,true,new SelectCityOption());

            //年级
            int class_nj=UtilJson.getInt(dataJson,"class_nj",0);
            String class_nj_str = Util.findTheText(MyData.get().getClass_njs(),class_nj,"");


            addLineInfo("年级",class_nj_str,true,
                    new SelectItemOption("选择年级","class_nj",class_nj_str,MyData.get().getClass_njs()));
            //目标
            String lxdx=UtilJson.getString(dataJson,"lxdx");
            // When the profile has no target, the stored my_dest value is used and copied into the
            // profile data so later saves include it.
            if(lxdx.equals("")){
                lxdx=MyData.get().getDbConfTable().getString("my_dest","");
                if(!lxdx.equals("")){
                    //把目标数据复制到用户数据里面
                    MyData.get().getDbConfTable().setJsonData("lxdx",lxdx);
                }
            }
            addLineInfo("目标",lxdx,true,new InputData("我的目标","lxdx",lxdx,InputType.TYPE_CLASS_TEXT));
        }catch(Exception e){}

    }

    private void addLineInfo(String title,String val,boolean hasLine,View.OnClickListener onClickListener){
        try {
            //addItemView
            View myView = LinearLayout.inflate(this,R.layout.view_user_info_item,null);
            ((TextView) myView.findViewById(R.id.item_title)).setText(title);
            ((TextView) myView.findViewById(R.id.item_val)).setText(val);
            // A null listener, as for the phone row, attaches no click action.
            myView.setOnClickListener(onClickListener);
            user_info_line.addView(myView,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);

            // When hasLine is set, a 2-pixel blue divider is added, inset 25 pixels on each side
            // by its wrapper layout.
            if(hasLine){
                LinearLayout linearLayout=new LinearLayout(this);
                linearLayout.setPadding(25,0,25,0);
                View view=new View(this);
                view.setBackgroundColor(Color.BLUE);
                linearLayout.addView(view,
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        2);
                user_info_line.addView(linearLayout,
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        }catch(Exception e){
            MyLog.log("act.txt","内错误:"+e.getMessage());
        }
    }

    /**
     * 点击即可以选择的项目
     */
    private class SelectItemOption implements View.OnClickListener{
        private String mTitle;
        private String mKey;
        private String mVal;
        private String[] items;
        /**
         * The varargs parameter lets callers pass the String arrays from MyData directly.
         */
        public SelectItemOption(String title,String key,String val,String... strings){
            mTitle=title;
            mKey=key;
            mVal=val;
            items=strings;
        }

        @Override
        public void onClick(View view) {
            // The wheel beans are rebuilt from items on every click.
            WheelItemBean[] wheelItems=new WheelItemBean[items.length];
            for(int i=0;i<items.length;i++){
                wheelItems[i]=new WheelItemBean();
                wheelItems[i].setLabel(items[i]);
            }
            ColumnWheelDialog wheelDialog=new ColumnWheelDialog(UserInfoActivity.this);
            // This is a single-column wheel that starts on the label currently shown in the row.
            wheelDialog.setData(1,wheelItems).setTitle(mTitle)
                    .setInitLabel(mVal)
                    .setCancelButton("取消",null)
                    .setOKButton("确定",new ColumnWheelDialog.OnClickCallBack() {
                        @Override
                        public void callBack(View v, List<WheelItemBean> selectList) {
                            try {
                                WheelItemBean wheelItem0 = selectList.get(0);
                                // Sex and grade are stored as the position of the chosen label in
                                // items, with 0 passed as the fallback. For example, picking
                                // items[2] stores "2". Other keys store the label itself.
                                if(mKey.equals("sex") || mKey.equals("class_nj")){
                                    MyData.get().getDbConfTable().setJsonData(mKey,
                                            String.valueOf(Util.findTheIndex(items,wheelItem0.getLabel(),0))
                                            );
                                }else{
                                    MyData.get().getDbConfTable().setJsonData(mKey,
                                            wheelItem0.getLabel()
                                            );
                                }

                                // Redrawing creates new listeners, so the next dialog opens on the
                                // value just saved.
                                showUserInfo();
                            } catch (Exception e) {
                            }
                        }
                    })
                    .show();
        }
    }

    /**
     * 点击即可编辑项
     */
    private class InputData implements View.OnClickListener{
        private String mTitle;
        private String mKey;
        private String mVal;
        private int mInputType;
        public InputData(String title,String key,String val,int inputType){
            mTitle=title;
            mKey=key;
            mVal=val;
            mInputType=inputType;
        }

        @Override
        public void onClick(View view) {
            new MaterialDialog.Builder(UserInfoActivity.this)
                    .title(mTitle)
                    .theme(Theme.LIGHT)
                    .inputType(mInputType)
                    .input(null, mVal, new MaterialDialog.InputCallback() {
                        @Override
                        public void onInput(MaterialDialog dialog, CharSequence input) {
                            MyLog.log("act.txt",mTitle+":"+mKey+";"+input);
                            // The text is stored as a string even for the numeric age field.
                            MyData.get().getDbConfTable().setJsonData(mKey,input.toString());
                            showUserInfo();
                        }
                    })
                    .positiveText("确定")
                    .negativeText("取消")
                    .show();
        }
    }

    private class SelectCityOption implements View.OnClickListener{
        public SelectCityOption(){
        }

        @Override
        public void onClick(View view) {

            ColumnWheelDialog wheelDialog=new ColumnWheelDialog(UserInfoActivity.this);
            // This is a two-column wheel: provinces first, then the cities of the chosen province.
            // It starts on the stored province and city.
            wheelDialog.setData(2,provinceItem).setTitle("选择城市")
                    .setInitLabel(MyData.get().getDbConfTable().getJsonStr("province"),
                            MyData.get().getDbConfTable().getJsonStr("city"))
                    .setCancelButton("取消",null)
                    .setOKButton("确定", new ColumnWheelDialog.OnClickCallBack() {
                        @Override
                        public void callBack(View v, List<WheelItemBean> selectList) {
                            try {
                                WheelItemBean wheelItem0 = selectList.get(0);
                                MyData.get().getDbConfTable().setJsonData("province",
                                        wheelItem0.getLabel()
                                );
                                // Index 0 of the selection is the province column and index 1 is
                                // the city column.
                                WheelItemBean wheelItem1 = selectList.get(1);
                                MyData.get().getDbConfTable().setJsonData("city",
                                        wheelItem1.getLabel()
                                );
                                showUserInfo();
                            } catch (Exception e) {
                            }
                        }
                    })
                    .show();
        }
    }

    /**
     * 返回事件
     */
    @Override
    public void onBackPressed() {
        // Edits made on this screen are passed to uptUserInfo on every back press, whether or not
        // anything changed.
        super.onBackPressed();

        MyLog.log("act.txt","返回////");
        //返回时更新用户资料
        MyData.get().getDbConfTable().uptUserInfo(this);
        finish();
    }

    /**
     * 注销登录
     * @param v
     */
    public void logOut(View v){
        new MaterialDialog.Builder(this)
                .theme(Theme.LIGHT)
                .title("你确认退出登录?")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                        // islogin and user_json are emptied and the data JSON is cleared before
                        // the login screen opens, so no profile data stays stored after logout.
                        MyData.get().getDbConfTable().set("islogin","","user_json","");

                        MyData.get().getDbConfTable().clearDataJson();

                        Intent intent = new Intent(UserInfoActivity.this, LoginActivity.class);
                        startActivity(intent);
                        // Finishing removes the profile screen, so back from the login screen does
                        // not return to it.
                        finish();
                    }
                })
                .positiveText(R.string.dialog_positive_ok)
                .negativeText(R.string.dialog_negative_pass)
                .show();
    }
}
