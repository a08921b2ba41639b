/*
 * Builds a bottom-anchored picker of cascading wheel columns and reports the selected item of each
 * column to the cancel and OK callbacks. The fluent setters only store values in fields. onCreate,
 * run once when the dialog is first shown, removes the window title and background and calls
 * initView, which reads those fields to build a header of texts and one equally wide column per
 * level. Each column's selection listener refills the column to its right through setDatas.
 * getSelectWheelItem and isScrolling walk the column map by index, so its keys must run from 0
 * without gaps.
 */
package com.norvinix.collegeex.view.wheel;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvinix.collegeex.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Bottom-anchored dialog that shows `level` side-by-side wheel columns; each column after the first
 * lists the children of the item selected in the column to its left.
 */
public class ColumnWheelDialog extends Dialog {
    /**
     * Run by the cancel text before dismissing; when null, cancel only dismisses.
     */
    private OnClickCallBack cancelCallBack = null;

    /**
     * Run by the OK text before dismissing; when set, taps are ignored while any shown column
     * scrolls.
     */
    private OnClickCallBack okCallBack = null;

    private String tvTitle;
    private String tvCancel;
    private String tvOK;
    private int level = 0;
    /**
     * Column index to its view, filled in order 0..level-1 by initView; empty until onCreate, so
     * the public readers see no columns before the first show.
     */
    private Map<Integer, WheelItemView> wheelItemViewMap = new HashMap<>();
    /**
     * The nth label preselects the item with that label in column n; see getInitIndex.
     */
    private String[] initLabelVal = null;
    private boolean isViewInitialized = false;
    /**
     * Applied only when above 0, and only to columns built in initView, so it has effect only if
     * set before the first show.
     */
    private float textSize;
    private int itemVerticalSpace;
    /**
     * Items of column 0; each deeper column takes its items from the selection to its left.
     */
    private WheelItemBean[] fWheelItems = null;

    private ColumnWheelDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    public ColumnWheelDialog(@NonNull Context context) {
        this(context, R.style.WheelDialog);
    }

    /**
     * level is the number of columns to build; values of 0 or less build only the header. Must be
     * called before the dialog is first shown, since initView reads it once in onCreate.
     */
    public ColumnWheelDialog setData(int level, WheelItemBean[] wheelItems) {
        this.level = level;
        fWheelItems = wheelItems;
        return this;
    }

    /**
     * Labels are matched one per column from the left; fewer labels than columns leave the rest at
     * index 0.
     */
    public ColumnWheelDialog setInitLabel(String... strings) {
        initLabelVal = strings;
        return this;
    }

    public ColumnWheelDialog setTitle(String title) {
        this.tvTitle = title;
        return this;
    }

    public ColumnWheelDialog setTextSize(float textSize) {
        this.textSize = textSize;
        return this;
    }

    public ColumnWheelDialog setCancelButton(String cancel, OnClickCallBack onClickCallBack) {
        this.tvCancel = cancel;
        this.cancelCallBack = onClickCallBack;
        return this;
    }

    public ColumnWheelDialog setOKButton(String ok, OnClickCallBack onClickCallBack) {
        this.tvOK = ok;
        this.okCallBack = onClickCallBack;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (getWindow() != null) {
            getWindow().setGravity(Gravity.BOTTOM);
            getWindow().setBackgroundDrawable(null);
            getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);
        }
        initView();
    }

    /**
     * One entry per column, left to right. A column hidden by updateShowPicker still adds whatever
     * its view reports, because hiding does not clear its items.
     */
    public List<WheelItemBean> getSelectWheelItem() {
        List<WheelItemBean> list = new ArrayList<>();
        for (int i = 0; i < wheelItemViewMap.size(); i++) {
            WheelItemView wheelItemView = wheelItemViewMap.get(i);
            WheelItemBean wheelItem = wheelItemView.getSelectWheelItem();
            list.add(wheelItem);
        }
        return list;
    }

    /**
     * 添加文字
     */
    private void addText(@NonNull ViewGroup v, String text, int gravity, int color, @Nullable View.OnClickListener onClickListener) {
        // Gravity places the text inside the header FrameLayout: cancel left, OK right, title
        // centered.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = gravity;
        TextView textView = new TextView(v.getContext());
        textView.setText(text);
        textView.setTextColor(color);
        // Header text is fixed at 18 sp; the textSize field affects only the columns.
        textView.setTextSize(18);
        textView.setPadding(12, 8, 12, 8);
        if (onClickListener != null) {
            textView.setOnClickListener(onClickListener);
        }
        v.addView(textView, params);
    }

    /**
     * Returns the index of the first item whose label equals the column's init label, else 0. Any
     * exception (no labels set, a column beyond the label array, a null label string, null items)
     * is swallowed and gives 0. Example: labels {"A","B"}, column 1 items [C,B] gives 1; column 2
     * gives 0.
     */
    private int getInitIndex(int column, WheelItemBean[] wheelItems) {
        try {
            String initLabelStr = initLabelVal[column];
            for (int i = 0; i < wheelItems.length; i++) {
                if (initLabelStr.equals(wheelItems[i].getLabel())) {
                    return i;
                }
            }
        } catch (Exception ignore) {
        }
        return 0;
    }

    /**
     * 初始化View
     */
    private void initView() {
        isViewInitialized = true;
        LinearLayout rootView = new LinearLayout(getContext());
        rootView.setBackgroundColor(Color.WHITE);
        rootView.setOrientation(LinearLayout.VERTICAL);
        //标题栏
        FrameLayout header = new FrameLayout(getContext());
        header.setBackgroundColor(Color.parseColor("#F5F5F5"));
        rootView.addView(header, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        //按钮取消
        addText(header, tvCancel, Gravity.LEFT, Color.RED, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel passes the current selection as well, but unlike OK it does not wait for
                // scrolling to stop.
                if (cancelCallBack == null) {
                    dismiss();
                } else {
                    cancelCallBack.callBack(view, getSelectWheelItem());
                    dismiss();
                }
            }
        });
        //按钮确认
        addText(header, tvOK, Gravity.RIGHT, Color.parseColor("#7CCD7C"), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (okCallBack == null) {
                    dismiss();
                } else {
                    // The tap is dropped and the dialog stays open, so the callback is not given a
                    // selection from a column still in motion.
                    if (isScrolling()) {
                        return;
                    }
                    okCallBack.callBack(v, getSelectWheelItem());
                    dismiss();
                }
            }
        });
        //标题文字
        addText(header, tvTitle, Gravity.CENTER, Color.BLACK, null);
        LinearLayout contentLine = new LinearLayout(getContext());
        rootView.addView(contentLine, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        setContentView(rootView);
        // Columns must be built left to right: column i reads column i-1 from the map, which is
        // filled at the end of each pass.
        for (int i = 0; i < level; i++) {
            WheelItemView itemView = new WheelItemView(contentLine.getContext());
            if (i == 0) {
                itemView.setItems(fWheelItems, getInitIndex(i, fWheelItems));
            } else {
                WheelItemBean wheelItem = wheelItemViewMap.get(i - 1).getSelectWheelItem();
                // With no selection on the left the column is still added and registered, just
                // without items.
                if (wheelItem != null) {
                    itemView.setItems(wheelItem.getWheelItems(), getInitIndex(i, wheelItem.getWheelItems()));
                }
            }
            // Width 0 with weight 1 gives each visible column an equal share, e.g. three columns
            // take one third each.
            contentLine.addView(itemView, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            if (textSize > 0) {
                itemView.setTextSize(textSize);
            }
            if (itemVerticalSpace > 0) {
                itemView.setItemVerticalSpace(itemVerticalSpace);
            }
            // The column to the right of this one; for the last column it equals level, which
            // setDatas ignores.
            final int nextId = i + 1;
            itemView.setOnSelectedListener(new WheelView.OnSelectedListener() {
                @Override
                public void onSelected(Context context, int selectedIndex) {
                    // The next column gets the children of the item selected in the column that
                    // fired; only the next column is refreshed, not the ones after it.
                    WheelItemBean selected = wheelItemViewMap.get(nextId - 1).getSelectWheelItem();
                    if (selected != null) {
                        setDatas(nextId, selected.getWheelItems());
                    }
                }
            });
            wheelItemViewMap.put(i, itemView);
        }
    }

    @Override
    public void show() {
        // Width is set to fill the screen and height to wrap the content each time the dialog is
        // shown.
        super.show();
        if (getWindow() != null) {
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    public void setItemVerticalSpace(int itemVerticalSpace) {
        this.itemVerticalSpace = itemVerticalSpace;
    }

    /**
     * index is the column position; any index not below the column count is ignored, as is every
     * call before onCreate.
     */
    public void setDatas(int index, WheelItemBean[] wheelItems) {
        if (index < wheelItemViewMap.size()) {
            updateShowPicker(wheelItemViewMap.get(index), wheelItems);
        }
    }

    private boolean isScrolling() {
        // With level of 0 there is no column, so nothing is scrolling.
        boolean reBool = false;
        for (int i = 0; i < wheelItemViewMap.size(); i++) {
            // Short-circuits, so columns after the first scrolling one are not queried.
            reBool = reBool || isScrolling(wheelItemViewMap.get(i));
        }
        return reBool;
    }

    private void updateShowPicker(WheelItemView wheelItemView, WheelItemBean[] items) {
        // Null or empty items hide the column with GONE, letting the other columns share its
        // width, and leave its old items in place. Otherwise the selection resets to index 0; init
        // labels are not applied here.
        boolean hide = items == null || items.length == 0;
        wheelItemView.setVisibility(hide ? View.GONE : View.VISIBLE);
        if (!hide) {
            wheelItemView.setItems(items, 0);
        }
    }


    /**
     * Only a shown column counts, so a hidden one never blocks OK.
     */
    private boolean isScrolling(WheelItemView view) {
        return view.isShown() && view.isScrolling();
    }


    /**
     * Gets the tapped text view and the list from getSelectWheelItem.
     */
    public interface OnClickCallBack {
        void callBack(View v, List<WheelItemBean> WheelItemBeans);
    }
}
