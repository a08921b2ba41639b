/*
 * Static helpers that build parts of an Android exam screen and keep answers in the exam bean from
 * MyData.get().getMyLeanExamBean(). addOptionText lays out one row per choice, and its click
 * listeners call foreachRadioButton, which walks the option layout, sets checked states and writes
 * the chosen tags into that bean. addShowAnswer reads the bean's answer map to draw a coloured
 * result grid. The colour helpers and addYueDuTitle only style or build views. The four
 * view-building methods catch and ignore any exception, which can leave a layout partly built.
 */
package com.norvinix.collegeex.util;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.norvinix.collegeex.db.MyData;
import com.norvinix.common.util.UtilMap;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 工具类
 */
public class MyUtil {
	/**
	 * 根据序号计算大题颜色
	 */
	public static int getMyDtWtColor(int index) {
		// Even indexes give black and odd ones gray; a negative odd index leaves -1, not 0, so it
		// is gray too.
		if(index%2==0) return Color.BLACK;
		return Color.GRAY;
	}
	public static int getMyColor(int index) {
		// Cycles by index modulo 4, e.g. 6 % 4 = 2 gives blue.
		if(index%4==0) return Color.GREEN;
		else if(index%4==1) return Color.YELLOW;
		else if(index%4==2) return Color.BLUE;
		else if(index%4==3) return Color.GRAY;
		// Reached only by negative indexes, whose remainder is negative, e.g. -1 % 4 = -1.
		return Color.GREEN;
	}
	public static int getMyTextColor(int index) {
		// Only remainder 2, where getMyColor gives blue, yields white text; every other index,
		// negatives included, yields black.
		if(index%4==0) return Color.BLACK;
		else if(index%4==1) return Color.BLACK;
		else if(index%4==2) return Color.WHITE;
		else if(index%4==3) return Color.BLACK;
		return Color.BLACK;
	}
	
	//增加主观题答案显示区域
	public static void addShowAnswer(final Context context,final ViewGroup viewGroup,final GoToScrollInter goToScrollInter){
		try{
			// A null map throws here, and the catch leaves the view group unchanged.
			Map<Float,Map> answerMap = MyData.get().getMyLeanExamBean().getAnswerMap();
			Iterator it = answerMap.keySet().iterator();
			List<Map> list = new ArrayList<Map>();
			while(it.hasNext()){
				Float px = (Float)it.next();
				final Map dataMap = answerMap.get(px);
				TextView tv = new TextView(context);
				// Missing indexes default to 0; an xtIndex of 0 drops the sub-question part, so
				// labels read 题3:B or 题3.2:B.
				final int dtIndex = UtilMap.getInt(dataMap, "dtIndex", 0);
				final int xtIndex = UtilMap.getInt(dataMap, "xtIndex", 0);
				StringBuffer show = new StringBuffer();
				show.append("题").append(dtIndex);
				if(xtIndex>0){
					show.append(".").append(xtIndex);
				}
				show.append(":").append(UtilMap.getString(dataMap, "answer", ""));
				tv.setText(show.toString());
				tv.setTextSize(22f);
				String selectAnswer = UtilMap.getString(dataMap, "selectAnswer", "XZ");
				// The tile is green only when the stored answer equals selectAnswer; an entry
				// without selectAnswer is compared with the default string, and a mismatch gets
				// red with white text.
				if(UtilMap.getString(dataMap, "answer", "").equals(selectAnswer)){//绿色
					tv.setBackgroundColor(Color.GREEN);
				}else{//红色
					tv.setBackgroundColor(Color.RED);	
					tv.setTextColor(Color.WHITE);
				}
				tv.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Scrolls to the view keyed line plus the question index, e.g. line3;
						// without a callback the tap does nothing.
						if(goToScrollInter!=null) goToScrollInter.scrollTo("line"+dtIndex);
					}
				});
				Map theMap = new HashMap();
				theMap.put("px", px);
				theMap.put("textView", tv);
				list.add(theMap);
			}
			Collections.sort(list, new Comparator<Map>() {
				@Override
				public int compare(Map o1, Map o2) {
					// Sorts ascending by position; the comparator never returns 0, so tiles with
					// equal positions end up in no fixed order.
					if(UtilMap.getFloat(o1, "px", 0)>=UtilMap.getFloat(o2, "px", 0)) return 1;
					return -1;
				}
			});
			TableRow.LayoutParams params = new TableRow.LayoutParams(300, 100, 1);
			// Places three tiles per row, separated by 30 px spacers, all using the shared 300 by
			// 100 weight-1 params. A short last row is padded with blank TextViews, e.g. 7 tiles
			// give rows at i = 0, 3 and 6, the last holding one tile and two blanks.
			for(int i=0;i<list.size();i=i+3){
				TableRow tableRow = new TableRow(context);
				
				try{
					TextView textView1 = (TextView)list.get(i).get("textView");
					if(textView1!=null) tableRow.addView(textView1,params);
				}catch(Exception e){}
				tableRow.addView(new TextView(context),30,ViewGroup.LayoutParams.WRAP_CONTENT);

				try{
					if((i+1)<list.size()){
						TextView textView1 = (TextView)list.get(i+1).get("textView");
						if(textView1!=null) tableRow.addView(textView1,params);
					}else{
						tableRow.addView(new TextView(context),params);
					}
				}catch(Exception e){}
				tableRow.addView(new TextView(context),30,ViewGroup.LayoutParams.WRAP_CONTENT);

				try{
					if((i+2)<list.size()){
						TextView textView1 = (TextView)list.get(i+2).get("textView");
						if(textView1!=null) tableRow.addView(textView1,params);
					}else{
						tableRow.addView(new TextView(context),params);
					}
				}catch(Exception e){}

				viewGroup.addView(tableRow,ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
				View line = new View(context);
				viewGroup.addView(line,ViewGroup.LayoutParams.WRAP_CONTENT,5);
			}
		}catch(Exception e){}
	}

	
	//遍历改变选项选中状态,是选择题
	public static void foreachRadioButton(ViewGroup viewGroup,Object checkTag,int dtIndex,int xtIndex,boolean isInput){
		try{
			for(int i=0;i<viewGroup.getChildCount();i++){
				View view = viewGroup.getChildAt(i);
				if(view instanceof RadioButton){//判断是radio按钮,设置选中状态
					// Each button sits in its own row rather than in a RadioGroup, so this walk
					// provides exclusivity: the tagged button is checked and recorded via add, and
					// the others are unchecked.
					if(view.getTag().equals(checkTag)){
						((RadioButton)view).setChecked(true);
						MyData.get().getMyLeanExamBean().add(dtIndex, xtIndex, view.getTag().toString(),true);
					}else{
						((RadioButton)view).setChecked(false);
					}
				}else if(view instanceof CheckBox){//判断是多选题
					CheckBox checkBox = (CheckBox)view;
					// A tap on the option text (isInput false) has not toggled the box, so it is
					// toggled here; a tap on the box itself already did.
					if(!isInput&&view.getTag().equals(checkTag)){
						checkBox.setChecked(!checkBox.isChecked());
					}
					// Each walk records every checked box, so the multi-choice listeners call
					// clearAnswer first and the stored set is rebuilt from the boxes.
					if(checkBox.isChecked()){
						MyData.get().getMyLeanExamBean().addDxAnswer(dtIndex, xtIndex, view.getTag().toString());												
					}
				}else if(view instanceof ViewGroup){
					// Recursion is needed because each button sits inside its own row layout, one
					// level below the group passed in.
					MyUtil.foreachRadioButton((ViewGroup)view,checkTag,dtIndex,xtIndex,isInput);
				}
			}
		}catch(Exception e){}
	}
	//增加选项内容
	public static void addOptionText(final Context context, final LinearLayout addLinearLayout,String text,String abc,final int dtIndex,final int xtIndex,final boolean isdx){
		try{
			// Empty text adds no row; null text throws and is swallowed, so nothing is added.
			if(text.length()>0){
				LinearLayout optionRow = new LinearLayout(context);
				optionRow.setOrientation(LinearLayout.HORIZONTAL);
				//判断是多选增加多选按钮还是单选按钮
				if(isdx){
					CheckBox checkBox = new CheckBox(context);
					checkBox.setTag(abc);
					checkBox.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							// The box already toggled itself, so the stored answer is cleared and
							// then rebuilt from all checked boxes.
							MyData.get().getMyLeanExamBean().clearAnswer(dtIndex, xtIndex);
							MyUtil.foreachRadioButton(addLinearLayout,v.getTag(),dtIndex,xtIndex,true);
						}
					});
					optionRow.addView(checkBox,ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
				}else{
					RadioButton radioButton = new RadioButton(context);
					radioButton.setTag(abc);
					radioButton.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							MyUtil.foreachRadioButton(addLinearLayout,v.getTag(),dtIndex,xtIndex,true);
						}
					});
					optionRow.addView(radioButton,ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
				}
				TextView textView = new TextView(context);
				textView.setTag(abc);
				textView.setText(abc+"."+text);
				textView.setTextSize(18f);
				textView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// The label shares its button's tag. For multi-choice the answer is
						// cleared and the walk with isInput false toggles the matching box; for
						// single choice the walk checks the tagged radio button.
						if(isdx){
							MyData.get().getMyLeanExamBean().clearAnswer(dtIndex, xtIndex);
						}
						//选择选项，选择右边或左边都可以选中，点击选项文字也可选择
						MyUtil.foreachRadioButton(addLinearLayout,v.getTag(),dtIndex,xtIndex,false);
					}
				});
				optionRow.addView(textView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				addLinearLayout.addView(optionRow,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
			}
		}catch(Exception e){}
	}
	/**
	 * 增加阅读题小题
	 * @param xtcounts 小题道数
	 * @param contextStr 文章内容
	 */
	public static void addYueDuTitle(Context context,ViewGroup viewGroup,String contextStr,int xtcounts,int dtIndex){
		try{
			// The container is added to viewGroup even when xtcounts is 0 or less, in which case
			// it stays empty.
			LinearLayout linearLayout = new LinearLayout(context);
			linearLayout.setOrientation(LinearLayout.VERTICAL);
			if(xtcounts>0){
				final TextView textViewYueDu = new TextView(context);
				View separator = new View(context);
				linearLayout.addView(separator, ViewGroup.LayoutParams.MATCH_PARENT,10);
				RelativeLayout relativeLayout = new RelativeLayout(context);
				TextView textView = new TextView(context);
				textView.setText(dtIndex+". 阅读理解"+":(共"+xtcounts+"小题)");
				textView.setTextSize(20f);
				relativeLayout.addView(textView, ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
				final TextView sqOrZkTextView = new TextView(context);
				sqOrZkTextView.setTextSize(18f);
				sqOrZkTextView.setText("收起");
				sqOrZkTextView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						TextView theTextView = (TextView)v;
						// The label text is the toggle's only state: 收起 means the passage is
						// shown, so a tap hides it and switches to 展开, and the next tap reverses
						// it.
						if(theTextView.getText().toString().equals("收起")){
							textViewYueDu.setVisibility(View.GONE);
							theTextView.setText("展开");
						}else{
							textViewYueDu.setVisibility(View.VISIBLE);
							theTextView.setText("收起");
						}
					}
				});
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				relativeLayout.addView(sqOrZkTextView, params);
				linearLayout.addView(relativeLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				View separator2 = new View(context);
				separator2.setBackgroundColor(Color.BLUE);
				separator2.setPadding(0, 15, 0, 0);
				linearLayout.addView(separator2, ViewGroup.LayoutParams.MATCH_PARENT,1);
				textViewYueDu.setText(contextStr);
				textViewYueDu.setTextSize(18);
				linearLayout.addView(textViewYueDu,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
			}
			viewGroup.addView(linearLayout,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);	
		}catch(Exception e){}
	}
}
