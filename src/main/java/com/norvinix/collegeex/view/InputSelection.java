/*
 * A text field with a list of suggestions drawn from a JSON array of objects with a name field.
 * Typing in the field or focusing it calls showOptions, which rebuilds the 300 px suggestion list
 * from every name that contains the current text, skipping an exact match. Tapping a suggestion
 * goes through setText, which fills the field and hides the list. When no name contains the text,
 * showAddTip can add an underlined link that passes the typed text to the AddListener. Without an
 * option array no suggestions appear.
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

import com.norvinix.common.util.UtilJson;

import org.json.JSONArray;

/**
 * 提供输入如入要选择那个名称的控件
 * 
 */
public class InputSelection extends LinearLayout implements TextWatcher {
	// 选项数组，每项取 name 字段显示
	private JSONArray optionArray;
	private EditText myEditText = null;
	private ScrollView scrollView = null;
	/**
	 * Holds the suggestion rows; showOptions clears and refills it on every call.
	 */
	private LinearLayout selectOptionLine = null;
	private AddListener addListener;
	/**
	 * Label of the add link; the link appears only when this is non-empty and a listener is set.
	 */
	private String addRemark;

	public InputSelection(Context context) {
		super(context);
		init();
	}

	public void setAddListener(String addRemark, AddListener addListener) {
		this.addRemark = addRemark;
		this.addListener = addListener;
	}

	public void setOptionArray(JSONArray optionArray) {
		this.optionArray = optionArray;
	}

	private void init() {
		LinearLayout linearLayout = new LinearLayout(this.getContext());
		linearLayout.setOrientation(LinearLayout.VERTICAL);

		//输入内容控件
		myEditText = new EditText(this.getContext());
		myEditText.addTextChangedListener(this);
		myEditText.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					// On focus the list is shown even for empty text, and since every name
					// contains the empty string, all options are listed.
					showOptions(myEditText.getText().toString());
				}
			}
		});
		linearLayout.addView(myEditText, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);

		//建议提示部分
		scrollView = new ScrollView(this.getContext());
		selectOptionLine = new LinearLayout(this.getContext());
		selectOptionLine.setOrientation(LinearLayout.VERTICAL);
		selectOptionLine.setPadding(25, 5, 15, 5);
		scrollView.addView(selectOptionLine, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		scrollView.setVisibility(View.GONE);
		linearLayout.addView(scrollView, LayoutParams.MATCH_PARENT, 300);

		this.addView(linearLayout, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
	}

	public String getText() {
		return myEditText.getText().toString();
	}

	public void setText(String text) {
		try {
			myEditText.setText(text);
			myEditText.setSelection(text.length());
			// The list is hidden after the text is set because setText fires afterTextChanged,
			// which makes the list visible again.
			scrollView.setVisibility(View.GONE);
		} catch (Exception e) {
		}
	}

	public void setTextColor(int color) {
		myEditText.setTextColor(color);
	}
	public void setHit(String hit){
		myEditText.setHint(hit);
	}
	public void setTextSize(int size) {
		myEditText.setTextSize(size);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		// nothing
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// nothing
	}

	@Override
	public void afterTextChanged(Editable s) {
		showOptions(s.toString());
	}

	/**
	 * 显示输入提示
	 * 
	 * @param value 当前输入内容
	 */
	private void showOptions(String value) {
		scrollView.setVisibility(View.VISIBLE);
		selectOptionLine.removeAllViews();
		boolean isIn = false;
		for (int i = 0; optionArray != null && i < optionArray.length(); i++) {
			try {
				// Matching is a plain substring test, e.g. typing ab matches ab and cab. An exact
				// match such as ab counts as found but is not listed, so the add link is not
				// offered for it.
				if(UtilJson.getString(optionArray.getJSONObject(i), "name").indexOf(value)>=0){
					isIn = true;
					String option = UtilJson.getString(optionArray.getJSONObject(i), "name");
					if(!option.equals(value)){
						TextView textView = new TextView(this.getContext());
						textView.setPadding(0, 2, 0, 5);
						textView.setText(option);
						textView.setTextSize(18);
						// Stripe colour follows the array index, not the on-screen row, so skipped
						// entries can leave two neighbouring rows the same colour.
						if (i % 2 == 0) {
							textView.setBackgroundColor(Color.parseColor("#88F0E6B4"));
						} else {
							textView.setBackgroundColor(Color.parseColor("#88C7F3B6"));
						}
						textView.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								try {
									setText(((TextView) v).getText().toString());
								} catch (Exception e) {
								}
							}
						});
						selectOptionLine.addView(textView, LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
						TextView lineTextView = new TextView(this.getContext());
						lineTextView.setBackgroundColor(Color.BLACK);
						selectOptionLine.addView(lineTextView,
								LayoutParams.MATCH_PARENT, 2);
					}
				}
			} catch (Exception e) {
			}
		}
		if (!isIn) {
			showAddTip();
		}
	}

	/**
	 * 提供一不新增选项提示
	 */
	private void showAddTip() {
		if (addListener == null)
			return;
		if (addRemark != null && !addRemark.equals("")) {
			try {
				
				// No add link is shown for an empty field.
				if(myEditText.getText().toString().length()<=0){
					return;
				}
				LinearLayout tipLine = new LinearLayout(this
						.getContext());
				tipLine.setGravity(Gravity.RIGHT);
				TextView addTextView = new TextView(this.getContext());
				addTextView.setText(addRemark);
				addTextView.setTextSize(20f);
				addTextView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
				addTextView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Passes the typed text to the listener and clears the list, while the
						// list area itself stays visible.
						addListener.addOnClick(myEditText.getText().toString());
						selectOptionLine.removeAllViews();
					}
				});
				tipLine.addView(addTextView,
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				selectOptionLine.addView(tipLine,
						LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			} catch (Exception e) {
			}
		}
	}

	/**
	 * 增加提示事件
	 */
	public interface AddListener {
		/**
		 * Called with the text in the field when the add link is tapped.
		 */
		public void addOnClick(String value);
	}

}
