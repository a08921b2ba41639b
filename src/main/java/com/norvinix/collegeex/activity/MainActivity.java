/*
 * The app's home screen. onCreate binds the views and tiles a repeating background. Each onResume
 * calls loadData, which shows the day count to the stored exam date and the user's goal label. It
 * then asks the six-item table for today's items, and those rows come back through setDbData, at
 * most six of them. Tapping a row's "完成" label asks the table to mark it done for today, and
 * NoticeDbStatus then shows the result and swaps that row's label for the check image. Back must
 * be pressed twice within two seconds to leave.
 */
package com.norvinix.collegeex.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.norvinix.collegeex.R;
import com.norvinix.collegeex.activity.lean.LeanExamActivity;
import com.norvinix.collegeex.db.DbDataListener;
import com.norvinix.collegeex.db.DbOperatorListener;
import com.norvinix.collegeex.db.MyData;
import com.norvinix.collegeex.util.AppUtil;
import com.norvinix.collegeex.util.PermissionsUtil;
import com.norvinix.collegeex.view.ShowGkDayView;
import com.norvinix.common.util.TimeUtil;
import com.norvinix.common.util.UtilJson;
import com.norvinix.common.util.UtilMap;
import com.norvinix.common.util.ViewExec;

import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * 栏目:首页功能介绍功能界面
 *
 */
public class MainActivity extends AppCompatActivity implements DbDataListener, DbOperatorListener {

    /**
     * Set by the first back press and cleared by the timer; while true, the next back press
     * finishes the activity.
     */
    private volatile boolean isExit = false;
    @BindView(R.id.gktime_main_relayout)
    RelativeLayout gktime_main_relayout;
    @BindView(R.id.fra_main_day_qdl_line)
    LinearLayout fra_main_day_qdl_line;
    @BindView(R.id.gk_my_dest_target)
    TextView gk_my_dest_target;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_main);
        ButterKnife.bind(this);
        PermissionsUtil.verifyStoragePermissions(this);
        AppUtil.setMenu(this, 1);
        // The colour is ARGB with a 0x88 alpha, so the background behind the list is partly
        // transparent.
        fra_main_day_qdl_line.setBackgroundColor(Color.parseColor("#88E9D33F"));
        final Bitmap bm = BitmapFactory.decodeResource(this.getResources(), R.drawable.gk_backgroud3);
        BitmapDrawable bd = new BitmapDrawable(this.getResources(), bm);
        // REPEAT on both axes tiles the bitmap at its own size instead of stretching it over the
        // layout.
        bd.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        bd.setDither(true);
        gktime_main_relayout.setBackground(bd);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning false means no options menu is shown for this screen.
        return false;
    }


    @Override
    public void onBackPressed() {
        exitBy2Click();
    }

    /**
     * 双击退出函数
     */
    private void exitBy2Click() {
        if (!isExit) {
            isExit = true; // 准备退出
            Toast.makeText(this, getResources().getString(R.string.press_twice_to_exit), Toast.LENGTH_SHORT).show();
            Timer tExit = new Timer();
            // The timer thread resets the flag after 2000 ms; the flag is volatile, since it is
            // written from that thread and read on the UI thread.
            tExit.schedule(new TimerTask() {
                @Override
                public void run() {
                    isExit = false; // 取消退出
                }
            }, 2000); // 如果2秒钟内没有按下返回键，则启动定时器取消掉刚才执行的任务
        } else {
            finish();
        }
    }

    private void showGkTimes(String gkDate) {
        try {
            // A date that does not parse throws here, and the catch skips the whole count; the
            // countdown view below is still updated.
            long cDate = TimeUtil.stringToDateLong(gkDate, "yyyy-MM-dd");
            long nowDate = System.currentTimeMillis();
            // The absolute value means a date already past also gives a positive count of days.
            long diffMillis = Math.abs(cDate - nowDate);
            long gkTimes = diffMillis / 1000 / 60 / 60 / 24;
            // Any part day rounds up. For example, 1.5 days is 129,600,000 ms; dividing gives 1,
            // the remainder is not zero, so the count becomes 2.
            if (diffMillis % (24 * 60 * 60 * 1000) > 0) {
                gkTimes++;
            }

            // A count of 0 happens only when the difference is exactly zero; in that case the text
            // keeps its previous value.
            if (gkTimes > 0) {
                TextView fra_main_show_day = (TextView) findViewById(R.id.fra_main_show_day);
                fra_main_show_day.setText(String.valueOf(gkTimes));
            }
            TextView fra_main_show_day_txt = (TextView) findViewById(R.id.fra_main_show_day_txt);
            if (fra_main_show_day_txt != null) {
                fra_main_show_day_txt.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);//下划线效果
                fra_main_show_day_txt.getPaint().setAntiAlias(true);//抗锯齿
            }
        } catch (Exception e) {

        }
        //高考时间
        ViewExec.execMethod(this, R.id.gk_count_down, ShowGkDayView.class, "setTargetDate", new Class[]{String.class, String.class}, gkDate, "yyyy-MM-dd");
    }

    /**
     * 模拟考试
     *
     * @param view
     */
    public void goLeanExam(View view) {
        Intent intent_lear = new Intent(this, LeanExamActivity.class);
        startActivity(intent_lear);
    }

    public void goAlbum(View view) {
        Intent intent_album = new Intent(this, AlbumActivity.class);
        startActivity(intent_album);
    }

    public void addSix(View view) {
        Intent intent_six = new Intent(this, EditSixTblActivity.class);
        startActivity(intent_six);
    }

    public void editMyDestTarget(View v) {
        new MaterialDialog.Builder(this)
                .theme(Theme.LIGHT)
                .title("设置我的目标")
                .content("请输入我的目标")
                .inputRangeRes(1, 20, R.color.red)
                .input("如输入清华大学", MyData.get().getDbConfTable().getJsonStr("lxdx"), new MaterialDialog.InputCallback() {
                    @Override
                    public void onInput(@NonNull MaterialDialog dialog, CharSequence input) {
                    }
                })
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                        try {
                            // Stored under "my_dest", and under the profile's "lxdx" when a
                            // profile exists, since the label reads "lxdx" first.
                            String goal = dialog.getInputEditText().getText().toString();
                            MyData.get().getDbConfTable().setString("my_dest", goal);
                            if (MyData.get().getDbConfTable().getDataJson() != null) {
                                MyData.get().getDbConfTable().setJsonData("lxdx", goal);
                                MyData.get().getDbConfTable().uptUserInfo(MainActivity.this);
                            }
                            // Refreshes the label at once so the new goal shows without waiting
                            // for the next onResume.
                            showMyDestTarget();
                        } catch (Exception e) {

                        }
                    }
                })
                .positiveText(R.string.dialog_positive_ok)
                .negativeText(R.string.dialog_negative_pass)
                .show();
    }

    @Override
    public void onResume() {
        super.onResume();
        loadData();
    }

    private void showMyDestTarget() {
        String myDestTarget = MyData.get().getDbConfTable().getMyLxdx();
        // An empty goal shows a prompt inviting the user to set one; any other value is shown
        // after the "我的目标:" prefix.
        if (myDestTarget.equals("")) {
            gk_my_dest_target.setText("点击设置学业目标");
        } else {
            gk_my_dest_target.setText("我的目标:" + myDestTarget);
        }
    }

    /**
     * Runs on every onResume, so the count, the goal and the item list are rebuilt each time the
     * screen comes back.
     */
    public void loadData() {
        //显示高考时间
        String gktime = MyData.get().getDbConfTable().getMyGkTime();
        showGkTimes(gktime);
        //显示我的目标
        showMyDestTarget();
        // The activity passes itself to the table query; the rows arrive later through setDbData.
        MyData.get().getDbSixTable().querySixData(this, false);
    }

    @Override
    public void setDbData(Map dMap) {
        try {
            // Clearing first stops rows from being added twice when the data is loaded again on a
            // later resume.
            fra_main_day_qdl_line.removeAllViews();
            List<JSONObject> list = (List<JSONObject>) UtilMap.get(dMap, "list");
            if (list == null) return;
            // Each row has its own try, so a bad entry only stops the setup of that row; the outer
            // loop moves on to the next one.
            for (int i = 0; i < list.size(); i++) {
                try {
                    if (i >= 6) break;//超过6项不显示
                    JSONObject obj = list.get(i);
                    int id = UtilJson.getInt(obj, "id");
                    // Rows are numbered from 1, so index 0 with title "abc" shows as "1.abc".
                    String contextMsg = (i + 1) + "." + UtilJson.getString(obj, "title", "");
                    View myView = View.inflate(this, R.layout.view_six_item, null);
                    fra_main_day_qdl_line.addView(myView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    ViewExec.execMethod(myView, R.id.show_title, TextView.class, "setText", new Class[]{CharSequence.class}, contextMsg);
                    // The row colour is chosen by position, so the same slot always gets the same
                    // colour.
                    ViewExec.execMethod(myView, R.id.show_six_line, LinearLayout.class, "setBackgroundColor", new Class[]{int.class}, AppUtil.getSixBgColor(i));
                    String theDay = UtilJson.getString(obj, "theday", "");
                    // An item whose "theday" is not today has not been done today. It shows a
                    // tappable "完成" label. An item marked today shows the check image instead.
                    if (!TimeUtil.getToday().equals(theDay)) {
                        ViewExec.execMethod(myView, R.id.show_status, TextView.class, "setVisibility", new Class[]{int.class}, View.VISIBLE);
                        ViewExec.execMethod(myView, R.id.show_status, TextView.class, "setText", new Class[]{CharSequence.class}, "完成");
                        myView.findViewById(R.id.show_status).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Passes the row view along with the id, so the callback can
                                // update that row without reloading the list.
                                MyData.get().getDbSixTable().uptSixExecTheDay(MainActivity.this, id, "uptok", myView);
                            }
                        });
                    } else {
                        ViewExec.execMethod(myView, R.id.show_status_img, ImageView.class, "setVisibility", new Class[]{int.class}, View.VISIBLE);
                        ViewExec.execMethod(myView, R.id.show_status, TextView.class, "setVisibility", new Class[]{int.class}, View.GONE);
                    }
                } catch (Exception e) {

                }
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void NoticeDbStatus(boolean statusBool, Object... objects) {
        // On success the second extra argument is expected to be the row view, and that row
        // switches to the check image. On failure only the message is shown.
        if (statusBool) {
            Snackbar.make(fra_main_day_qdl_line, "打卡成功", Snackbar.LENGTH_SHORT).show();
            try {
                String uptId = (String) objects[0];//id
                View view = (View) objects[1];
                if (view != null) {
                    ViewExec.execMethod(view, R.id.show_status_img, ImageView.class, "setVisibility", new Class[]{int.class}, View.VISIBLE);
                    ViewExec.execMethod(view, R.id.show_status, TextView.class, "setVisibility", new Class[]{int.class}, View.GONE);
                }
            } catch (Exception e) {

            }
        } else {
            Snackbar.make(fra_main_day_qdl_line, "打卡失败", Snackbar.LENGTH_SHORT).show();
        }
    }
}
