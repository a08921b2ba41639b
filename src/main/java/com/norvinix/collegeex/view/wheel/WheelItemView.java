/*
 * Wraps one WheelView and keeps the WheelItemBean array beside it: setItems turns the beans into
 * label strings for the wheel, and getSelectWheelItem maps the wheel's selected index back to the
 * bean at that position. The other methods pass styling, the selection listener and the scrolling
 * state straight to the wheel.
 */
package com.norvinix.collegeex.view.wheel;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * One column of ColumnWheelDialog: a {@link WheelView} showing the labels of an array of
 * WheelItemBean.
 */
public class WheelItemView extends FrameLayout {
    private final WheelView wheelView;
    /**
     * Kept so the wheel's selected index can be turned back into a bean; it stays in the same
     * order as the labels.
     */
    private WheelItemBean[] items;

    public WheelItemView(Context context) {
        super(context);
        wheelView = new WheelView(context);
        addView(wheelView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * A null array shows no rows.
     */
    public void setItems(WheelItemBean[] items, int selectedIndex) {
        this.items = items;
        String[] labels = null;
        if (items != null) {
            labels = new String[items.length];
            for (int i = 0; i < items.length; i++) {
                // A null bean gets an empty label, so label positions still match bean indices.
                labels[i] = items[i] == null ? "" : items[i].getLabel();
            }
        }
        wheelView.setItems(labels, selectedIndex);
    }

    /**
     * Null when the column has no items.
     */
    public WheelItemBean getSelectWheelItem() {
        if (items == null || items.length == 0) {
            return null;
        }
        return items[wheelView.getSelectedIndex()];
    }

    public void setTextSize(float textSize) {
        wheelView.setTextSize(textSize);
    }

    public void setItemVerticalSpace(int itemVerticalSpace) {
        wheelView.setItemVerticalSpace(itemVerticalSpace);
    }

    public void setOnSelectedListener(WheelView.OnSelectedListener onSelectedListener) {
        wheelView.setOnSelectedListener(onSelectedListener);
    }

    public boolean isScrolling() {
        return wheelView.isScrolling();
    }
}
