/*
 * Lists stored entries and lets the user restore one. Loading calls MyData.queryBwlData with this
 * activity as listener, and the rows come back as the "list" entry of the map given to setDbData.
 * setDbData builds the adapter on first use and refreshes it, and the adapter calls back
 * onBindViewHolder for each row and onItemClick for taps. A tap on a row's restore control calls
 * MyData.reBack with the row id; NoticeDbStatus then reports the outcome in a Snackbar and reloads
 * on success, so the list repeats the same query-and-bind cycle.
 */
package com.norvinix.collegeex.activity.rj;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvinix.collegeex.R;
import com.norvinix.collegeex.db.DbDataListener;
import com.norvinix.collegeex.db.DbOperatorListener;
import com.norvinix.collegeex.db.MyData;
import com.norvinix.collegeex.util.AppUtil;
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

import org.json.JSONObject;

public class RecycleActivity extends AppCompatActivity implements MyOnClickListener,MyItemLongClickListener,MyBindViewListener, DbDataListener, DbOperatorListener {
    private RecyclerView blw_type_list_View = null;
    /**
     * Stays null until the first setDbData; after that the same adapter is reused and only its
     * data is replaced.
     */
    private CommonDapter mAdapter = null;
    private TextView blw_type_list_View_noData;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_recycle);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);

        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        AppUtil.setMenu(this,25);
        blw_type_list_View_noData = (TextView)findViewById(R.id.blw_type_list_View_noData);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        blw_type_list_View = (RecyclerView)findViewById(R.id.blw_type_list_View);
        blw_type_list_View.setHasFixedSize(false);
        blw_type_list_View.setItemAnimator(new DefaultItemAnimator());
        blw_type_list_View.setLayoutManager(mLayoutManager);
        // A placeholder adapter keeps the list in a valid state until the query result replaces it
        // in setDbData.
        blw_type_list_View.setAdapter(new NullAdapter());

        // Called last, so the list and the no-data text view exist by the time setDbData uses
        // them.
        load();
    }

    private void load() {
        // Passing this routes the rows to setDbData.
        MyData.get().queryBwlData(this,0,"1");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Nothing is inflated, so the options menu stays empty and only the home arrow enabled
        // above reaches onOptionsItemSelected.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home){
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBindViewHolder(View rootView, JSONObject json,int index) {
        try {
            LinearLayout show_type_context_line = (LinearLayout)rootView.findViewById(R.id.show_type_context_line);
            if (show_type_context_line!=null){
                // A missing "type" reads as 0 and falls through every branch.
                int type = UtilJson.getInt(json, "type",0);
                if (type==1){
                    show_type_context_line.setBackgroundColor(getResources().getColor(R.color.type1));
                    ((LinearLayout) rootView.findViewById(R.id.show_type_tx_line)).setVisibility(View.GONE);
                }else if (type==2){
                    show_type_context_line.setBackgroundColor(getResources().getColor(R.color.type2));
                    ((LinearLayout) rootView.findViewById(R.id.show_type_tx_line)).setVisibility(View.GONE);
                }else if (type==3){
                    show_type_context_line.setBackgroundColor(getResources().getColor(R.color.type3));
                    ((LinearLayout) rootView.findViewById(R.id.show_type_tx_line)).setVisibility(View.VISIBLE);
                    // The pattern leaves month and day unpadded but pads hour and minute to two
                    // digits.
                    ViewExec.execMethod(rootView, R.id.show_type_tx, TextView.class, "setText", new Class[]{CharSequence.class},
                            TimeUtil.convertTime(UtilJson.getLong(json,"star_time",0L),"yyyy/M/d HH:mm"));
                }
            }
            // The restore bar is always shown here, unlike in the search list.
            ViewExec.execMethod(rootView,R.id.show_type_edit_hf_line,LinearLayout.class,"setVisibility",new Class[] { int.class }, View.VISIBLE);
            ViewExec.execMethod(rootView, R.id.show_type_entime, TextView.class, "setText", new Class[]{CharSequence.class},
                    TimeUtil.convertTime(UtilJson.getLong(json,"entime",0L),"yyyy/M/d HH:mm"));
            ((TextView)rootView.findViewById(R.id.show_type_title)).setText(UtilJson.getString(json, "title"));
            // If resJson is missing or does not parse, the inner catch leaves it null and null is
            // handed on to showContextCtorl.
            JSONObject resJson = null;
            try {
                resJson = new JSONObject(UtilJson.getString(json,"resJson", ""));
            }catch (Exception e){}
            AppUtil.showContextCtorl(rootView, UtilJson.getString(json, "context"),resJson);
        } catch (Exception e) {
            MyLog.log("act.txt","绑定错误:"+e.getMessage());
        }
    }

    @Override
    public void onItemLongClick(View rootView,View view, int position) {

    }

    @Override
    public void onItemClick(View view,View rootView, int index) {
        // The restore control is the only click id registered for this adapter, and this check
        // ignores taps reported for any other view.
        if (view.getId()==R.id.show_type_hf_line_hf){
            // A row without "id" sends 0; the outcome comes back through NoticeDbStatus.
            MyData.get().reBack(this,UtilJson.getInt(mAdapter.getJson(index),"id",0));
        }
    }

    @Override
    public void setDbData(Map dMap) {
        // The list may be null; both null and empty show the no-data text below.
        List<JSONObject> list = (List<JSONObject>)UtilMap.get(dMap,"list");
        if (mAdapter == null) {
            mAdapter = new CommonDapter(this, R.layout.view_bwl_type_item,R.id.show_type_hf_line_hf);
            blw_type_list_View.setAdapter(mAdapter);
        }
        mAdapter.RefreshDataSet(list);
        // Listeners are attached before notifyDataSetChanged so the rebind that follows calls back
        // into this activity.
        mAdapter.setMyOnClickListener(this);
        mAdapter.setMyBindViewListener(this);
        mAdapter.setMyItemLongClickListener(this);
        mAdapter.notifyDataSetChanged();

        if (list!=null && list.size()>0){
            blw_type_list_View_noData.setVisibility(View.GONE);
        }else{
            blw_type_list_View_noData.setVisibility(View.VISIBLE);
        }
    }

    public void onClickAdd(View v){
        Intent intent = new Intent(this, EditActivity.class);
        startActivity(intent);
        // Finishing here means leaving the editor does not return to this list.
        finish();
    }

    @Override
    public void NoticeDbStatus(boolean statusBool,Object... params) {
        if (statusBool){
            Snackbar.make(blw_type_list_View, "恢复数据成功", Snackbar.LENGTH_SHORT).show();
            load();
        }else{
            Snackbar.make(blw_type_list_View, "恢复数据失败", Snackbar.LENGTH_SHORT).show();
        }
    }
}
