/*
 * Sets up app storage, crash handling, caching and the SQLite layer at startup, then acts as the
 * shared access point for paths, server URLs and memo ("bwl") records. Reads and writes go through
 * three AsyncTask subclasses. They call SqlManager off the main thread and report back on the main
 * thread through DbDataListener or DbOperatorListener. A record's status column drives its
 * lifecycle: 0 is active, 2 favourite, and 1 in the recycle bin with del_time set. Recycled rows
 * older than seven days are purged at startup, together with their resource folder. init must run
 * before any query, since it opens the database.
 */
package com.norvinix.collegeex.db;

import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;

import com.ldf.calendar.Utils;
import com.norvinix.common.util.CacheManager;
import com.norvinix.common.util.FileUtil;
import com.norvinix.common.util.LightTool;
import com.norvinix.common.util.MyCrashHandler;
import com.norvinix.common.util.MyLog;
import com.norvinix.common.util.Util;
import com.norvinix.common.util.UtilJson;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class MyData {

	private Context context;
	private String rootPath;
	/**
	 * Stored by setToIntent and returned unchanged by getToIntent; null until something is set.
	 */
	private Intent toIntent = null;
	/**
	 * The id the next bwl insert is expected to get, loaded by loadTimeTypes as the
	 * sqlite_sequence value plus one; stays 1 when bwl has no sequence row.
	 */
	private int bwl_next_id=1;
	private String[] sexs={"保密","男","女"};
	private String[] class_njs={"高三","高二","高一"};
	private MyLeanExamBean myLeanExamBean = new MyLeanExamBean();
	private String base_url="http://server.example:8080";
	private DbSixTable dbSixTable = new DbSixTable();
	private DbConfTable dbConfTable = new DbConfTable();
	/**
	 * Filled in by init; while it is still 0, picZoomWidth returns -100.
	 */
	private int screenWidth = 0;

	public static MyData get() {
		return myData;
	}

	/**
	 * Created when the class loads, so get() never returns null, but the context, root path and
	 * screen width stay unset until init runs.
	 */
	private static MyData myData = new MyData();

	public void init(Application application) {
		try {
			// The system property collegeex.server points the server address elsewhere, e.g. at a local test server.
			base_url = System.getProperty("collegeex.server", base_url);
			context = application.getBaseContext();
			// Starts from a private app directory; when Util.ExistSDCard reports external storage,
			// the next line replaces it with <external>/Android/data/<package>/res.
			rootPath=context.getDir("", Context.MODE_PRIVATE)+"/res";
			//判断sd卡是否存在
			if(Util.ExistSDCard()){
				rootPath=Environment.getExternalStorageDirectory().getAbsolutePath()+"/Android/data/"+context.getPackageName()+"/res";
			}
			FileUtil.mkdirs(rootPath);
			MyCrashHandler myCrashHandler = new MyCrashHandler();
			Thread.setDefaultUncaughtExceptionHandler(myCrashHandler);
			CacheManager.get().init(application.getBaseContext());
			// SqlManager must be initialised before loadTimeTypes and delGcTimeOut7Day, which both
			// query it; an exception in any step skips the remaining steps without logging.
			SqlManager.get().init(application);
			screenWidth = LightTool.getScreenWidth(application);
			MyLog.log("act.txt", "获取屏幕:"+screenWidth);
			loadTimeTypes();
			delGcTimeOut7Day();
		}catch (Exception e){
			
		}
		
	}
	public void setToIntent(Intent intent){
		toIntent = intent;
	}
	public Intent getToIntent(){
		return toIntent;
	}

	public int getBwl_next_id(){
		return bwl_next_id;
	}
	
	public String getRootPath(){
		return this.rootPath;
	}
	/**
	 * For id <= 0, meaning a record not yet saved, the folder is named after bwl_next_id so files
	 * can be stored before the insert; e.g. with bwl_next_id 42, getResPath(0) gives rootPath/42
	 * and getResPath(7) gives rootPath/7.
	 */
	public String getResPath(int id){
		if(id<=0){
			return this.rootPath+"/"+this.bwl_next_id;
		}else{
			return this.rootPath+"/"+id;
		}
	}
	
	public String[] getSexs(){
		return this.sexs;
	}
	public String[] getClass_njs(){
		return this.class_njs;
	}
	public MyLeanExamBean getMyLeanExamBean(){
		return this.myLeanExamBean;
	}
	/**
	 * e.g. getApi("list") returns base_url + "/api/product/gktime/list".
	 */
	public String getApi(String aPath){
		return this.base_url+"/api/product/gktime/"+aPath;
	}
	/**
	 * Plain concatenation, so png needs its own leading slash: "/a.png" gives base_url + "/a.png".
	 */
	public String getImg(String png){
		return this.base_url+png;
	}
	public DbSixTable getDbSixTable(){return this.dbSixTable;}
	public DbConfTable getDbConfTable(){return this.dbConfTable;}
	/**
	 * Screen width less 100 pixels, e.g. 1080 gives 980.
	 */
	public int picZoomWidth(){
		return (screenWidth-100);
	}

	/**
	 * Arguments are the listener, the SQL, then zero or more String bind values in placeholder
	 * order; the query runs in the background and onPostExecute delivers the rows on the main
	 * thread.
	 */
	public static class QueryDataTask extends AsyncTask<Object, Void, List<JSONObject>> {

		private DbDataListener dbDataListener;

		@Override
		protected List<JSONObject> doInBackground(Object... objects) {
			if (objects == null && objects.length < 1) {
				return null;
			}
			try {
				// Kept in a field because onPostExecute receives only the result; if this cast
				// fails the field stays null and no callback fires.
				this.dbDataListener = (DbDataListener) objects[0];
				String sql = (String) objects[1];
				// e.g. execute(l, sql, "0", "%a%") gives paras {"0", "%a%"}.
				String[] paras = new String[objects.length - 2];
				for (int i = 2; i < objects.length; i++) {
					paras[i - 2] = (String) objects[i];
				}
				return SqlManager.get().query(sql, paras);
			} catch (Exception e) {
				MyLog.log("act.txt","数据查询错误:"+e.getMessage());
				return null;
			}
		}

		@Override
		protected void onPostExecute(final List<JSONObject> list) {
			super.onPostExecute(list);
			if (this.dbDataListener == null) {
				return;
			}

			// null here means this task caught an exception; SqlManager.query returns an empty
			// list on its own errors, so no matches still reach the listener as an empty list in
			// the map.
			if (list == null) {
				this.dbDataListener.setDbData(null);
				return;
			}

			Map dmap = new HashMap();
			dmap.put("list",list);
			this.dbDataListener.setDbData(dmap);
		}
	}
	/**
	 * Arguments are the listener, table name, primary key column and id; newObjs is always null,
	 * so the listener gets no extra data.
	 */
	public static class DelDataTask extends AsyncTask<Object, Void, Boolean> {

		private DbOperatorListener dbOperatorListener;
		private Object[] newObjs = null;
		@Override
		protected Boolean doInBackground(Object... objects) {
			if (objects == null && objects.length < 1) {
				return null;
			}
			try {
				this.dbOperatorListener = (DbOperatorListener) objects[0];
				return SqlManager.get().deleteData((String)objects[1],(String)objects[2], (String)objects[3]);
			} catch (Exception e) {
				return false;
			}
		}

		@Override
		protected void onPostExecute(final Boolean bool) {
			super.onPostExecute(bool);
			if (dbOperatorListener != null) {
				dbOperatorListener.NoticeDbStatus(bool,newObjs);
			}
		}
	}
	/**
	 * Arguments are the listener (may be null), table, ContentValues, primary key column and an
	 * Integer id; objects given to the constructor go back to the listener with the result, e.g.
	 * delBwlById's delIdType.
	 */
	public static class SaveDataTask extends AsyncTask<Object, Void, Boolean> {

		private DbOperatorListener dbOperatorListener;
		private Object[] tzObjs = null;
		public SaveDataTask(Object... objects){
			this.tzObjs = objects;
		}
		@Override
		protected Boolean doInBackground(Object... objects) {
			if (objects == null && objects.length < 1) {
				return null;
			}
			try {
				this.dbOperatorListener = (DbOperatorListener) objects[0];
				String table_name=(String)objects[1];
				ContentValues contentValues=(ContentValues)objects[2];
				String primaryKeyName=(String)objects[3];
				// id 0 inserts a new row; any other value updates the row whose key equals it, and
				// updateData reports true even when no row matched.
				int id = (Integer)objects[4];
				if(id==0){
					return SqlManager.get().insertData(table_name,contentValues);
				}else{
					return SqlManager.get().updateData(table_name,contentValues,primaryKeyName,String.valueOf(id));
				}
			} catch (Exception e) {
				MyLog.log("act.txt","保存错误:"+e.getMessage());
				return false;
			}
		}

		@Override
		protected void onPostExecute(final Boolean bool) {
			super.onPostExecute(bool);
			if (dbOperatorListener != null) {
				dbOperatorListener.NoticeDbStatus(bool,tzObjs);
			}
		}
	}

	/**
	 * 从数据库载入下一个记录ID和日历标记数据
	 */
	public void loadTimeTypes(){
		// Posted to the calling thread's looper, not a background thread, so these queries run on
		// that thread once it gets to them.
		new Handler().post(new Runnable() {
			@Override
			public void run() {
				try {
					String sql = "select seq from sqlite_sequence where name=?";
					List<JSONObject> list = SqlManager.get().query(sql, "bwl");
					// With seq 41 the next id is 42; if bwl has no sqlite_sequence row,
					// list.get(0) throws and bwl_next_id keeps its previous value.
					bwl_next_id = UtilJson.getInt(list.get(0),"seq",0);
					bwl_next_id=bwl_next_id+1;
				}catch (Exception e){

				}

				try {
					// Counts distinct memo types per date string, e.g. two type-1 memos and one
					// type-3 memo on the same day give 2; the date-to-count map goes to the
					// calendar library's Utils.setMarkData.
					String sql = "select entime_str,count(distinct type) as counts from bwl group by entime_str";
					HashMap markData = new HashMap();
					List<JSONObject> list = SqlManager.get().query(sql);
					for (JSONObject json : list) {
						markData.put(UtilJson.getString(json, "entime_str"), UtilJson.getInt(json, "counts",0));
					}
					Utils.setMarkData(markData);
				}catch (Exception e){
					MyLog.log("act.txt","错误:"+e.getMessage());
				}

				// Runs even when both queries above failed.
				dbConfTable.initLoad();

			}
		});
	}
	public void saveBwl(DbOperatorListener dbOperatorListener, int id,ContentValues contentValues) {
		new SaveDataTask().execute(dbOperatorListener,"bwl",contentValues,"id",id);
	}
	public void reBack(DbOperatorListener dbOperatorListener, int id) {
		// An id <= 0 reports failure at once without touching the database, so the listener must
		// be non-null in that case; otherwise status 0 brings the row back, e.g. out of the
		// recycle bin.
		if (id<=0){
			dbOperatorListener.NoticeDbStatus(false);
		}else{
			ContentValues contentValues = new ContentValues();
			contentValues.put("status","0");
			new SaveDataTask().execute(dbOperatorListener,"bwl",contentValues,"id",id);
		}
	}

	/**
	 * 收藏
	 * @param fav
	 */
	public void favById(int id,boolean fav){
		if(id<=0){
			return;
		}
		ContentValues contentValues = new ContentValues();
		if(fav) {
			contentValues.put("status", "2");
		}else{
			contentValues.put("status", "0");
		}
		contentValues.put("del_time", System.currentTimeMillis());
		// No listener is passed, so the outcome is never reported; del_time is stamped both when
		// marking and when unmarking.
		new SaveDataTask().execute(null,"bwl",contentValues,"id", id);
	}
	
	/**
	 * Soft delete: status 1 and the current del_time move the row to the recycle bin, where
	 * delGcTimeOut7Day purges it after seven days; delIdType reaches the listener with every
	 * result, including the immediate failure for id <= 0.
	 */
	public void delBwlById(DbOperatorListener dbOperatorListener, int id,int delIdType) {
		if (id<=0){
			dbOperatorListener.NoticeDbStatus(false,delIdType);
		}else{
			ContentValues contentValues = new ContentValues();
			contentValues.put("status","1");
			contentValues.put("del_time",System.currentTimeMillis());
			new SaveDataTask(delIdType).execute(dbOperatorListener,"bwl",contentValues,"id",id);
		}
	}

	public void queryBwlSearch(DbDataListener dbDataListener,String searchKeyVal){
		// The % signs let LIKE match the text anywhere in title or context, e.g. "exam" becomes
		// "%exam%"; any % or _ the user types also acts as a wildcard. Only active rows (status 0)
		// are searched.
		String sval="%"+searchKeyVal+"%";
		String sql = "select * from bwl where status=? and (title like ? or context like ?) order by entime desc ";
		new QueryDataTask().execute(dbDataListener, sql,"0",sval,sval);
	}
	
	public void queryBwlData(DbDataListener dbDataListener,int type,String status){
		// A type of 0 or below returns rows of every type with the given status.
		if(type>0) {
			String sql = "select * from bwl where type=? and status=? order by entime desc ";
			new QueryDataTask().execute(dbDataListener, sql, String.valueOf(type),status);
		}else{
			String sql = "select * from bwl where status=? order by entime desc ";
			new QueryDataTask().execute(dbDataListener, sql,status);
		}
	}
	public void queryBwlByDate(DbDataListener dbDataListener,String dateStr){

		// Only active rows; dateStr must equal entime_str exactly, the same key used for the
		// calendar counts.
		String sql = "select * from bwl where entime_str=? and status=? order by entime desc ";
		new QueryDataTask().execute(dbDataListener, sql,dateStr,"0");
	}

	/**
	 * Purges recycle-bin rows (status 1) whose del_time is over seven days old, then deletes each
	 * row's folder rootPath/id; the folder is removed only after the row delete succeeds.
	 */
	private void delGcTimeOut7Day(){

		new Handler().post(new Runnable() {
			@Override
			public void run() {
				try{
					String sql = "select id,del_time from bwl where status=?";
					List<JSONObject> delList = SqlManager.get().query(sql,"1");
					for(JSONObject json:delList) {
						// Each row has its own try, so one bad row does not stop the rest.
						try {
							MyLog.log("act.txt", "检测回收站数据:" + json.toString());
							// Seven days is 604,800,000 ms; the long literals keep the product
							// from overflowing int. A missing del_time reads as 0, so such a row
							// always counts as expired.
							if (System.currentTimeMillis() - UtilJson.getLong(json, "del_time", 0) > (1000L * 60L * 60L * 24L * 7L)) {
								int id=UtilJson.getInt(json,"id",0);
								MyLog.log("act.txt", "准备删除数据:" + id);
								if(id>0) {
									boolean delRe = SqlManager.get().deleteData("bwl", "id", String.valueOf(id));
									if (delRe) {
										delRe = FileUtil.delFiles(rootPath+"/"+id);
										MyLog.log("act.txt","删除:"+rootPath+"/"+id+">>"+delRe);
									}
								}
							}
						} catch (Exception e) {

						}
					}
				}catch (Exception e){

				}


			}
		});

	}
	
}
