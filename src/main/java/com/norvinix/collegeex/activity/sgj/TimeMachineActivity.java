/*
 * Shows the five-year letter screen: a button that reflects whether the user has already sealed a
 * letter to themself, and a list of letters other users wrote. Each onResume refreshes both parts.
 * load reads the local config flags. loadHasOtherLtter either renders the cached server list or
 * requests a new one, and response stores and renders the reply. The two navigation handlers share
 * one click timestamp, and they send the user to login first when not logged in.
 */
package com.norvinix.collegeex.activity.sgj;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.norvinix.collegeex.R;
import com.norvinix.collegeex.activity.user.LoginActivity;
import com.norvinix.collegeex.db.MyData;
import com.norvinix.collegeex.util.AppUtil;
import com.norvinix.common.get.HsGets;
import com.norvinix.common.get.MyResponse;
import com.norvinix.common.util.CacheManager;
import com.norvinix.common.util.MyLog;
import com.norvinix.common.util.TimeUtil;
import com.norvinix.common.util.UtilJson;

import org.json.JSONArray;
import org.json.JSONObject;

public class TimeMachineActivity extends AppCompatActivity implements MyResponse {

    @BindView(R.id.go_to_5year_but)
    Button go_to_5year_but;
    @BindView(R.id.other_litter_line)
    LinearLayout other_litter_line;
    /**
     * Last server payload for the other-letters list; null until the cache or a successful
     * response fills it.
     */
    private JSONObject otherJson=null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_sgj);
        ButterKnife.bind(this);
        AppUtil.setMenu(this,3);
    }

    @Override
    public void onResume() {
        super.onResume();
        load();
        loadHasOtherLtter();
    }

    private void loadHasOtherLtter(){
        try{
            long lastTime= CacheManager.get().getLastTime("conf","otherlitter");
            // 5*60*60*1000 is 18,000,000 ms, so the server is asked again only when the cached
            // list is more than five hours old; the reply arrives in response.
            if(System.currentTimeMillis()-lastTime>5*60*60*1000){
                HsGets.get(this).post(MyData.get().getApi("getMySgj"),this,"userid", MyData.get().getDbConfTable().getString("userid",""));
            }else{
                // A missing or unparsable cached string throws here, and the catch leaves the list
                // unchanged.
                String otherstr= (String) CacheManager.get().getObj("conf","otherlitter");
                otherJson=new JSONObject(otherstr);
                showOtherLitter();
            }
        }catch(Exception e){}
    }

    @Override
    public void response(JSONObject resJson) {
        try{
            // Only a reply with a true status replaces the cache; any other reply keeps the
            // previous list on screen.
            if(UtilJson.getBoolean(resJson,"status")){
                otherJson=resJson;
                CacheManager.get().saveObj("conf","otherlitter",otherJson.toString());
                showOtherLitter();
            }
        }catch(Exception e){}
    }

    private void showOtherLitter(){
        try{
            other_litter_line.removeAllViews();
            JSONArray list=otherJson.getJSONArray("list");
            for(int i=0;i<list.length();i++){
                JSONObject json=list.getJSONObject(i);
                String userid=UtilJson.getString(json,"userid","");
                // Keeps only the last three characters of the sender id, e.g. "12345678" becomes
                // "***678"; a shorter id is kept whole.
                userid="***"+userid.substring(Math.max(0,userid.length()-3));

                int yearsold=UtilJson.getInt(json,"yearsold",0);

                if(yearsold>0) {
                    String entime=UtilJson.getString(json,"entime");
                    // Keeps only the date part; a value shorter than ten characters fails the next
                    // check and is skipped.
                    if(entime.length()>10){
                        entime=entime.substring(0,10);
                    }
                    if(entime.length()==10) {
                        long time = TimeUtil.stringToDateLong(entime, "yyyy-MM-dd");
                        // Days left is 1825 minus the whole days since the send date; with 100
                        // days elapsed this gives 1725, and integer division drops any partial
                        // day.
                        long s5yearTime = 5 * 365 - (System.currentTimeMillis() - time) / (24 * 60 * 60 * 1000);
                        String msg=userid + "给" + yearsold + "年后的你写了一封信.还有"+s5yearTime+"天,才能找到未来的你!";
                        TextView textView=new TextView(this);
                        textView.setText(msg);
                        textView.setTextSize(18);
                        // The 2-pixel black view added next serves as a separator line.
                        other_litter_line.addView(textView,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);

                        textView=new TextView(this);
                        textView.setBackgroundColor(Color.BLACK);
                        other_litter_line.addView(textView,ViewGroup.LayoutParams.MATCH_PARENT,2);
                    }
                }
            }
        }catch(Exception e){}
    }

    private void load(){
        // The button changes only when "set5year" is "1": it is disabled and recolored, and, if
        // "set5time" holds a date, labeled with the days left on the same 1825-day countdown.
        if(UtilJson.getString(MyData.get().getDbConfTable().getDataJson(),"set5year","0").equals("1")){
            go_to_5year_but.setEnabled(false);
            String set5time=UtilJson.getString(MyData.get().getDbConfTable().getDataJson(),"set5time","");
            if(set5time.length()>10){
                set5time=set5time.substring(0,10);
            }
            if(set5time.length()==10) {
                long time = TimeUtil.stringToDateLong(set5time, "yyyy-MM-dd");
                MyLog.log("act.txt",">>>"+set5time+">>"+time+","+System.currentTimeMillis());
                long s5yearTime=5*365-(System.currentTimeMillis()-time)/(24*60*60*1000);
                go_to_5year_but.setText(s5yearTime+"天后可拆信");
            }
            go_to_5year_but.setBackgroundColor(0xffd0efc6);
        }
    }
    /**
     * Shared by both navigation handlers, so a click on either one within 1000 ms of the last
     * accepted click is ignored.
     */
    private long lastClickTime=0;

    public void goTo5Year(View view){
        if(System.currentTimeMillis()-lastClickTime<1000)return;
        lastClickTime=System.currentTimeMillis();
        Intent toIntent=new Intent(this,TimeMachineEditActivity.class);
        toIntent.putExtra("years",5);
        // When not logged in, the intended destination is handed to MyData and the login screen
        // opens instead.
        if(!MyData.get().getDbConfTable().getString("islogin","0").equals("1")){
            MyData.get().setToIntent(toIntent);
            Intent intent=new Intent(this, LoginActivity.class);
            startActivity(intent);
        }else {
            startActivity(toIntent);
        }
    }

    public void goTo5YearUser(View view){
        if(System.currentTimeMillis()-lastClickTime<1000)return;
        lastClickTime=System.currentTimeMillis();
        Intent toIntent=new Intent(this,MyClassesActivity.class);
        toIntent.putExtra("to_years",5);
        if(!MyData.get().getDbConfTable().getString("islogin","0").equals("1")){
            MyData.get().setToIntent(toIntent);
            Intent intent=new Intent(this, LoginActivity.class);
            startActivity(intent);
        }else {
            startActivity(toIntent);
        }
    }
}
