/*
 * Keeps the bwl_conf key/value table cached in memory. initLoad reads every row, putting the
 * user_json value into a JSONObject and all other non-empty pairs into a map. Reads are served
 * from that cache. Setters change the cache at once and post the matching delete-and-insert to a
 * Handler, so the row write runs later on the calling thread's looper. Edits made through
 * setJsonData are only marked as modified; uptUserInfo later writes them to the table and posts
 * them to the uptUser API.
 */
package com.norvinix.collegeex.db;

import android.content.ContentValues;
import android.content.Context;
import android.os.Handler;

import com.norvinix.common.get.HsGets;
import com.norvinix.common.util.MyLog;
import com.norvinix.common.util.UtilJson;
import com.norvinix.common.util.UtilMap;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 配置表(bwl_conf)的读写
 */

public class DbConfTable {

    /**
     * Key names for rows in bwl_conf; USER_INFO names the one row that is loaded into dataJson
     * rather than into dataMap.
     */
    public static final String IS_LOGIN = "islogin";
    public static final String USER_ID = "userid";
    public static final String PHONE = "phone";
    public static final String USER_INFO = "user_json";

    public static final String MY_DEST_GERTAG = "my_dest";


    private JSONObject dataJson = null;//json类型数据
    /**
     * Set by setJsonData and cleared by clearDataJson; uptUserInfo writes and uploads only while
     * it is true.
     */
    boolean isModify = false;
    /**
     * Set at the start of initLoad before any row is read, so it is true even if loading throws.
     */
    private boolean is_init = false;
    /**
     * Plain key/value pairs from bwl_conf; the setters remove a key instead of keeping an empty
     * value.
     */
    private Map dataMap = null;

    public DbConfTable() {
        dataMap = new HashMap();
    }

    //------usr_data------
    public JSONObject getDataJson() {
        return dataJson;
    }

    /**
     * 清除dataJson的数据，避免残留或引起问题...
     */
    public void clearDataJson() {
        dataJson = null;
        isModify = false;
    }

    /**
     * 将json存入数据库和内存
     *
     * @param dataJson
     */
    public void setDataJson(JSONObject dataJson) {
        this.dataJson = dataJson;
        if (dataJson == null) {
            dataJson = new JSONObject();
        }
        // Only non-empty JSON is written to the user_json row; a null or empty argument leaves the
        // stored row as it was.
        if (dataJson.length() > 0) {
            MyLog.log("act.txt", "设置数据...");
            editData(USER_INFO, dataJson.toString());
        }
    }

    //----------------------------------------------------
    public String getMyLxdx() {
        // The lxdx field in the JSON wins, and the separately stored my_dest row is the fallback,
        // which setJsonData keeps in step.
        String restr = UtilJson.getString(dataJson, "lxdx", "");
        if (restr.equals("")) {
            restr = getString(MY_DEST_GERTAG, "");
        }
        return restr;
    }

    public String getMyGkTime() {
        // With a non-zero class_nj the date is computed as the current calendar year plus
        // class_nj, followed by "-06-07"; for example, class_nj 1 gives next year's string. With
        // 0, the stored gktime field or the fixed default is returned.
        int nj = UtilJson.getInt(dataJson, "class_nj", 0);
        if (nj == 0) {
            return UtilJson.getString(dataJson, "gktime", "2020-07-07");
        } else {
            int year = Calendar.getInstance().get(Calendar.YEAR);
            year += nj;
            return year + "-06-07";
        }
    }

    public String getJsonStr(String key) {
        return UtilJson.getString(dataJson, key);
    }

    public void setJsonData(String key, String val) {
        try {
            // Throws if dataJson is null, and the exception is swallowed, so nothing is stored
            // (and nothing is marked modified) before initLoad or setDataJson.
            if (dataJson.has(key)) {
                dataJson.remove(key);
            }
            dataJson.put(key, val);
            isModify = true;
            // A non-empty lxdx is also copied into the my_dest map entry and row, so getMyLxdx can
            // fall back to it.
            if (val.length() > 0 && key.equals("lxdx"))
                set(MY_DEST_GERTAG, val);
        } catch (Exception e) {
        }
    }

    /**
     * The posted runnable reads dataJson when it runs, not when it is posted. new Handler() binds
     * to the calling thread's Looper, so this must be called from a thread that has one.
     */
    public void uptUserInfo(final Context context) {
        if (isModify) {
            Handler handler = new Handler();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    editData(USER_INFO, dataJson.toString());
                    HsGets.get(context).post(MyData.get().getApi("uptUser"), null, dataJson);
                }
            });
        }
    }

    //----------------------------------------------------
    /***
     * 初始化表
     */
    public void initLoad() {
        try {
            is_init = true;

            String sql = "select * from bwl_conf";
            List<JSONObject> list = SqlManager.get().query(sql);
            // Rows with an empty key or value are skipped. A user_json row is parsed into
            // dataJson; if parsing throws, the catch ends loading and later rows stay unread.
            for (JSONObject jsonObject : list) {
                String keyName = UtilJson.getString(jsonObject, "key_name", "");
                if (keyName.equals("")) {
                    continue;
                }
                String key_val = UtilJson.getString(jsonObject, "key_val", "");
                if (key_val.equals("")) {
                    continue;
                }
                if (USER_INFO.equals(keyName)) {
                    dataJson = new JSONObject(key_val);
                    MyLog.log("act.txt", "添加Json:" + keyName + "=" + key_val);
                } else {
                    dataMap.put(keyName, key_val);
                    MyLog.log("act.txt", "添加:" + keyName + "=" + key_val);
                }
            }
        } catch (Exception e) {
        }
    }

    public String getString(String keyName, String def_val) {
        return UtilMap.getString(dataMap, keyName, def_val);
    }

    /**
     * 可以批量设置
     *
     * @param strings
     */
    public void set(String... strings) {
        // Arguments are key, value pairs: set("a","1","b","") stores a=1 and removes b from the
        // map, and the same pairs then go to editData, which also deletes b's row.
        try {
            for (int i = 0; i < strings.length; i += 2) {
                String key = strings[i];
                if (key == null || key.length() <= 0) continue;
                String val = strings[i + 1];
                dataMap.remove(key);
                if (val != null && val.length() > 0)
                    dataMap.put(key, val);
            }
        } catch (Exception e) {
        }
        editData(strings);
    }

    /**
     * Single-pair form of set: a null or empty value removes the key from memory and, through
     * editData, deletes its row.
     */
    public void setString(String keyName, String val) {
        if (val == null || val.equals(""))
            dataMap.remove(keyName);
        else
            dataMap.put(keyName, val);
        editData(keyName, val);
    }


    /**
     * Runs on the current thread's Looper after the current message. For each pair it deletes rows
     * with that key_name, then inserts a row only when the value is non-empty, so one write leaves
     * one row holding the latest value.
     */
    private void editData(final String... strings) {
        Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    for (int i = 0; i < strings.length; i += 2) {
                        String keyName = strings[i];
                        if (keyName == null || keyName.equals(""))
                            continue;
                        String val = strings[i + 1];
                        SqlManager.get().deleteData("bwl_conf", "key_name", keyName);
                        if (val != null && val.length() > 0) {
                            ContentValues contentValues = new ContentValues();
                            contentValues.put("key_name", keyName);
                            contentValues.put("key_val", val);
                            SqlManager.get().insertData("bwl_conf", contentValues);
                            MyLog.log("act.txt", "addConfDb:" + keyName + "=" + val);
                        }
                    }
                } catch (Exception e) {
                }
            }
        });
    }

}
