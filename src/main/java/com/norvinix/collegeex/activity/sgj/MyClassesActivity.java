/*
 * Walks the user through a fixed series of profile steps: pick province and city, then a school,
 * then a class, and finally list the classmates of that class. Every onResume calls init, which
 * reads the stored config table and shows the first step whose value is still blank. Each confirm
 * handler saves its choice, hides its panel and calls init again, so the next step appears. School
 * and class options come from server lists kept in schoolArray and roomArray, and typed text is
 * turned into an id by matching it against those arrays. The city tree and the classmate list are
 * cached through CacheManager, the classmate list for thirty minutes.
 */
package com.norvinix.collegeex.activity.sgj;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.norvinix.collegeex.R;
import com.norvinix.collegeex.db.MyData;
import com.norvinix.collegeex.util.AppUtil;
import com.norvinix.collegeex.view.InputSelection;
import com.norvinix.collegeex.view.MultiLevelInputView;
import com.norvinix.common.get.HsGets;
import com.norvinix.common.get.MyResponse;
import com.norvinix.common.util.CacheManager;
import com.norvinix.common.util.MyLog;
import com.norvinix.common.util.UtilJson;
import com.norvinix.common.util.ViewExec;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyClassesActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Passed on to the letter editor as its "years" extra; read from the launching intent,
     * defaulting to 5 when the extra is absent.
     */
    private int to_years = 0;

    @BindView(R.id.sgj_select_city_line)
    LinearLayout sgj_select_city_line;
    @BindView(R.id.show_citys)
    LinearLayout show_citys;

    @BindView(R.id.sgj_select_school_line)
    LinearLayout sgj_select_school_line;
    @BindView(R.id.show_school)
    LinearLayout show_school;

    @BindView(R.id.sgj_select_class_line)
    LinearLayout sgj_select_class_line;
    @BindView(R.id.show_room)
    LinearLayout show_room;

    @BindView(R.id.sgj_myclasses_line)
    LinearLayout sgj_myclasses_line;
    @BindView(R.id.your_class_room)
    TextView your_class_room;
    @BindView(R.id.your_classes)
    LinearLayout your_classes;

    /**
     * Latest class list for the stored school; replaced when the step loads and again after a
     * class is added, and searched by getIdByName when joining.
     */
    private JSONArray roomArray = null;
    /**
     * Stays null until selectRoom has run, which is why addTheRoom checks it before reading text.
     */
    private InputSelection myRoomEdit = null;

    /**
     * Same roles as roomArray and myRoomEdit, but for schools of the stored province and city.
     */
    private JSONArray schoolArray = null;
    private InputSelection mySchoolEdit = null;

    /**
     * Picker configuration handed to MultiLevelInputView; the same object is reused, so each
     * initCityMap call overwrites its keys.
     */
    private JSONObject cityJson = new JSONObject();
    private MultiLevelInputView multiLevelInputView;

    private long lastClickTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_sgj_myclass);
        ButterKnife.bind(this);
        AppUtil.setMenu(this,26);

        to_years = getIntent().getIntExtra("to_years", 5);

        // Each step button reports to this activity's onClick, which dispatches by view id.
        try {
            ((Button) findViewById(R.id.but_modify_bj)).setOnClickListener(this);
            ((Button) findViewById(R.id.but_add_the_bj)).setOnClickListener(this);
            ((Button) findViewById(R.id.but_add_the_school)).setOnClickListener(this);
            ((Button) findViewById(R.id.but_select_city)).setOnClickListener(this);
        } catch (Exception e) {
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating anything, so no items appear while the home button is
        // still routed to onOptionsItemSelected.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Finishes directly, so back always leaves this screen whatever step is showing.
        finish();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Running init on every resume re-reads the config and reloads server data, so the screen
        // reflects any change made while it was hidden.
        this.init();
    }

    private void init() {
        // The checks run in a fixed order and only one branch runs per call: blank province or
        // city, then blank school_id, then blank classroom, otherwise the classmates list. Callers
        // move between steps by filling or clearing one key and calling init again.
        if (MyData.get().getDbConfTable().getJsonStr("province").equals("") || MyData.get().getDbConfTable().getJsonStr("city").equals("")) {
            ViewExec.execMethod(this, R.id.toolbar_text_time, TextView.class, "setText", new Class[]{CharSequence.class}, "请选择你所在城市");

            initLoadCity();
        } else if (MyData.get().getDbConfTable().getJsonStr("school_id").equals("")) {
            sgj_select_school_line.setVisibility(View.VISIBLE);
            ViewExec.execMethod(this, R.id.toolbar_text_time, TextView.class, "setText", new Class[]{CharSequence.class}, "加入学校");

            //加载你所在城市和省份的学校
            HsGets.get(this).post(MyData.get().getApi("getSchools"), new MyResponse() {
                @Override
                public void response(JSONObject resJson) {
                    MyLog.log("act.txt", ">>>GetJsonSchool");
                    // The request is asynchronous, so the school panel stays empty until this
                    // reply arrives and selectSchool builds the widget from the stored list.
                    schoolArray = UtilJson.getJSONArray(resJson, "list");
                    selectSchool();
                }
            }, "province", MyData.get().getDbConfTable().getJsonStr("province"), "city", MyData.get().getDbConfTable().getJsonStr("city"));

        } else if (MyData.get().getDbConfTable().getJsonStr("classroom").equals("")) {
            sgj_select_class_line.setVisibility(View.VISIBLE);
            ViewExec.execMethod(this, R.id.toolbar_text_time, TextView.class, "setText", new Class[]{CharSequence.class}, "加入班级");

            // Rooms are requested for the stored school_id, which the earlier branch guarantees is
            // non-blank here.
            HsGets.get(this).post(MyData.get().getApi("getRooms"), new MyResponse() {
                @Override
                public void response(JSONObject resJson) {
                    roomArray = UtilJson.getJSONArray(resJson, "list");
                    selectRoom();
                }
            }, "schoolid", MyData.get().getDbConfTable().getJsonStr("school_id"));

        } else {
            ViewExec.execMethod(this, R.id.toolbar_text_time, TextView.class, "setText", new Class[]{CharSequence.class}, "我的同学");
            getMyClasses();
        }
    }

    //初始化班级
    public void selectRoom() {
        // Removing the old widget first keeps repeated init calls from stacking copies.
        show_room.removeAllViews();
        myRoomEdit = new InputSelection(this);
        myRoomEdit.setHit("输入选择班级");
        myRoomEdit.setTextColor(Color.BLACK);
        myRoomEdit.setOptionArray(roomArray);
        // When typed text matches no option, the widget offers to create it; the reply's list
        // replaces both roomArray and the widget's options, so the new class can then be matched
        // by getIdByName.
        myRoomEdit.setAddListener("创建该班级", new InputSelection.AddListener() {
            @Override
            public void addOnClick(String text) {
                HsGets.get(MyClassesActivity.this).post(MyData.get().getApi("addRoom"), new MyResponse() {
                    @Override
                    public void response(JSONObject resJson) {
                        roomArray = UtilJson.getJSONArray(resJson, "list");
                        myRoomEdit.setOptionArray(roomArray);
                    }
                }, "schoolid", MyData.get().getDbConfTable().getJsonStr("school_id"), "userid", MyData.get().getDbConfTable().getJsonStr("userid"), "class_room", text);
            }
        });
        show_room.addView(myRoomEdit, LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    }

    //初始化学校
    public void selectSchool() {
        // Removing the old widget first keeps repeated init calls from stacking copies.
        show_school.removeAllViews();
        mySchoolEdit = new InputSelection(this);
        mySchoolEdit.setHit("输入选择学校");
        mySchoolEdit.setTextColor(Color.BLACK);
        mySchoolEdit.setOptionArray(schoolArray);
        mySchoolEdit.setAddListener("添加该所学校", new InputSelection.AddListener() {
            @Override
            public void addOnClick(String text) {
                MyLog.log("act.txt", "添加数据!" + text);

                // The new school is posted under the stored province and city, and the reply's
                // list replaces schoolArray and the widget's options.
                HsGets.get(MyClassesActivity.this).post(MyData.get().getApi("addSchool"), new MyResponse() {
                    @Override
                    public void response(JSONObject resJson) {
                        schoolArray = UtilJson.getJSONArray(resJson, "list");
                        mySchoolEdit.setOptionArray(schoolArray);
                    }
                }, "province", MyData.get().getDbConfTable().getJsonStr("province"), "city", MyData.get().getDbConfTable().getJsonStr("city"), "name", text);

            }
        });

        show_school.addView(mySchoolEdit, LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Returns the id of the first entry whose name equals the text exactly. Null or empty text, no
     * match, or a failure while reading the array (a null array included) all give -1, and callers
     * treat any id of 0 or less as no match. Example: "A" in [{id:3,name:"B"},{id:7,name:"A"}]
     * gives 7.
     */
    private int getIdByName(String name, JSONArray array) {
        int reint = -1;
        if (null == name || name.equals(""))
            return reint;

        try {
            JSONObject j;
            for (int i = 0; i < array.length(); i++) {
                j = array.getJSONObject(i);
                if (name.equals(UtilJson.getString(j, "name", ""))) {
                    // Breaking here means that when names repeat, the earliest entry's id wins.
                    reint = UtilJson.getInt(j, "id");
                    break;
                }
            }
        } catch (Exception e) {
        }

        return reint;
    }

    public void initLoadCity() {
        // Panels are only ever shown in this flow; nextCitys hides this one once a choice is
        // saved.
        sgj_select_city_line.setVisibility(View.VISIBLE);

        JSONObject cachedCityJson = null;
        try {
            String str = (String) CacheManager.get().getObj("conf", "citys");
            // A length above 1 skips empty and one-character strings; a parse failure leaves
            // cachedCityJson null, so the server is asked instead.
            if (null != str && str.length() > 1) {
                cachedCityJson = new JSONObject(str);
            }
        } catch (Exception e) {
        }

        if (cachedCityJson == null) {
            HsGets.get(this).post(MyData.get().getApi("getCitys"), new MyResponse() {
                @Override
                public void response(JSONObject resJson) {

                    try {
                        // Only a reply with a true status is used. The status key is removed
                        // before both the picker build and the cache write, so the cached copy has
                        // the same shape as the object built here.
                        if (UtilJson.getBoolean(resJson, "status")) {
                            resJson.remove("status");
                            initCityMap(resJson);
                            // Caching after the build means later visits take the cached branch
                            // and skip the request.
                            CacheManager.get().saveObj("conf", "citys", resJson.toString());
                        }
                    } catch (Exception e) {
                    }
                }
            });
        } else {
            initCityMap(cachedCityJson);
        }

    }

    /**
     * Describes a two-level picker: level 1 lists the response's province array by each item's
     * name, and level 2 reads each province's citys array. level_val_1 and level_val_2 preselect
     * the stored province and city, which are blank on a first run.
     */
    private void initCityMap(JSONObject json) {
        try {
            cityJson.put("level", 2);
            cityJson.put("label1", "省");
            cityJson.put("width1", "350");
            cityJson.put("key_list1", "list");
            cityJson.put("option_key_1", "name");
            cityJson.put("label2", "市");
            cityJson.put("width2", "350");
            cityJson.put("key_list2", "citys");

            cityJson.put("level_val_1", MyData.get().getDbConfTable().getJsonStr("province"));
            cityJson.put("level_val_2", MyData.get().getDbConfTable().getJsonStr("city"));

            cityJson.put("list", json.getJSONArray("province"));
        } catch (Exception e) {
        }

        // The two try blocks are separate, so the view is still rebuilt even if filling the
        // configuration stops part way.
        try {
            show_citys.removeAllViews();
            multiLevelInputView = new MultiLevelInputView(MyClassesActivity.this, cityJson);
            show_citys.addView(multiLevelInputView, LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        } catch (Exception e) {
        }
    }

    //载入我的班级
    private void getMyClasses() {
        // The user id is read once and captured for both the cache key tx_<userid> and the
        // callback that writes it.
        final String myUserId = MyData.get().getDbConfTable().getJsonStr("userid");

        JSONObject myclassJson = null;
        try {
            String str = (String) CacheManager.get().getObj("conf", "tx_" + myUserId);
            if (null != str) {
                myclassJson = new JSONObject(str);
            }
        } catch (Exception e) {
        }

        // The limit is 1000*60*30 = 1,800,000 ms. A copy saved 20 minutes ago (1,200,000 ms) is
        // reused; one saved 31 minutes ago is fetched again. A cached copy with no entime reads as
        // 0, so its age always exceeds the limit.
        if ((System.currentTimeMillis() - UtilJson.getLong(myclassJson, "entime", 0)) > (1000 * 60 * 30)) {
            HsGets.get(this).post(MyData.get().getApi("getYourClassRoom"), new MyResponse() {
                @Override
                public void response(JSONObject resJson) {

                    try {
                        // A reply with a false status is dropped, leaving the panel and the cache
                        // unchanged.
                        if (!UtilJson.getBoolean(resJson, "status")) {
                            return;
                        }

                        // The fetch time is stamped into the reply before caching so the age check
                        // above can read it on later visits.
                        resJson.put("entime", System.currentTimeMillis());

                        //存入缓存
                        CacheManager.get().saveObj("conf", "tx_" + myUserId, resJson.toString());
                        showMyClass(resJson);
                    } catch (Exception e) {

                    }
                }
            }, "userid", MyData.get().getDbConfTable().getJsonStr("userid"), "classroom", MyData.get().getDbConfTable().getJsonStr("classroom"));
        } else {
            MyLog.log("act.txt", "从缓存中获取");
            showMyClass(myclassJson);
        }

    }

    /**
     * Shows the classmates panel, sets the header from info, and rebuilds one row per list entry.
     * Rows are cleared before the list is read, so a reply with no list leaves only the header.
     * Each row has its own try, so a bad entry is logged and skipped while the rest still appear.
     */
    private void showMyClass(JSONObject questJson) {
        try {

            sgj_myclasses_line.setVisibility(View.VISIBLE);
            your_class_room.setText(UtilJson.getString(questJson, "info", ""));
            JSONObject j;
            String str;

            your_classes.removeAllViews();


            JSONArray duliclassList = questJson.getJSONArray("list");


            for (int i = 0; i < duliclassList.length(); i++) {
                try {
                    j = duliclassList.getJSONObject(i);

                    RelativeLayout irl = new RelativeLayout(this);
                    // Even and odd indexes get different backgrounds, so neighbouring rows are
                    // easy to tell apart.
                    if (i % 2 == 0) {
                        irl.setBackgroundColor(Color.parseColor("#88F0E6B4"));
                    } else {
                        irl.setBackgroundColor(Color.parseColor("#88C7F3B6"));
                    }


                    str = UtilJson.getString(j, "name");
                    // The first character of the real name is replaced with *, so a
                    // three-character name XYZ becomes *YZ, while a one-character name stays as it
                    // is. The label reads as the nickname followed by the masked name in brackets.
                    if (str.length() > 1) {
                        str = "*" + str.substring(1);
                    }
                    str = UtilJson.getString(j, "nc_name") + "(" + str + ")";

                    TextView xmTextView = new TextView(this);
                    xmTextView.setTextSize(18);
                    xmTextView.setText(str);
                    xmTextView.setPadding(0, 10, 0, 10);
                    irl.addView(xmTextView, RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

                    // str is reused to hold the classmate's userid, which becomes the tag that
                    // onClick later reads.
                    str = UtilJson.getString(j, "userid");

                    int yearsold = UtilJson.getInt(j, "yearsold");

                    TextView button = new TextView(this);

                    // A yearsold of 5 gives a grey label with no tag and no listener, so tapping
                    // it does nothing. Any other value gives a blue label tagged with the userid
                    // and routed through onClick to toLitter.
                    if (yearsold == 5) {
                        button.setText("已封!记得告诉他/她");
                        button.setTextColor(Color.WHITE);
                        button.setBackgroundColor(Color.GRAY);
                    } else {
                        button.setText("写信给他");
                        button.setTag(str);
                        button.setTextSize(18);
                        button.setTextColor(Color.WHITE);
                        button.setBackgroundColor(Color.BLUE);
                        button.setOnClickListener(this);
                    }

                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    // Aligning to the parent's right keeps the action label on the far side of the
                    // row from the name.
                    params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    irl.addView(button, params);

                    your_classes.addView(irl, LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                } catch (Exception e) {
                    MyLog.log("act.txt", "错误:" + e.getMessage());
                }
            }

        } catch (Exception e) {
        }

    }

    @Override
    public void onClick(View v) {
        // The four step buttons are matched by id. Any other click is treated as a classmate label
        // from showMyClass, whose tag is the target userid, and an empty tag is ignored.
        if (v.getId() == R.id.but_modify_bj) {
            clearBj();
        } else if (v.getId() == R.id.but_add_the_bj) {
            addTheRoom();
        } else if(v.getId() == R.id.but_add_the_school) {
            addTheSchool();
        }else if(v.getId() == R.id.but_select_city) {
            nextCitys();
        } else {
            MyLog.log("act.txt", "点击:" + v.getTag());
            if (!v.getTag().toString().equals("")) {
                toLitter(v.getTag().toString());
            }
        }
    }


    /**
     * Opens the letter editor with the stored years value and the chosen classmate's userid as
     * extras.
     */
    private void toLitter(String touserid) {
        lastClickTime = System.currentTimeMillis();
        Intent intent = new Intent(this, TimeMachineEditActivity.class);
        intent.putExtra("years", to_years);
        intent.putExtra("to_user", touserid);
        this.startActivity(intent);
    }

    //清除班级信息
    private void clearBj() {
        // Blanking classroom sends init back to the class selection step. The classmates panel is
        // hidden here because init only ever shows panels.
        MyData.get().getDbConfTable().setJsonData("classroom", "");
        sgj_myclasses_line.setVisibility(View.GONE);
        init();
    }

    //添加班级
    private void addTheRoom() {
        // Catches both cases: the room list has not loaded yet, or nothing has been typed.
        if (null == myRoomEdit || myRoomEdit.getText().length() <= 0) {
            Snackbar.make(show_room, "请选择需要加入的班级!", Snackbar.LENGTH_SHORT).show();
            return;
        }

        // The text must match a name in roomArray exactly; -1 (no match) and any other id of 0 or
        // less are rejected with the same message.
        int reInt = getIdByName(myRoomEdit.getText(), roomArray);
        if (reInt <= 0) {
            Snackbar.make(show_room, "请选择需要加入的班级!", Snackbar.LENGTH_SHORT).show();
            return;
        }

        MyData.get().getDbConfTable().setJsonData("classroom", String.valueOf(reInt));
        //修改成功后从新赋值一遍
        MyData.get().getDbConfTable().uptUserInfo(this);
        sgj_select_class_line.setVisibility(View.GONE);
        //清除缓存 同学数据
        CacheManager.get().delObj("conf", "tx_" + MyData.get().getDbConfTable().getJsonStr("userid"));
        // With classroom now set, init goes to getMyClasses, which misses the cache just cleared
        // and fetches the new class's classmates.
        init();
    }

    //添加学校
    private void addTheSchool() {
        if (null == mySchoolEdit) {
            Snackbar.make(show_school, "请选择需要加入的学校!", Snackbar.LENGTH_SHORT).show();
            return;
        }

        if (mySchoolEdit.getText().length() <= 0) {
            Snackbar.make(show_school, "请选择需要加入的学校!", Snackbar.LENGTH_SHORT).show();
            return;
        }

        // As with rooms, only an exact name match from schoolArray with an id above 0 is accepted.
        int reInt = getIdByName(mySchoolEdit.getText(), schoolArray);
        if (reInt <= 0) {
            Snackbar.make(show_school, "请选择需要加入的学校!", Snackbar.LENGTH_SHORT).show();
            return;
        }

        // The id is stored as a string because the config table holds string values read back with
        // getJsonStr.
        MyData.get().getDbConfTable().setJsonData("school_id", String.valueOf(reInt));
        //修改成功后从新赋值一遍
        MyData.get().getDbConfTable().uptUserInfo(this);
        sgj_select_school_line.setVisibility(View.GONE);
        // init then finds school_id filled and moves on to the next blank key.
        init();
    }

    //确定选择城市
    private void nextCitys() {
        try {
            String province="";
            String city="";

            // checkVal runs before the two levels are read, and level 1 is the province, level 2
            // the city, matching initCityMap.
            multiLevelInputView.checkVal();
            province = multiLevelInputView.getText(1);
            city = multiLevelInputView.getText(2);

            // A blank province or city returns here, which also skips the init call at the end, so
            // the picker stays as it is.
            if(province.equals("")) {
                Snackbar.make(show_school, "请选择你所在的省份!", Snackbar.LENGTH_SHORT).show();
                return;
            }

            if(city.equals("")) {
                Snackbar.make(show_school, "请选择你所在的城市!", Snackbar.LENGTH_SHORT).show();
                return;
            }

            MyData.get().getDbConfTable().setJsonData("province", province);
            MyData.get().getDbConfTable().setJsonData("city", city);
            MyData.get().getDbConfTable().uptUserInfo(this);
            sgj_select_city_line.setVisibility(View.GONE);
        }catch (Exception e){

        }

        // Reached after a save or after an exception; if nothing was saved, init finds the same
        // blank keys and shows the city step again.
        init();
    }
}
