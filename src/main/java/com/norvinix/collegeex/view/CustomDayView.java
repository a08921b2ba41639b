/*
 * Renders one day cell for the com.ldf.calendar widget. The constructor looks up the cell's child
 * views from the layout resource. Each refreshContent then applies, in order, the date label and
 * today background, the selection colours and the event marker dots, before handing over to the
 * superclass. copy returns a fresh cell built from the same context and layout resource.
 */
package com.norvinix.collegeex.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ldf.calendar.Utils;
import com.ldf.calendar.component.State;
import com.ldf.calendar.interf.IDayRenderer;
import com.ldf.calendar.model.CalendarDate;
import com.ldf.calendar.view.DayView;
import com.norvinix.collegeex.R;
import com.norvinix.common.util.UtilMap;

/**
 * Only a (Context, int) constructor exists, so cells are built in code, as copy does, rather than
 * inflated from XML; the annotation silences lint about that.
 */
@SuppressLint("ViewConstructor")
public class CustomDayView extends DayView {
    /**
     * Set once at construction; renderToday and renderMarker compare each cell's date with it.
     */
    private final CalendarDate today;

    private TextView dateTv;
    private LinearLayout markerLine;
    private ImageView marker1;
    private ImageView marker2;
    private ImageView marker3;
    private View selectedBackground;
    private View todayBackground;

    public CustomDayView(Context context, int layoutResource) {
        super(context, layoutResource);

        today = new CalendarDate();
        dateTv = (TextView) findViewById(R.id.date);
        markerLine = (LinearLayout) findViewById(R.id.maker_line);
        marker1 = (ImageView) findViewById(R.id.maker1);
        marker2 = (ImageView) findViewById(R.id.maker2);
        marker3 = (ImageView) findViewById(R.id.maker3);
        selectedBackground = findViewById(R.id.selected_background);
        todayBackground = findViewById(R.id.today_background);
    }

    @Override
    public void refreshContent() {

        renderToday(day.getDate());
        renderSelect(day.getState());
        renderMarker(day.getDate(), day.getState());

        super.refreshContent();
    }

    private void renderMarker(CalendarDate date, State state) {
        // Marks are looked up by the date's string form; a date with no entry hides the whole
        // marker line.
        if(Utils.loadMarkData().containsKey(date.toString())){
			// Selected and today cells show no markers even when marked.
			if (state == State.SELECT || date.toString().equals(today.toString())) {
                markerLine.setVisibility(View.GONE);
            } else {
            	markerLine.setVisibility(View.VISIBLE);
                // All three dots are reset on every refresh, then one dot is shown per count up to
                // three. For example, a count of 2 shows the first two, 0 shows none, and 5 still
                // shows three.
                marker1.setVisibility(View.INVISIBLE);
                marker2.setVisibility(View.INVISIBLE);
                marker3.setVisibility(View.INVISIBLE);
                int count = UtilMap.getInt(Utils.loadMarkData(), date.toString(), 0);
                if(count>=1){
                	marker1.setVisibility(View.VISIBLE);
                }
                if(count>=2){
                	marker2.setVisibility(View.VISIBLE);
                }
                if(count>=3){
                	marker3.setVisibility(View.VISIBLE);
                }
            }
        }
        else{
    		markerLine.setVisibility(View.GONE);
        }
    }

    private void renderSelect(State state) {
        if (state == State.SELECT) {
            selectedBackground.setVisibility(View.VISIBLE);
            dateTv.setTextColor(Color.WHITE);
        } else if (state == State.NEXT_MONTH || state == State.PAST_MONTH) {
            // Days of the neighbouring months get no selection background and greyed text.
            selectedBackground.setVisibility(View.GONE);
            dateTv.setTextColor(Color.parseColor("#d5d5d5"));
        } else {
            selectedBackground.setVisibility(View.GONE);
            dateTv.setTextColor(Color.parseColor("#111111"));
        }
    }

    private void renderToday(CalendarDate date) {
        // A null date leaves the label and today background as they were.
        if (date != null) {
            if (date.equals(today)) {
                dateTv.setText("今天");
                todayBackground.setVisibility(View.VISIBLE);
            } else {
                dateTv.setText(date.day + "");
                todayBackground.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public IDayRenderer copy() {
        return new CustomDayView(context, layoutResource);
    }
}
