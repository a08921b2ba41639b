/*
 * Creates and upgrades the app's SQLite database gkTime.db at schema version 1. onCreate and
 * onUpgrade run the same four creators, and every statement uses CREATE TABLE IF NOT EXISTS. An
 * upgrade therefore only adds missing tables and leaves existing tables and their rows untouched.
 * Each table is built in its own try block, so a failed statement is logged and the others still
 * run. AUTOINCREMENT keys make SQLite keep a sqlite_sequence row per table, which MyData reads to
 * predict the next memo id.
 */
package com.norvinix.collegeex.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.norvinix.common.util.MyLog;

public class MySqliteHelper extends SQLiteOpenHelper {
    public MySqliteHelper(Context context) {
        // Raising this version number is what makes onUpgrade run on existing installs.
        super(context, "gkTime.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase sqliteDB) {
        createRj(sqliteDB);
        createTblConf(sqliteDB);
        createTblSix(sqliteDB);
        createTblSgj(sqliteDB);
    }

    /**
     * Memo table bwl; entime_str is the date string that calendar counts and date queries match
     * on. SQLite does not enforce the varchar lengths, so longer text is still stored.
     */
    private void createRj(SQLiteDatabase sqliteDB){
        try {
            StringBuffer createSql = new StringBuffer("CREATE TABLE IF NOT EXISTS ");
            createSql.append("bwl").append("(");
            createSql.append("id").append(" INTEGER PRIMARY KEY AUTOINCREMENT").append(",");
            createSql.append("entime").append(" timestamp").append(",");
            createSql.append("entime_str").append(" varchar(10)").append(",");
            createSql.append("title").append(" varchar(100)").append(",");
            createSql.append("type").append(" varchar(1)").append(",");
            createSql.append("status").append(" varchar(1)").append(","); //0 正常,1:删除移入回收站,2:收藏
            // Written in milliseconds when a row is soft-deleted; the seven-day purge measures
            // from it.
            createSql.append("del_time").append(" timestamp").append(",");
            createSql.append("is_fav").append(" varchar(1)").append(",");
            createSql.append("star_time").append(" timestamp").append(",");
            createSql.append("context").append(" text").append(",");
            createSql.append("resJson").append(" text");
            createSql.append(")");
            sqliteDB.execSQL(createSql.toString());
        }catch (Exception e){
            MyLog.log("act.txt","错误:"+e.getMessage());
        }
    }
    /**
     * Key/value table bwl_conf; key_name has no uniqueness constraint, so the same key can appear
     * in several rows.
     */
    private void createTblConf(SQLiteDatabase sqliteDB){
        try {
            StringBuffer createSql = new StringBuffer("CREATE TABLE IF NOT EXISTS ");
            createSql.append("bwl_conf").append("(");
            createSql.append("id").append(" INTEGER PRIMARY KEY AUTOINCREMENT").append(",");
            createSql.append("key_name").append(" varchar(20)").append(",");
            createSql.append("key_val").append(" text");
            createSql.append(")");
            sqliteDB.execSQL(createSql.toString());
        }catch (Exception e){
            MyLog.log("act.txt","错误:"+e.getMessage());
        }
    }
    /**
     * Builds bwl_six, bwl_six_sub and bwl_six_yy, each in a separate try so one failure does not
     * skip the others.
     */
    private void createTblSix(SQLiteDatabase sqliteDB){
        try {
            StringBuffer createSql = new StringBuffer("CREATE TABLE IF NOT EXISTS ");
            createSql.append("bwl_six").append("(");
            createSql.append("id").append(" INTEGER PRIMARY KEY AUTOINCREMENT").append(",");
            createSql.append("entime").append(" timestamp").append(",");
            createSql.append("title").append(" varchar(200)").append(",");
            createSql.append("theday").append(" varchar(10)").append(",");
            createSql.append("is_use").append(" varchar(1)").append(",");
            createSql.append("status").append(" varchar(1)");
            createSql.append(")");
            sqliteDB.execSQL(createSql.toString());
        }catch (Exception e){
            MyLog.log("act.txt","错误:"+e.getMessage());
        }
        try {
            StringBuffer createSql = new StringBuffer("CREATE TABLE IF NOT EXISTS ");
            createSql.append("bwl_six_sub").append("(");
            createSql.append("id").append(" INTEGER PRIMARY KEY AUTOINCREMENT").append(",");
            // Unlike in bwl_six, entime here is a varchar(10) text column, not a timestamp.
            createSql.append("entime").append(" varchar(10)").append(",");
            createSql.append("months").append(" varchar(7)").append(",");
            createSql.append("title").append(" varchar(200)").append(",");
            createSql.append("day_in_status").append(" varchar(200)");
            createSql.append(")");
            sqliteDB.execSQL(createSql.toString());
        }catch (Exception e){
            MyLog.log("act.txt","错误:"+e.getMessage());
        }
        try {
            StringBuffer createSql = new StringBuffer("CREATE TABLE IF NOT EXISTS ");
            createSql.append("bwl_six_yy").append("(");
            createSql.append("id").append(" INTEGER PRIMARY KEY AUTOINCREMENT").append(",");
            createSql.append("remark").append(" varchar(200)");
            createSql.append(")");
            sqliteDB.execSQL(createSql.toString());
        }catch (Exception e){
            MyLog.log("act.txt","错误:"+e.getMessage());
        }
    }
    private void createTblSgj(SQLiteDatabase sqliteDB){
        try {
            StringBuffer createSql = new StringBuffer("CREATE TABLE IF NOT EXISTS ");
            createSql.append("tbl_sgj").append("(");
            createSql.append("id").append(" INTEGER PRIMARY KEY AUTOINCREMENT").append(",");
            createSql.append("from_user").append(" varchar(20)").append(",");
            createSql.append("to_user").append(" varchar(20)").append(",");
            createSql.append("years").append(" INTEGER").append(",");
            createSql.append("entime").append(" timestamp").append(",");
            createSql.append("status").append(" varchar(1)").append(",");
            createSql.append("datas").append(" text");
            createSql.append(")");
            sqliteDB.execSQL(createSql.toString());
            MyLog.log("act.txt","创建时光机数据库完成");
        }catch (Exception e){
            MyLog.log("act.txt","错误:"+e.getMessage());
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        MyLog.log("act.txt","更新数据库");
        createRj(sqLiteDatabase);
        createTblConf(sqLiteDatabase);
        createTblSix(sqLiteDatabase);
        createTblSgj(sqLiteDatabase);
    }

}
