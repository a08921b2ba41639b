/*
 * Turns a JSON string with a "data" array into a `SpannableStringBuilder`. "text" items become
 * coloured lines and "img" items become a fixed icon line. Invalid JSON becomes an empty object,
 * so `getSpSb` then returns an empty builder. `main` is a console run of the same "<img" splitting
 * that `AppUtil.showContextCtorl` uses.
 */
package com.norvinix.collegeex.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;

import com.norvinix.collegeex.R;
import com.norvinix.common.util.MyLog;
import com.norvinix.common.util.UtilJson;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonParse {
	private JSONObject dataJson = null;
	private SpannableStringBuilder spannableStringBuilder = null;
	private Context mContext;
	public JsonParse(Context context, String jsonStr){
		this.mContext = context;
		try{
			this.dataJson = new JSONObject(jsonStr);
		}catch (Exception e){

		}
		if(this.dataJson == null){
			this.dataJson = new JSONObject();
		}
	}
	private void addText(JSONObject jsonText){
		String btext = UtilJson.getString(jsonText, "text", "");
		// An empty or missing "text" still adds a blank line.
		if(btext.equals("")){
			spannableStringBuilder.append("\n");
			return;
		}
		try{
			SpannableString ss = new SpannableString(btext);
			// The colour defaults to "#000000"; a value `parseColor` rejects skips the whole item,
			// newline included.
			ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor(UtilJson.getString(jsonText, "textColor", "#000000")));
			ss.setSpan(span,0,ss.length(),Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			spannableStringBuilder.append(ss).append("\n");
		}catch (Exception e){

		}
	}
	private void addImg(JSONObject jsonImg){
		try{
			// Every image item shows the same drawable, whatever its content; the literal "<img>"
			// text sits under the span.
			Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.record_icon);
			ImageSpan imageSpan = new ImageSpan(mContext, bitmap);
			SpannableString spannableString = new SpannableString("<img>");
			spannableString.setSpan(imageSpan, 0, spannableString.length(),
					Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			spannableStringBuilder.append(spannableString).append("\n");
		}catch (Exception e){
			MyLog.log("act.txt", "错误:"+e.getMessage());
		}
	}
	private void parse(){
		// Each `getSpSb` call rebuilds the result from the start, so repeated calls never
		// duplicate content.
		if(this.spannableStringBuilder != null) {
			this.spannableStringBuilder.clear();
		}
		this.spannableStringBuilder = new SpannableStringBuilder();
		try {
			// A missing "data" array, or an item without "type", ends parsing early and keeps the
			// lines already appended.
			JSONArray array = dataJson.getJSONArray("data");

			for (int i = 0; i < array.length(); i++) {
				JSONObject js = array.getJSONObject(i);
				if (js.getString("type").equals("text")) {
					addText(js);
				}else{
					if(js.getString("type").equals("img")){
						addImg(js);
					}
				}

				MyLog.log("act.txt", i+">>"+spannableStringBuilder.toString());
			}
		}catch (Exception e){

		}
	}
	public SpannableStringBuilder getSpSb(){

		parse();
		return spannableStringBuilder;
	}

	public static void main(String[] args){
		StringBuffer sbstr = new StringBuffer();
		String contextStr = "<T1>你好啊！<T2>是的</T2>没有什么最重要!</T1>\n<img1/><T1>好的</T1>";

		String[] strs = contextStr.split("<img");
		for(String str : strs){
			try{
				Integer.parseInt(str.substring(0, str.indexOf("/>")));
				str = str.substring(str.indexOf("/>")+2);
			}catch(Exception e){}
			sbstr.append(str);
			System.out.println(str);
		}
	}
}
