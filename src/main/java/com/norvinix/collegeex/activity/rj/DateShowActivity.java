package com.norvinix.collegeex.activity.rj;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ldf.calendar.component.State;
import com.ldf.calendar.model.CalendarDate;
import com.ldf.calendar.view.Day;
import com.norvinix.collegeex.R;
import com.norvinix.collegeex.db.DbDataListener;
import com.norvinix.collegeex.db.MyData;
import com.norvinix.collegeex.util.AppUtil;
import com.norvinix.collegeex.view.CustomDayView;
import com.norvinix.common.api.CommonDapter;
import com.norvinix.common.api.NullAdapter;
import com.norvinix.common.listener.MyBindViewListener;
import com.norvinix.common.listener.MyOnClickListener;
import com.norvinix.common.util.UtilMap;
import com.norvinix.common.util.ViewExec;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Calendar of diary entries: a month of CustomDayView cells with marks from the entries; tapping
 * a day lists that day's entries, and tapping one opens it in EditActivity.
 */
@SuppressWarnings("rawtypes")
public class DateShowActivity extends AppCompatActivity implements MyOnClickListener, MyBindViewListener, DbDataListener {
    /**
     * 6 weeks of 7 days, enough for any month starting on any weekday.
     */
    private final List<CustomDayView> dayViews = new ArrayList<>();
    private TextView date_show_month;
    private TextView date_show_noData;
    private RecyclerView date_show_list;
    private CommonDapter mAdapter = null;
    /**
     * The month shown in the grid (month 1-12) and the selected day, which starts as today.
     */
    private int showYear;
    private int showMonth;
    private CalendarDate selectDate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_date_show);
        AppUtil.setMenu(this, 21);
        ViewExec.execMethod(this, R.id.toolbar_text_time, TextView.class, "setText", new Class[]{CharSequence.class}, "日历");
        date_show_month = (TextView) findViewById(R.id.date_show_month);
        date_show_noData = (TextView) findViewById(R.id.date_show_noData);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        date_show_list = (RecyclerView) findViewById(R.id.date_show_list);
        date_show_list.setHasFixedSize(false);
        date_show_list.setItemAnimator(new DefaultItemAnimator());
        date_show_list.setLayoutManager(mLayoutManager);
        date_show_list.setAdapter(new NullAdapter());

        buildGrid();
        selectDate = new CalendarDate();
        showYear = selectDate.year;
        showMonth = selectDate.month;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Entries may have changed in EditActivity, so the marks and the day's list are reloaded.
        // loadTimeTypes fills the marks in a Handler post; the grid is drawn in the post after it.
        MyData.get().loadTimeTypes();
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                showCalendar();
            }
        });
        MyData.get().queryBwlByDate(this, selectDate.toString());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void buildGrid() {
        LinearLayout grid = (LinearLayout) findViewById(R.id.date_show_grid);
        int height = (int) (48 * getResources().getDisplayMetrics().density);
        for (int r = 0; r < 6; r++) {
            LinearLayout row = new LinearLayout(this);
            row.setOrientation(LinearLayout.HORIZONTAL);
            grid.addView(row, LinearLayout.LayoutParams.MATCH_PARENT, height);
            for (int c = 0; c < 7; c++) {
                final CustomDayView dayView = new CustomDayView(this, R.layout.view_custom_day);
                dayView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onClickDay(dayView.getDay());
                    }
                });
                row.addView(dayView, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f));
                dayViews.add(dayView);
            }
        }
    }

    /**
     * Fills the grid with the shown month. The first cell is the Sunday on or before the 1st, so
     * the first and last rows may hold days of the neighbouring months.
     */
    private void showCalendar() {
        date_show_month.setText(showYear + "年" + showMonth + "月");
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(showYear, showMonth - 1, 1);
        c.add(Calendar.DAY_OF_MONTH, Calendar.SUNDAY - c.get(Calendar.DAY_OF_WEEK));
        for (CustomDayView dayView : dayViews) {
            CalendarDate date = new CalendarDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH));
            // setDay re-renders the cell, so every cell shows its new state.
            dayView.setDay(new Day(stateOf(date), date));
            c.add(Calendar.DAY_OF_MONTH, 1);
        }
    }

    private State stateOf(CalendarDate date) {
        if (date.equals(selectDate)) {
            return State.SELECT;
        }
        int diff = (date.year * 12 + date.month) - (showYear * 12 + showMonth);
        if (diff < 0) {
            return State.PAST_MONTH;
        } else if (diff > 0) {
            return State.NEXT_MONTH;
        }
        return State.CURRENT_MONTH;
    }

    /**
     * Selects the tapped day, turning to its month when it belongs to a neighbouring one, and lists
     * its entries.
     */
    private void onClickDay(Day day) {
        if (day == null) return;
        selectDate = day.getDate();
        showYear = selectDate.year;
        showMonth = selectDate.month;
        showCalendar();
        MyData.get().queryBwlByDate(this, selectDate.toString());
    }

    public void onClickPrev(View view) {
        showMonth--;
        if (showMonth < 1) {
            showMonth = 12;
            showYear--;
        }
        showCalendar();
    }

    public void onClickNext(View view) {
        showMonth++;
        if (showMonth > 12) {
            showMonth = 1;
            showYear++;
        }
        showCalendar();
    }

    @Override
    public void onBindViewHolder(View rootView, JSONObject json, int index) {
        SearchActivity.bindRow(this, rootView, json);
    }

    @Override
    public void onItemClick(View view, View rootView, int index) {
        SearchActivity.openRow(this, view, mAdapter, index);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void setDbData(Map dMap) {
        List<JSONObject> list = (List<JSONObject>) UtilMap.get(dMap, "list");

        if (mAdapter == null) {
            mAdapter = new CommonDapter(this, R.layout.view_bwl_type_item, R.id.show_type_line,
                    R.id.show_type_edit_line_del, R.id.show_type_edit_line_qx, R.id.show_type_context_line);
            mAdapter.setMyOnClickListener(this);
            mAdapter.setMyBindViewListener(this);
            date_show_list.setAdapter(mAdapter);
        }
        mAdapter.RefreshDataSet(list);
        mAdapter.notifyDataSetChanged();

        // A null or empty result shows the no-data text.
        if (list != null && list.size() > 0) {
            date_show_noData.setVisibility(View.GONE);
        } else {
            date_show_noData.setVisibility(View.VISIBLE);
        }
    }
}
