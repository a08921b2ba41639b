/*
 * Process-wide access point to the SQLite database. init builds the helper and opens a writable
 * connection, and every operation reopens it through initDb if destroy closed it. Each method
 * catches its own errors, logs them, and returns false or an empty list instead of throwing. Query
 * rows come back as JSONObjects whose values are all strings.
 */
package com.norvinix.collegeex.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.norvinix.common.util.MyLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SqlManager {
	public static final String ORDER_DESC_NAME = "order_desc";
	public static final String ORDER_ASC_NAME = "order_asc";
    

    
	public static SqlManager get() {
		return instance;
	}

	private static SqlManager instance = new SqlManager();
	private SQLiteOpenHelper dbHelper;
	private SQLiteDatabase db;

	/**
	 * 不初始化,在update,delete,insert时自动初始化
	 */
	private SqlManager() {
	}
    public void init(Context context) {
        dbHelper = new MySqliteHelper(context);
        initDb();
    }
    
    private void initDb(){
		// Opens once and reuses the connection; if init has not run, dbHelper is null and the
		// caller's catch turns the failure into false or an empty list.
		if (db == null){
			MyLog.log("act.txt","数据库初始化");
			db = dbHelper.getWritableDatabase();
		}
	}
	/**
	 * 数据插入
	 */
	public boolean insertData(String tableName,ContentValues contentValues){
		try{
			initDb();
			long reLong = db.insert(tableName,null,contentValues);
			MyLog.log("act.txt",">>>Insert :"+reLong);
			// insert returns the new row id, or -1 on failure, so any id of 1 or more counts as
			// success.
			if(reLong>=1){
				return true;
			}
		}catch (Exception e){
			MyLog.log("act.txt",">>>Insert Err:"+e.getMessage());
		}
		return false;
	}
	
	/**
	 * 根据主键删除
	 */
	public boolean deleteData(String tableName,String primaryKeyName,String id){
		try{
			initDb();
			String whereSql = primaryKeyName+" = ?";
			String[] whereArgs = new String[] {String.valueOf(id)};
			int reInt=db.delete(tableName, whereSql, whereArgs);
			// True only when at least one row was removed; an id with no matching row gives false.
			if(reInt>0){
				return true;
			}
		}catch (Exception e){
			MyLog.log("act.txt",">>>Del Err:"+e.getMessage());
		}
		return false;
	}
	public boolean updateData(String tableName,ContentValues contentValues, String primaryKeyName,String id){
		try{
			initDb();
			String whereSql = primaryKeyName+" = ?";
			String[] whereArgs = new String[] {id};
			// The affected-row count is ignored, so success means only that no exception was
			// thrown.
			db.update(tableName, contentValues, whereSql, whereArgs);
			return true;
		}catch (Exception e){
			MyLog.log("act.txt",">>>Update Err:"+e.getMessage());
		}
		return false;
	}
	

	
	/**
	 * 定制查询,传入sql和查询参数
	 */
	public List<JSONObject> query(String sql,String ...params){
		List<JSONObject> reList = new  ArrayList<JSONObject>();
		Cursor c = null;
		try {
			initDb();
			c = db.rawQuery(sql, params);
			//逐行读取游标数据
			if(c != null){
				while (c.moveToNext()) {
					try{
						JSONObject json = new JSONObject();
						String[] cols = c.getColumnNames();
						for(String col:cols){
							// Every column is read with getString, so numbers come back as text,
							// e.g. seq 41 as "41"; a row that fails conversion is skipped.
							json.put(col, c.getString(c.getColumnIndex(col)));
						}
						reList.add(json);
					}catch (Exception e){
					}
				}
			}else{
				MyLog.log("act.txt","未查询到数据:"+sql);
			}
		} catch (Exception e) {
			MyLog.log("act.txt","查询错误:"+e.getMessage());
		}
		// Closed outside the try so the cursor is released even when reading failed.
		if (c != null){
			try{
				c.close();
			}catch (Exception e){}
		}
		return reList;
	}
	
	/**
	 * 关闭数据库
	 */
	public void destroy() {
		try{
			MyLog.log("act.txt","数据库关闭");
	        if (db != null) {
	        	db.close();
	        }
	        // Cleared so the next call reopens the database through initDb.
	        db=null;
		}catch (Exception e){}
    }
	
}
