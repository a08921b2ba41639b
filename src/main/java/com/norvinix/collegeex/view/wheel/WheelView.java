package com.norvinix.collegeex.view.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * A vertical wheel of text rows, five rows high, with the selected row in the middle between two
 * divider lines. Tapping a row selects it; a drag or fling selects the row that ends up in the
 * middle once the scrolling stops. The listener is told about every change of selection made by
 * the user.
 */
public class WheelView extends ScrollView {
    /** Rows visible at once; the selected one is the middle one. */
    private static final int VISIBLE_ROWS = 5;
    /** Rows above (and below) the middle one. */
    private static final int SIDE_ROWS = VISIBLE_ROWS / 2;
    /** How often the scroll position is checked while it settles. */
    private static final int SETTLE_CHECK_MS = 60;
    private static final int COLOR_SELECTED = Color.parseColor("#333333");
    private static final int COLOR_NORMAL = Color.parseColor("#AAAAAA");

    private final LinearLayout content;
    private final Paint dividerPaint = new Paint();
    private String[] labels = new String[0];
    private int selectedIndex = 0;
    private float textSize = 16;
    private int itemVerticalSpace;
    private int rowHeight;
    private OnSelectedListener onSelectedListener;

    private boolean touching = false;
    private boolean dragged = false;
    private boolean settling = false;
    private int lastScrollY;
    private final Runnable settleCheck = new Runnable() {
        @Override
        public void run() {
            if (getScrollY() != lastScrollY) {
                lastScrollY = getScrollY();
                postDelayed(this, SETTLE_CHECK_MS);
                return;
            }
            settling = false;
            if (dragged) {
                dragged = false;
                select(nearestIndex());
            }
        }
    };

    public WheelView(Context context) {
        super(context);
        setVerticalScrollBarEnabled(false);
        setOverScrollMode(OVER_SCROLL_NEVER);
        float density = getResources().getDisplayMetrics().density;
        itemVerticalSpace = (int) (12 * density);
        dividerPaint.setColor(Color.parseColor("#DDDDDD"));
        dividerPaint.setStrokeWidth(Math.max(1f, density));
        content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        addView(content, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        applyRowStyle();
    }

    /**
     * Replaces the rows. A null array gives an empty wheel; the index is clamped to the rows.
     */
    public void setItems(String[] items, int selectedIndex) {
        labels = items == null ? new String[0] : items;
        content.removeAllViews();
        for (int i = 0; i < labels.length; i++) {
            TextView row = new TextView(getContext());
            row.setText(labels[i]);
            row.setGravity(Gravity.CENTER);
            row.setSingleLine(true);
            final int index = i;
            row.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    select(index);
                }
            });
            content.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        applyRowStyle();
        this.selectedIndex = labels.length == 0 ? 0 : Math.max(0, Math.min(labels.length - 1, selectedIndex));
        updateRowColors();
        scrollTo(0, this.selectedIndex * rowHeight);
    }

    /**
     * 0 when the wheel is empty.
     */
    public int getSelectedIndex() {
        return selectedIndex;
    }

    /**
     * Text size of the rows in sp.
     */
    public void setTextSize(float textSize) {
        this.textSize = textSize;
        applyRowStyle();
    }

    /**
     * Extra height of each row in px, split above and below its text.
     */
    public void setItemVerticalSpace(int itemVerticalSpace) {
        this.itemVerticalSpace = itemVerticalSpace;
        applyRowStyle();
    }

    public void setOnSelectedListener(OnSelectedListener onSelectedListener) {
        this.onSelectedListener = onSelectedListener;
    }

    /**
     * True while a finger is down or the wheel is still moving after one.
     */
    public boolean isScrolling() {
        return touching || settling;
    }

    /**
     * Selects a row, brings it to the middle and tells the listener if the selection changed.
     */
    private void select(int index) {
        if (index < 0 || index >= labels.length) {
            return;
        }
        boolean changed = index != selectedIndex;
        selectedIndex = index;
        updateRowColors();
        smoothScrollTo(0, index * rowHeight);
        if (changed && onSelectedListener != null) {
            onSelectedListener.onSelected(getContext(), index);
        }
    }

    /**
     * The row whose centre is nearest the middle of the wheel.
     */
    private int nearestIndex() {
        if (rowHeight <= 0 || labels.length == 0) {
            return selectedIndex;
        }
        int index = Math.round(getScrollY() / (float) rowHeight);
        return Math.max(0, Math.min(labels.length - 1, index));
    }

    /**
     * Every row gets the same fixed height from the text size and the vertical space; blank
     * padding of SIDE_ROWS rows above and below lets the first and last rows reach the middle.
     */
    private void applyRowStyle() {
        Paint measure = new Paint();
        measure.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSize, getResources().getDisplayMetrics()));
        rowHeight = (int) Math.ceil(measure.getFontSpacing()) + itemVerticalSpace;
        for (int i = 0; i < content.getChildCount(); i++) {
            TextView row = (TextView) content.getChildAt(i);
            row.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
            row.setHeight(rowHeight);
        }
        content.setPadding(0, SIDE_ROWS * rowHeight, 0, SIDE_ROWS * rowHeight);
        requestLayout();
    }

    private void updateRowColors() {
        for (int i = 0; i < content.getChildCount(); i++) {
            ((TextView) content.getChildAt(i)).setTextColor(i == selectedIndex ? COLOR_SELECTED : COLOR_NORMAL);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(VISIBLE_ROWS * rowHeight, MeasureSpec.EXACTLY));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Scrolling before the first layout is cut short, so the selection is re-applied here.
        if (!isScrolling()) {
            scrollTo(0, selectedIndex * rowHeight);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                removeCallbacks(settleCheck);
                touching = true;
                dragged = false;
                settling = false;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touching = false;
                // Wait for a fling to stop before picking the middle row.
                settling = true;
                lastScrollY = getScrollY();
                postDelayed(settleCheck, SETTLE_CHECK_MS);
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Only a scroll moved by the finger picks a new row; taps scroll on their own.
        if (touching) {
            dragged = true;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(settleCheck);
        touching = false;
        settling = false;
        dragged = false;
        super.onDetachedFromWindow();
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        if (labels.length > 0) {
            // Dividers above and below the middle row, fixed on screen while the rows scroll.
            float top = getScrollY() + SIDE_ROWS * rowHeight;
            canvas.drawLine(0, top, getWidth(), top, dividerPaint);
            canvas.drawLine(0, top + rowHeight, getWidth(), top + rowHeight, dividerPaint);
        }
    }

    public interface OnSelectedListener {
        void onSelected(Context context, int selectedIndex);
    }
}
