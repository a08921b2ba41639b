/*
 * Builds a row of chained text inputs, one per level, each with a drop-down of suggestions drawn
 * from a nested JSON configuration. init creates one column per level through addLine, which
 * registers that level's EditText, option ScrollView and option LinearLayout in three maps keyed
 * by level number. Typing in an input or focusing it calls showOptions, which uses getArray to
 * resolve that level's choices by following the texts of all earlier levels down the tree. When an
 * input loses focus, checkVal runs over every level and clears any text that no longer matches the
 * choices under its parent.
 */
package com.norvinix.collegeex.view;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.norvinix.common.util.MyLog;
import com.norvinix.common.util.UtilJson;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class MultiLevelInputView extends LinearLayout {
    /**
     * Configuration read throughout: the level count and per-level keys such as key_listN,
     * option_key_N, level_val_N, widthN and labelN.
     */
    private JSONObject dataJson = null;
    /**
     * The three maps are keyed by level number from 1 to level and are filled together in addLine;
     * a lookup for any other level returns null, and the callers' catch blocks absorb the
     * resulting exception.
     */
    private Map<Integer, ScrollView> scrollViewHashMap = new HashMap<>();
    private Map<Integer, LinearLayout> linearLayoutMap = new HashMap<>();
    private Map<Integer, EditText> editTextMap = new HashMap<>();

    public MultiLevelInputView(Context context, JSONObject json) {
        super(context);
        dataJson = json;
        init();
    }

    /**
     * Returns the input text for a level, or an empty string when that level has no input.
     */
    public String getText(int level) {
        try {
            EditText editText = editTextMap.get(level);
            return editText.getText().toString();
        } catch (Exception ex) {
            return "";
        }
    }

    public void setText(String val, int level) {
        try {
            EditText editText = editTextMap.get(level);
            editText.setText(val);
            // Setting the text fires the watcher, which reopens the option box, so the box is
            // hidden only after that call.
            ScrollView scrollView = scrollViewHashMap.get(level);
            scrollView.setVisibility(GONE);
        } catch (Exception ex) {
        }
    }

    private void scrollGone(int level) {
        try {
            ScrollView scrollView = scrollViewHashMap.get(level);
            scrollView.setVisibility(GONE);
        } catch (Exception ex) {
        }
    }

    /**
     * Validates levels from 1 upward against the JSON tree, with childJson descending one matched
     * object per level; empty inputs are skipped and leave childJson where it is.
     */
    public boolean checkVal() {
        boolean re = false;
        JSONObject childJson = dataJson;
        int level = UtilJson.getInt(dataJson, "level");
        for (int i = 1; i <= level; i++) {
            try {
                EditText editText = editTextMap.get(i);
                String txt = editText.getText().toString();
                if (txt.equals("")) {
                    continue;
                }
                String key_list = "key_list" + i;
                // The array name comes from the root config but is looked up in the current parent
                // object, so level 2 reads from the object matched at level 1.
                JSONArray jsonArray = UtilJson.getJSONArray(childJson, UtilJson.getString(dataJson, key_list));
                if (jsonArray == null || jsonArray.length() <= 0) {
                    editText.setText("");
                    editText.setHint("请重新选择!");
                    continue;
                }
                boolean isIn = false;
                for (int k = 0; k < jsonArray.length(); k++) {
                    Object obj = jsonArray.get(k);
                    if (obj instanceof JSONObject) {
                        JSONObject listJson = (JSONObject) obj;
                        String op_key = "option_key_" + i;
                        op_key = UtilJson.getString(dataJson, op_key);
                        String str = UtilJson.getString(listJson, op_key);
                        if (str.equals(txt)) {
                            isIn = true;
                            childJson = listJson;
                            break;
                        }
                    } else {
                        String str = (String) obj;
                        if (txt.equals(str)) {
                            isIn = true;
                            break;
                        }
                    }
                }
                if (!isIn) {
                    editText.setText("");
                    editText.setHint("请重新选择!");
                    // Clearing fires the text watcher, which opens this level's option box.
                    scrollGone(i);
                    // Dropping the parent stops deeper levels from being checked against the
                    // rejected branch's children.
                    childJson = null;
                }
            } catch (Exception ex) {
                MyLog.log("act.txt", "失去焦点检测:" + i + ",错误:" + ex.getMessage());
            }
        }

        return re;
    }

    /**
     * Finds the entry in jsonArray whose option_key_<level> field equals the text typed at that
     * level and returns its key_list<level+1> child array. It returns null when nothing matches,
     * when the array is null, or as soon as it meets a non-object entry. Example: if option_key_1
     * is "name" and key_list2 is "sub", level-1 text "A" with entry {name:"A", sub:[...]} yields
     * that sub array.
     */
    private JSONArray findObj(JSONArray jsonArray, int level) {
        JSONArray re = null;
        try {

            String txt = getText(level);
            for (int i = 0; i < jsonArray.length(); i++) {
                Object obj = jsonArray.get(i);
                if (obj instanceof JSONObject) {
                    JSONObject listJson = (JSONObject) obj;
                    String op_key = "option_key_" + level;
                    op_key = UtilJson.getString(dataJson, op_key);
                    String str = UtilJson.getString(listJson, op_key);
                    if (str.equals(txt)) {
                        re = listJson.getJSONArray(UtilJson.getString(dataJson, "key_list" + (level + 1)));
                        break;
                    }

                } else {
                    break;
                }
            }
        } catch (Exception ex) {

        }
        return re;
    }

    /**
     * Resolves the choices for a level by starting from the root key_list1 array and applying
     * findObj once per earlier level. Example: for level 3 it takes key_list1, then the child
     * array of the level-1 match, then the child array of the level-2 match; if any step fails the
     * result is null and the list stays empty.
     */
    private JSONArray getArray(int level) {
        try {
            if (level == 1) {
                return dataJson.getJSONArray(UtilJson.getString(dataJson, "key_list" + level));
            } else {
                JSONArray re = dataJson.getJSONArray(UtilJson.getString(dataJson, "key_list1"));
                for (int i = 2; i <= level; i++) {
                    re = findObj(re, i - 1);
                }
                return re;
            }
        } catch (Exception ex) {
            MyLog.log("act.txt", "获取:" + level + ">>错误:" + ex.getMessage());
            return null;
        }
    }

    /**
     * Rebuilds the level's option list with every choice that contains val but is not equal to it,
     * so an empty val lists all choices and an exact entry is left out; the box is hidden again
     * when no choice qualifies. Example: val "ab" over "abc", "ab", "xy" lists only "abc".
     */
    private void showOptions(String val, int level) {
        try {
            ScrollView scrollView = scrollViewHashMap.get(level);
            scrollView.setVisibility(VISIBLE);
            LinearLayout selectOptionLine = linearLayoutMap.get(level);
            selectOptionLine.removeAllViews();
            boolean isIn = false;
            JSONArray jsonArray = getArray(level);
            for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
                try {
                    Object obj = jsonArray.get(i);
                    String str;
                    if (obj instanceof JSONObject) {
                        JSONObject listJson = (JSONObject) obj;
                        String op_key = "option_key_" + level;
                        op_key = UtilJson.getString(dataJson, op_key);
                        str = UtilJson.getString(listJson, op_key);
                    } else {
                        str = (String) obj;
                    }
                    if (str.indexOf(val) >= 0 && !str.equals(val)) {
                        isIn = true;
                        TextView textView = new TextView(getContext());
                        textView.setPadding(0, 2, 0, 5);
                        textView.setText(str);
                        textView.setTextSize(18f);
                        // Colours alternate by the option's index in the source array, not by its
                        // position among the rows shown.
                        if (i % 2 == 0) {
                            textView.setBackgroundColor(Color.parseColor("#88F0E6B4"));
                        } else {
                            textView.setBackgroundColor(Color.parseColor("#88C7F3B6"));
                        }
                        textView.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {

                                    // Selecting an option goes through setText, which writes the
                                    // text and closes the box.
                                    MultiLevelInputView.this.setText(((TextView) v).getText().toString(), level);
                                } catch (Exception ex) {

                                }
                            }
                        });
                        selectOptionLine.addView(textView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        TextView lineTextView = new TextView(getContext());
                        lineTextView.setBackgroundColor(Color.BLACK);
                        selectOptionLine.addView(lineTextView, ViewGroup.LayoutParams.MATCH_PARENT, 2);
                    }
                } catch (Exception ex) {
                }
            }
            if (!isIn) {
                scrollView.setVisibility(GONE);
            }
        } catch (Exception ex) {
        }
    }

    private void addLine(LinearLayout linearLayout, final int level) {
        LinearLayout xLine = new LinearLayout(getContext());
        xLine.setOrientation(LinearLayout.VERTICAL);
        final EditText editText = new EditText(getContext());
        String name = "level_val_" + level;
        // The preset value is written before the watchers are attached, so it does not open the
        // option box.
        editText.setText(UtilJson.getString(dataJson, name));
        editText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    try {
                        showOptions(editText.getText().toString(), level);
                    } catch (Exception ex) {

                    }
                } else {
                    // Leaving any input revalidates every level, not only this one.
                    checkVal();
                    scrollGone(level);
                }
            }
        });
        editText.setTextSize(18f);
        editText.setTextColor(Color.BLACK);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                try {
                    showOptions(editable.toString(), level);
                } catch (Exception ex) {
                }
            }
        });
        editTextMap.put(level, editText);
        name = "width" + level;
        // The input width comes from the widthN config value.
        xLine.addView(editText, UtilJson.getInt(dataJson, name), ViewGroup.LayoutParams.WRAP_CONTENT);
        ScrollView scrollView = new ScrollView(getContext());
        scrollViewHashMap.put(level, scrollView);
        LinearLayout selectOptionLine = new LinearLayout(getContext());
        selectOptionLine.setOrientation(LinearLayout.VERTICAL);
        selectOptionLine.setPadding(15, 5, 15, 5);
        linearLayoutMap.put(level, selectOptionLine);
        scrollView.addView(selectOptionLine, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        scrollView.setVisibility(GONE);
        // The option box has a fixed height of 300 pixels and sits under its input.
        xLine.addView(scrollView, ViewGroup.LayoutParams.MATCH_PARENT, 300);
        linearLayout.addView(xLine, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Builds the layout once from dataJson: for each level, the input column followed by its
     * label, all in one horizontally scrollable row.
     */
    public void init() {
        HorizontalScrollView horizontalScrollView = new HorizontalScrollView(getContext());
        LinearLayout xLine = new LinearLayout(getContext());
        xLine.setOrientation(LinearLayout.HORIZONTAL);
        int level = UtilJson.getInt(dataJson, "level");
        for (int i = 1; i <= level; i++) {
            addLine(xLine, i);
            TextView textView = new TextView(getContext());
            String name = "label" + i;
            textView.setText(UtilJson.getString(dataJson, name));
            textView.setTextSize(18f);
            xLine.addView(textView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        horizontalScrollView.addView(xLine, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        addView(horizontalScrollView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }


}
