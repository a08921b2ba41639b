/*
 * Lists diary entries filtered by a tab type, and lets the user open, add or delete them. load
 * asks MyData for entries of the current type whenever the screen resumes or the tab changes. The
 * rows come back through setDbData, which builds the shared CommonDapter once and then refills it.
 * A long press reveals a row's delete bar, the delete button confirms in a dialog, and
 * NoticeDbStatus reloads the list after MyData reports the result. draryType is the state that
 * load, the tab methods and showDiaryTypeTitle share.
 */
package com.norvinix.collegeex.activity.rj;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.norvinix.collegeex.R;
import com.norvinix.collegeex.bean.LoadTypeBean;
import com.norvinix.collegeex.db.DbDataListener;
import com.norvinix.collegeex.db.DbOperatorListener;
import com.norvinix.collegeex.db.MyData;
import com.norvinix.collegeex.util.AppUtil;
import com.norvinix.collegeex.util.PermissionsUtil;
import com.norvinix.common.api.CommonDapter;
import com.norvinix.common.api.NullAdapter;
import com.norvinix.common.listener.MyBindViewListener;
import com.norvinix.common.listener.MyItemLongClickListener;
import com.norvinix.common.listener.MyOnClickListener;
import com.norvinix.common.util.MyLog;
import com.norvinix.common.util.TimeUtil;
import com.norvinix.common.util.UtilJson;
import com.norvinix.common.util.UtilMap;
import com.norvinix.common.util.ViewExec;

import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class DiaryActivity extends AppCompatActivity implements MyOnClickListener, MyItemLongClickListener, MyBindViewListener, DbOperatorListener, DbDataListener {
    /**
     * Filled by ButterKnife.bind in onCreate, then looked up again by initData with the same id.
     */
    @BindView(R.id.blw_type_list_View)
    RecyclerView blw_type_list_View;
    /**
     * Created on the first non-null result and reused after that. While it is null, the list shows
     * the NullAdapter.
     */
    private CommonDapter mAdapter = null;
    @BindView(R.id.diary_top_bt_all)
    TextView diary_top_bt_all;
    @BindView(R.id.diary_top_bt_sb)
    TextView diary_top_bt_sb;
    @BindView(R.id.diary_top_bt_gz)
    TextView diary_top_bt_gz;
    @BindView(R.id.diary_top_bt_tx)
    TextView diary_top_bt_tx;
    @BindView(R.id.diary_top_bt_all_line)
    TextView diary_top_bt_all_line;
    @BindView(R.id.diary_top_bt_sb_line)
    TextView diary_top_bt_sb_line;
    @BindView(R.id.diary_top_bt_gz_line)
    TextView diary_top_bt_gz_line;
    @BindView(R.id.diary_top_bt_tx_line)
    TextView diary_top_bt_tx_line;
    /**
     * The selected tab, which is passed to queryBwlData: 0 for all entries, and 1, 2 and 3 for the
     * sb, gz and tx tabs.
     */
    private int draryType = 0;

    private void initData(){
        // Sets up a vertical list that starts on an empty NullAdapter, so it has an adapter before
        // the first query answers.
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        blw_type_list_View = (RecyclerView) findViewById(R.id.blw_type_list_View);
        blw_type_list_View.setHasFixedSize(false);
        blw_type_list_View.setItemAnimator(new DefaultItemAnimator());
        blw_type_list_View.setLayoutManager(mLayoutManager);
        blw_type_list_View.setAdapter(new NullAdapter());
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_diary);
        ButterKnife.bind(this);
        // bind must run after setContentView, so that the annotated fields can find their views in
        // the inflated layout.
        PermissionsUtil.verifyStoragePermissions(this);
        AppUtil.setMenu(this, 2);
        initData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume picks up changes made while another screen was in front.
        load();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_diary, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_date) {
            Intent intent = new Intent(this, DateShowActivity.class);
            startActivity(intent);
        } else if (item.getItemId() == R.id.action_search) {
            Intent intent = new Intent(this, SearchActivity.class);
            startActivity(intent);
        } else if (item.getItemId() == R.id.action_garbage) {
            Intent intent = new Intent(this, RecycleActivity.class);
            startActivity(intent);
        }
        return super.onOptionsItemSelected(item);
    }

    public void onClickAdd(View view) {
        Intent intent = new Intent(this, EditActivity.class);
        startActivity(intent);
    }

    @Override
    public void setDbData(Map dMap) {
        // Reads the rows from the "list" key. A missing or null list leaves the current rows on
        // screen and only logs.
        List<JSONObject> list = (List<JSONObject>) UtilMap.get(dMap, "list");
        if (list != null) {
            if (mAdapter == null) {
                // The four ids are the row views the adapter reports clicks for, which onItemClick
                // tells apart. The first two ids also take long presses.
                mAdapter = new CommonDapter(this, R.layout.view_bwl_type_item,
                        R.id.show_type_line,
                        R.id.show_type_context_line,
                        R.id.show_type_edit_line_del,
                        R.id.show_type_edit_line_qx);
                mAdapter.setLongClickIds(R.id.show_type_line,
                        R.id.show_type_context_line);
                blw_type_list_View.setAdapter(mAdapter);
            }
            // The listeners are set again on each refresh. The adapter calls back into this
            // activity to bind rows and to handle clicks and long presses.
            mAdapter.RefreshDataSet(list);
            mAdapter.setMyOnClickListener(this);
            mAdapter.setMyBindViewListener(this);
            mAdapter.setMyItemLongClickListener(this);
            mAdapter.notifyDataSetChanged();
        } else {
            MyLog.log("act.txt", "未加载到类型为:" + "数据");
        }
    }

    @Override
    public void NoticeDbStatus(boolean statusBool, Object... objects) {
        // Called with the result of delBwlById. On success the list reloads, and objects[0], the
        // deleted entry's type, is posted on EventBus as a LoadTypeBean for its subscribers.
        if (statusBool) {
            Snackbar.make(blw_type_list_View, "删除该项成功", Snackbar.LENGTH_SHORT).show();
            load();
            if(objects!=null&&objects.length>0){
                try {
                    // The (int) cast on an Object unboxes an Integer; any other value throws
                    // ClassCastException, which is caught and logged below.
                    EventBus.getDefault().post(new LoadTypeBean().setType((int) objects[0]));
                }catch (Exception e){
                    MyLog.log("act.txt","转化类型错误:"+e.getMessage());
                }
            }else{
                MyLog.log("act.txt","删除数据，无类型!");
            }
        }else {
            Snackbar.make(blw_type_list_View, "删除该项失败", Snackbar.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onBindViewHolder(View view, JSONObject json, int index) {
        // Any failure stops binding this row partway through and is only logged.
        try {
            LinearLayout show_type_context_line = (LinearLayout) view.findViewById(R.id.show_type_context_line);
            if (show_type_context_line != null) {
                // The entry type picks the row colour. Only type 3 shows the extra time row, which
                // is filled from star_time.
                int type = UtilJson.getInt(json, "type", 0);
                if (type == 1) {
                    show_type_context_line.setBackgroundColor(getResources().getColor(R.color.type1));
                    ((LinearLayout) view.findViewById(R.id.show_type_tx_line)).setVisibility(View.GONE);
                } else if (type == 2) {
                    show_type_context_line.setBackgroundColor(getResources().getColor(R.color.type2));
                    ((LinearLayout) view.findViewById(R.id.show_type_tx_line)).setVisibility(View.GONE);
                } else if (type == 3) {
                    show_type_context_line.setBackgroundColor(getResources().getColor(R.color.type3));
                    ((LinearLayout) view.findViewById(R.id.show_type_tx_line)).setVisibility(View.VISIBLE);
                    ViewExec.execMethod(view, R.id.show_type_tx, TextView.class, "setText", new
                            Class[]{CharSequence.class}, TimeUtil.convertTime(UtilJson.getLong(json, "star_time", 0), "yyyy/M/d HH:mm"));
                }
            }
            ViewExec.execMethod(view, R.id.show_type_entime, TextView.class, "setText", new Class[]{CharSequence.class},
                    TimeUtil.convertTime(UtilJson.getLong(json, "entime", 0), "yyyy/M/d" + "\n" + "E HH:mm"));
            ((TextView) view.findViewById(R.id.show_type_title)).setText(UtilJson.getString(json, "title"));
            // A recycled row may still show the delete bar opened on the entry it held before.
            ViewExec.execMethod(view, R.id.show_type_edit_line, LinearLayout.class, "setVisibility", new Class[]{int.class}, View.GONE);
            // resJson is stored as a JSON string. An empty or malformed value leaves resJson null,
            // and null is what showContextCtorl receives.
            JSONObject resJson = null;
            try {
                resJson = new JSONObject(UtilJson.getString(json, "resJson", ""));
            } catch (Exception e) {
            }
            AppUtil.showContextCtorl(view, UtilJson.getString(json, "context"), resJson);
        } catch (Exception e) {
            MyLog.log("act.txt", "绑定错误:" + e.getMessage());
        }
    }

    private void load() {
        MyData.get().queryBwlData(this, draryType, "0");
        // Tab highlighting is updated once the tabs are laid out, so the underline gets the
        // tab's width; the list updates later, when setDbData is called.
        diary_top_bt_all.post(this::showDiaryTypeTitle);
    }

    /**
     * Only reveals the row's delete bar; the delete and cancel buttons inside that bar are handled
     * in onItemClick.
     */
    @Override
    public void onItemLongClick(View rootView, View view, int position) {
        try {
            ((LinearLayout) rootView.findViewById(R.id.show_type_edit_line)).setVisibility(View.VISIBLE);
        } catch (Exception e) {
            MyLog.log("act.txt", "长按错误:" + e.getMessage());
        }
    }

    @Override
    public void onItemClick(View view, final View rootView, final int index) {
        if (view.getId() == R.id.show_type_edit_line_del) {
            // Deleting needs confirmation. Only the positive button hides the bar and deletes the
            // entry.
            new MaterialDialog.Builder(this)
                    .theme(Theme.LIGHT)
                    .title(R.string.dialog_del_title)
                    .content(R.string.dialog_del_context)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            dialog.dismiss();
                            ViewExec.execMethod(rootView, R.id.show_type_edit_line, LinearLayout.class, "setVisibility", new Class[]{int.class}, View.GONE);
                            // The id and type are read from the adapter's row at index when the
                            // user confirms, and each defaults to 0 if absent. NoticeDbStatus
                            // receives the outcome.
                            MyData.get().delBwlById(DiaryActivity.this::NoticeDbStatus,UtilJson.getInt(mAdapter.getJson(index),"id",0),UtilJson.getInt(mAdapter.getJson(index),"type",0));
                        }
                    })
                    .positiveText(R.string.dialog_positive_ok)
                    .negativeText(R.string.dialog_negative_pass)
                    .show();
        } else if (view.getId() == R.id.show_type_edit_line_qx) {
            try {
                ((LinearLayout) rootView.findViewById(R.id.show_type_edit_line)).setVisibility(View.GONE);
            } catch (Exception e) {
                MyLog.log("act.txt", "取消错误:" + e.getMessage());
            }
        } else if (view.getId() == R.id.show_type_context_line || view.getId() == R.id.show_type_line) {
            try {
                // Opens the editor with the whole entry serialised as JSON in "editJson".
                // onClickAdd opens the same screen without that extra.
                Intent intent = new Intent(this, EditActivity.class);
                intent.putExtra("editJson", mAdapter.getJson(index).toString());
                startActivity(intent);
            } catch (Exception e) {
            }
        }
    }

    public void onClickAll(View view) {
        goToDiaryType(0);
    }

    public void onClickSb(View view) {
        goToDiaryType(1);

    }

    public void onClickGz(View view) {
        goToDiaryType(2);

    }

    public void onClickTx(View view) {
        goToDiaryType(3);

    }

    public void goToDiaryType(int type) {
        // Reloads only when the tab actually changes, so tapping the selected tab again does
        // nothing.
        if (draryType != type) {
            draryType = type;
            load();
        }
    }

    /**
     * Resets all four tabs to black with hidden underlines, then marks only the tab for draryType.
     * That tab gets the title colour and an underline as wide as its label. A draryType outside 0
     * to 3 leaves every tab unmarked.
     */
    private void showDiaryTypeTitle() {
        diary_top_bt_all_line.setVisibility(View.GONE);
        diary_top_bt_sb_line.setVisibility(View.GONE);
        diary_top_bt_gz_line.setVisibility(View.GONE);
        diary_top_bt_tx_line.setVisibility(View.GONE);
        diary_top_bt_all.setTextColor(Color.BLACK);
        diary_top_bt_sb.setTextColor(Color.BLACK);
        diary_top_bt_gz.setTextColor(Color.BLACK);
        diary_top_bt_tx.setTextColor(Color.BLACK);
        if (draryType == 0) {
            diary_top_bt_all_line.setVisibility(View.VISIBLE);
            diary_top_bt_all.setTextColor(AppUtil.getTitleColor(this,draryType));
            diary_top_bt_all_line.setWidth(diary_top_bt_all.getWidth());
        } else if (draryType == 1) {
            diary_top_bt_sb_line.setVisibility(View.VISIBLE);
            diary_top_bt_sb.setTextColor(AppUtil.getTitleColor(this,draryType));
            diary_top_bt_sb_line.setWidth(diary_top_bt_sb.getWidth());
        } else if (draryType == 2) {
            diary_top_bt_gz_line.setVisibility(View.VISIBLE);
            diary_top_bt_gz.setTextColor(AppUtil.getTitleColor(this,draryType));
            diary_top_bt_gz_line.setWidth(diary_top_bt_gz.getWidth());
        } else if (draryType == 3) {
            diary_top_bt_tx_line.setVisibility(View.VISIBLE);
            diary_top_bt_tx.setTextColor(AppUtil.getTitleColor(this,draryType));
            diary_top_bt_tx_line.setWidth(diary_top_bt_tx.getWidth());
        }
    }
}
