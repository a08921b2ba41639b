/*
 * Provides a single text input with a drop-down of suggestions filtered from a caller-supplied
 * string list. init builds the EditText above a hidden ScrollView of option rows. The view is
 * itself the EditText's TextWatcher, so every edit and every gain of focus calls showOptions to
 * rebuild the rows. Tapping a row writes it back through setText and hides the box. When no option
 * contains the typed text, showAddTip may offer an underlined prompt that passes the text to the
 * listener set by setAddListener.
 */
package com.norvinix.collegeex.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.List;

public class MyInputSelection extends LinearLayout implements TextWatcher {
    private ScrollView scrollView = null;
    /**
     * Height of the option box in pixels; 0 leaves the box wrapping its content.
     */
    private int scrollHight = 0;
    private LinearLayout selectOptionLine = null;
    private EditText myEditText = null;
    private List<String> optionList;
    private InputSelection.AddListener addListener;
    private String addRemark;

    public MyInputSelection(Context context) {
        super(context);
        init();
    }
    public void setScrollHight(int hight){
        scrollHight=hight;
        // init() has already laid out the option box, so apply the height to it here
        if (scrollView != null && scrollHight > 0 && scrollView.getLayoutParams() != null) {
            scrollView.getLayoutParams().height = scrollHight;
            scrollView.requestLayout();
        }
    }

    public void setAddListener(String tip,InputSelection.AddListener listener) {
        addRemark=tip;
        addListener = listener;
    }

    /**
     * The list is read on the next showOptions call; entries that are not strings are skipped
     * there by the per-row catch.
     */
    public void setOptionList(List list) {
        this.optionList = list;
    }

    private void init() {
        //添加编辑框和滚动选项框
        LinearLayout xLine = new LinearLayout(getContext());
        xLine.setOrientation(LinearLayout.VERTICAL);

        myEditText = new EditText(getContext());
        myEditText.addTextChangedListener(this);
        myEditText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    showOptions(myEditText.getText().toString());
                }
            }
        });
        xLine.addView(myEditText, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        scrollView = new ScrollView(getContext());
        selectOptionLine = new LinearLayout(getContext());
        selectOptionLine.setOrientation(LinearLayout.VERTICAL);
        selectOptionLine.setPadding(15, 5, 15, 5);
        scrollView.addView(selectOptionLine, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        scrollView.setVisibility(GONE);
        // During construction scrollHight is still 0, so the box is added with wrap-content
        // height, and later heights come through setScrollHight.
        if(scrollHight>0){
            xLine.addView(scrollView, LayoutParams.MATCH_PARENT, scrollHight);
        }else {
            xLine.addView(scrollView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        }

        addView(xLine, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    public String getText() {
        return myEditText.getText().toString();
    }

    /**
     * Writing the text fires afterTextChanged, which reopens the box, so the box is hidden after
     * that call and the cursor is moved to the end.
     */
    public void setText(String val) {
        try {
            myEditText.setText(val);
            myEditText.setSelection(val.length());
            scrollView.setVisibility(GONE);
        } catch (Exception ex) {

        }
    }

    public void setTextColor(int color) {
        myEditText.setTextColor(color);
    }

    public void setHit(String str) {
        myEditText.setHint(str);
    }

    public void setTextSize(int txtSize) {
        myEditText.setTextSize(txtSize);
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        showOptions(editable.toString());
    }

    /**
     * Lists each option that contains val, except val itself; an exact option still counts as
     * found and so suppresses the add tip. Example: val "ab" over "abc" and "ab" shows only "abc"
     * and no tip, while val "q" shows nothing and tries the tip.
     */
    private void showOptions(String val) {
        scrollView.setVisibility(VISIBLE);
        selectOptionLine.removeAllViews();
        boolean isIn = false;
        for (int i = 0; optionList != null && i < optionList.size(); i++) {
            try {
                String str = optionList.get(i);
                if (str.indexOf(val) >= 0) {
                    isIn = true;
                    if (!str.equals(val)) {
                        TextView textView = new TextView(getContext());
                        textView.setPadding(0, 2, 0, 5);
                        textView.setText(str);
                        textView.setTextSize(18f);
                        if (i % 2 == 0) {
                            textView.setBackgroundColor(Color.parseColor("#88F0E6B4"));
                        } else {
                            textView.setBackgroundColor(Color.parseColor("#88C7F3B6"));
                        }
                        textView.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    MyInputSelection.this.setText(((TextView) v).getText().toString());
                                } catch (Exception ex) {

                                }
                            }
                        });
                        selectOptionLine.addView(textView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                        TextView lineTextView = new TextView(getContext());
                        lineTextView.setBackgroundColor(Color.BLACK);
                        selectOptionLine.addView(lineTextView, LayoutParams.MATCH_PARENT, 2);
                    }
                }
            } catch (Exception ex) {
            }
        }
        if (!isIn) {
            showAddTip();
        }
    }

    /**
     * Adds the tip only when a listener is set, the tip text is non-empty and the input is
     * non-empty.
     */
    private void showAddTip() {
        if(null==addListener){
            return;
        }
        if (addRemark == null || addRemark.equals("")) {
            return;
        }
        //添加提示条
        try {
            if (myEditText.getText().toString().length() <= 0) {
                return;
            }

            LinearLayout ll = new LinearLayout(getContext());
            ll.setGravity(Gravity.RIGHT);
            TextView addTip = new TextView(getContext());
            addTip.setText(addRemark);
            addTip.setTextSize(20f);
            addTip.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            addTip.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    addListener.addOnClick(myEditText.getText().toString());
                    // Clears the rows after the callback, which leaves the box visible but empty.
                    selectOptionLine.removeAllViews();
                }
            });
            ll.addView(addTip, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            selectOptionLine.addView(ll, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        } catch (Exception ex) {

        }
    }

    /**
     * Single-method callback that receives a text value.
     */
    public static interface AddListener {
        public void addOnClick(String val);
    }

}
