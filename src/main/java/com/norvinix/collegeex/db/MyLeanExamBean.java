/*
 * Holds one quiz round in memory, pairing each question's correct answer with the user's
 * selection, and scores the round as a summary string. add with isSelectAnswer false must come
 * first for each question. The selection methods only update an existing entry and otherwise do
 * nothing.
 */
package com.norvinix.collegeex.db;

import com.norvinix.common.util.UtilMap;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class MyLeanExamBean {

	/**
	 * Keys are dt + xt/1000 as Float, so 1.1 (1.001) and 1.10 (1.010) differ and sort in order.
	 */
	private Map<Float,Map> answerMap = new HashMap<Float,Map>();
	public Map getAnswerMap(){
		return this.answerMap;
	}
	public void clearAnswer(){
		this.answerMap.clear();
	}
	public void clearAnswer(int dtIndex,int xtIndex){
		try {
			Float keyFloat = dtIndex + xtIndex / 1000f;
			Map dmap=answerMap.get(keyFloat);
			dmap.put("selectAnswer", "");
		}catch (Exception e){

		}
	}
	/**
	 * Appends for multiple choice, e.g. "A" then "C" gives "AC"; tap order matters, so "CA" will
	 * not match a stored "AC".
	 */
	public void addDxAnswer(int dtIndex,int xtIndex,String abc){
		try {
			Float keyFloat=dtIndex + xtIndex / 1000f;
			Map dmap=answerMap.get(keyFloat);
			dmap.put("selectAnswer", UtilMap.getString(dmap, "selectAnswer", "")+abc);
		}catch (Exception e){

		}
	}
	public void add(int dtIndex,int xtIndex,String abc,boolean isSelectAnswer){
		Float keyFloat=dtIndex + xtIndex / 1000f;
		if(isSelectAnswer){
			try {
				Map dmap=answerMap.get(keyFloat);
				dmap.put("selectAnswer", abc);
			}catch (Exception e){

			}
		}else {
			Map daAnMap = new HashMap();
			daAnMap.put("dtIndex", dtIndex);
			daAnMap.put("xtIndex", xtIndex);
			daAnMap.put("answer", abc);
			this.answerMap.put(keyFloat, daAnMap);
		}
	}
	public String subMitAnswer(){
		String restr="本轮答题共计"+this.answerMap.size()+"小题.本次答对";
		int okCount=0;
		try {
			Iterator<Float> it = this.answerMap.keySet().iterator();
			while (it.hasNext()) {
				Float keyFloat = it.next();
				Map dataMap = this.answerMap.get(keyFloat);
				// The defaults differ ("NO" vs "OK"), so an entry without a selection never counts
				// as correct.
				if (UtilMap.getString(dataMap, "answer", "NO").equals(UtilMap.getString(dataMap, "selectAnswer", "OK"))) {
					okCount++;
				}
			}
			restr = restr + okCount + "小题.";
			// Float division, so 2 of 3 gives 66.67.
			float cgl = (okCount * 100f) / this.answerMap.size();
			if (cgl < 10) {
				restr = restr + "低于10%的正确率,加油!";
			} else {
				DecimalFormat df = new DecimalFormat(".00");
				restr = restr + "正确率:" + df.format(cgl) + "%";
			}
		}catch (Exception e){}
		return restr;
	}
}
