/*
 * Searches entries by free text and opens a tapped result in EditActivity. onClickSearch sends the
 * typed text to MyData.queryBwlSearch, and the matches come back to setDbData, which creates the
 * adapter once and then only swaps its data. Rows are filled by the static bindRow and taps are
 * handled by the static openRow. Both take their Context and adapter as arguments and do not rely
 * on this activity's own state.
 */
package com.norvinix.collegeex.activity.rj;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norvinix.collegeex.R;
import com.norvinix.collegeex.db.DbDataListener;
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

@SuppressWarnings("rawtypes")
public class SearchActivity extends AppCompatActivity implements MyOnClickListener,MyItemLongClickListener,MyBindViewListener, DbDataListener {
    private RecyclerView blw_type_list_View = null;
    /**
     * Created on the first search result and reused after that.
     */
    private CommonDapter mAdapter = null;
    private TextView blw_type_list_View_noData;
    private EditText search_edit_text = null;

    @Override
    protected void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_search);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);

        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // 24 only turns on the toolbar's back arrow (see AppUtil.setMenu).
        AppUtil.setMenu(this,24);
        search_edit_text = (EditText)findViewById(R.id.search_edit_text);
        blw_type_list_View_noData = (TextView)findViewById(R.id.blw_type_list_View_noData);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        blw_type_list_View = (RecyclerView)findViewById(R.id.blw_type_list_View);
        blw_type_list_View.setHasFixedSize(false);
        blw_type_list_View.setItemAnimator(new DefaultItemAnimator());
        blw_type_list_View.setLayoutManager(mLayoutManager);
        blw_type_list_View.setAdapter(new NullAdapter());
        // The toolbar's built-in title is blanked above, and the heading text is written into the
        // toolbar_text_time view instead.
        ViewExec.execMethod(this, R.id.toolbar_text_time, TextView.class, "setText", new Class[]{CharSequence.class},"搜索我的日记");
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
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

    public void onClickSearch( View view) {
        // Only an empty field is rejected; a field of two spaces has length 2 and is sent as a
        // search.
        if (search_edit_text.getText().toString().length()<=0){
            Toast.makeText(this, "请输入点内容吧!", Toast.LENGTH_LONG).show();
            return;
        }
        // Results arrive in setDbData; there is no separate failure callback here.
        MyData.get().queryBwlSearch(this, search_edit_text.getText().toString());
    }


    @Override
    public void onBindViewHolder(View rootView, JSONObject json,int index) {
        bindRow(this, rootView, json);
    }

    /**
     * Binds one entry row; DateShowActivity binds its rows with it too.
     */
    public static void bindRow(Context context, View rootView, JSONObject json) {
        try {
            LinearLayout show_type_context_line = (LinearLayout)rootView.findViewById(R.id.show_type_context_line);
            // Rows without the context line skip the colouring but still get times, title and
            // content.
            if (show_type_context_line!=null){
                int type = UtilJson.getInt(json,"type",0);
                if (type==1){
                    show_type_context_line.setBackgroundColor(context.getResources().getColor(R.color.type1));
                    ((LinearLayout) rootView.findViewById(R.id.show_type_tx_line)).setVisibility(View.GONE);
                }else if (type==2){
                    show_type_context_line.setBackgroundColor(context.getResources().getColor(R.color.type2));
                    ((LinearLayout) rootView.findViewById(R.id.show_type_tx_line)).setVisibility(View.GONE);
                }else if (type==3){
                    show_type_context_line.setBackgroundColor(context.getResources().getColor(R.color.type3));
                    ((LinearLayout) rootView.findViewById(R.id.show_type_tx_line)).setVisibility(View.VISIBLE);
                    ViewExec.execMethod(rootView, R.id.show_type_tx, TextView.class, "setText", new Class[]{CharSequence.class},
                            TimeUtil.convertTime(UtilJson.getLong(json,"star_time",0L),"yyyy/M/d HH:mm"));
                }
            }
            // The restore bar is not made visible here, unlike in the recycle list.
            ViewExec.execMethod(rootView, R.id.show_type_entime, TextView.class, "setText", new Class[]{CharSequence.class},
                    TimeUtil.convertTime(UtilJson.getLong(json,"entime",0L),"yyyy/M/d HH:mm"));

            ((TextView)rootView.findViewById(R.id.show_type_title)).setText(UtilJson.getString(json, "title"));
            // When the stored resJson is absent or does not parse, null is passed on and binding
            // continues.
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
        openRow(this, view, mAdapter, index);
    }

    /** Also serves DateShowActivity's list of view_bwl_type_item rows. */
    static void openRow(Context context, View view, CommonDapter adapter, int index) {
        if (view.getId()==R.id.show_type_context_line || view.getId()==R.id.show_type_line){
            try {
                Intent intent = new Intent(context, EditActivity.class);
                // The row's JSON is sent as a string under "editJson". Any exception, such as a
                // failed getJson, is swallowed and no screen opens.
                intent.putExtra("editJson", adapter.getJson(index).toString());
                context.startActivity(intent);
            } catch (Exception e) {}
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void setDbData(Map dMap) {
        // A null or empty list shows the no-data text below.
        List<JSONObject> list = (List<JSONObject>)UtilMap.get(dMap,"list");

        if (mAdapter == null) {
            // Four click ids are registered, unlike the single restore id in RecycleActivity, and
            // openRow acts on only two of them.
            mAdapter = new CommonDapter(this, R.layout.view_bwl_type_item,R.id.show_type_line,
                    R.id.show_type_edit_line_del,R.id.show_type_edit_line_qx,R.id.show_type_context_line);
            blw_type_list_View.setAdapter(mAdapter);
        }
        mAdapter.RefreshDataSet(list);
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
        // The search screen closes, so leaving the editor does not return to these results.
        finish();
    }
}
