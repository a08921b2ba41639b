/*
 * Manages the bwl_six list of items, each with a title, an is_use flag and a status, and limits
 * how many are in use to six. Each public method validates cheaply, then hands the database work
 * to an AsyncTask, either the inner ones here or the task classes in MyData. Results go back
 * through a DbDataListener, a DbOperatorListener or the CheckBox itself. The limit is checked in
 * two places: UpdateCheckedTask refuses to switch on a seventh item, and AddSixEventTask inserts
 * new items as not in use once six are.
 */
package com.norvinix.collegeex.db;

import android.content.ContentValues;
import android.content.Context;
import android.os.AsyncTask;
import android.support.design.widget.Snackbar;
import android.view.View;
import android.widget.CheckBox;

import com.norvinix.common.util.MyLog;
import com.norvinix.common.util.TimeUtil;

import java.util.List;

import org.json.JSONObject;

public class DbSixTable {

    /**
     * 根据复选框状态更新是否在用
     *
     * @param checkBox
     * @param id
     */
    public void processChecked(CheckBox checkBox, int id) {
        // The box has already toggled when this runs, so its new state is the requested is_use;
        // UpdateCheckedTask flips it back if the change is refused or fails.
        boolean nowBool = checkBox.isChecked();
        int is_use = 0;
        if (nowBool) {
            is_use = 1;
        }
        new UpdateCheckedTask(checkBox).execute(id, is_use);
    }

    public void querySixData(DbDataListener dbDataListener, boolean isAll) {
        // isAll selects rows with status 0; otherwise only rows in use (is_use 1) are returned,
        // both ordered by id.
        if (isAll) {
            String sql = "select * from bwl_six where status=? order by id ";
            new MyData.QueryDataTask().execute(dbDataListener, sql, "0");
        } else {
            String sql = "select * from bwl_six where is_use=? order by id ";
            new MyData.QueryDataTask().execute(dbDataListener, sql, "1");
        }
    }

    /**
     * 添加事件记录
     */
    public void addSixEventMsg(DbOperatorListener dbOperatorListener, String msg) {
        new AddSixEventTask(dbOperatorListener).execute(msg);
    }

    public void delSixById(DbOperatorListener dbOperatorListener, int id) {
        // Non-positive ids are rejected at once with a failure notice and no database call.
        if (id <= 0) {
            dbOperatorListener.NoticeDbStatus(false);
            return;
        }
        new MyData.DelDataTask().execute(dbOperatorListener, "bwl_six", "id", String.valueOf(id));
    }

    /**
     * 更新执行日期
     *
     * @param dbOperatorListener
     * @param id
     */
    public void uptSixExecTheDay(DbOperatorListener dbOperatorListener, int id, String typestr, View rootView) {
        if (id <= 0) {
            dbOperatorListener.NoticeDbStatus(false);
            return;
        }
        ContentValues contentValues = new ContentValues();
        // Only theday changes, set to TimeUtil.getToday() on the row matching id; typestr and
        // rootView are passed through to MyData.SaveDataTask.
        contentValues.put("theday", TimeUtil.getToday());
        new MyData.SaveDataTask(typestr, rootView).execute(dbOperatorListener, "bwl_six", contentValues,
                "id", id);
    }


    //----------------异步类--------------------

    public class UpdateCheckedTask extends AsyncTask<Integer, Void, Integer> {

        private Context mContext;
        private CheckBox mCheckBox;

        public UpdateCheckedTask(CheckBox checkBox) {
            mCheckBox = checkBox;
        }

        @Override
        protected Integer doInBackground(Integer... integers) {
            try {
                int id = integers[0];
                int is_use = integers[1];
                //选取则先进行超出6条检测
                if (is_use == 0) {
                    ContentValues contentValues = new ContentValues();
                    contentValues.put("is_use", "0");
                    boolean uptStatus = SqlManager.get().updateData("bwl_six", contentValues, "id", String.valueOf(id));
                    if (uptStatus)
                        return 1;
                    return 2;
                } else {
                    String sql = "select id from bwl_six where is_use=? ";
                    List<JSONObject> list = SqlManager.get().query(sql, "1");
                    if (list.size() >= 6) {
                        return 3;
                    }
                    ContentValues contentValues = new ContentValues();
                    contentValues.put("is_use", "1");
                    boolean uptStatus = SqlManager.get().updateData("bwl_six", contentValues, "id", String.valueOf(id));
                    if (uptStatus)
                        return 4;
                    return 5;
                }
            } catch (Exception e) {
                MyLog.log("act.txt", "数据查询错误:" + e.getMessage());
            }
            // Reached only when something above threw.
            return 0;
        }

        /**
         * 1状态更新成|4
         * 2|5状态更新失败
         * 0系统失败
         * 3超出状态
         *
         * @param integer
         */
        @Override
        protected void onPostExecute(Integer integer) {
            super.onPostExecute(integer);
            try {
                boolean nowBool = mCheckBox.isChecked();
                // Setting the box to !nowBool undoes the user's tap, so the box shows the previous
                // state again.
                if (integer == 0 || integer == 5 || integer == 2) {
                    mCheckBox.setChecked(!nowBool);
                    Snackbar.make(mCheckBox, "操作失败", Snackbar.LENGTH_SHORT).show();
                } else if (integer == 3) {
                    mCheckBox.setChecked(!nowBool);
                    Snackbar.make(mCheckBox, "每日做好6件事就好!", Snackbar.LENGTH_SHORT).show();
                } else if (integer == 1 || integer == 4) {
                    Snackbar.make(mCheckBox, "操作成功", Snackbar.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
            }
            // Clears the reference so the finished task no longer holds the CheckBox.
            mCheckBox = null;
        }
    }


    public class AddSixEventTask extends AsyncTask<String, Void, Integer> {

        private DbOperatorListener mDbOperatorListener;

        public AddSixEventTask(DbOperatorListener dbOperatorListener) {
            mDbOperatorListener = dbOperatorListener;
        }

        //1参数错误
        //2已经存在
        //3添加完成
        @Override
        protected Integer doInBackground(String... strings) {
            try {
                String msg = strings[0];
                if (msg == null || msg.length() == 0 || msg.equals("'")) {
                    return 1;
                }
                // The duplicate check is an exact title match over all rows, whether or not they
                // are in use.
                String sql = "select id from bwl_six where title=?";
                List<JSONObject> list = SqlManager.get().query(sql, msg);
                if (list.size() > 0) {
                    return 2;
                }
                sql = "select id from bwl_six where is_use=?";
                list = SqlManager.get().query(sql, "1");
                ContentValues contentValues = new ContentValues();
                // entime is the insert time in epoch milliseconds; status starts at 0, so the item
                // is included in querySixData's isAll list.
                contentValues.put("entime", System.currentTimeMillis());
                contentValues.put("title", msg);
                contentValues.put("status", "0");
                // A new item is in use only while fewer than six are. For example, with five in
                // use it gets is_use 1, but with six it is stored as 0 and must be switched on
                // later.
                if (list.size() >= 6) {
                    contentValues.put("is_use", "0");
                } else
                    contentValues.put("is_use", "1");
                boolean bool = SqlManager.get().insertData("bwl_six", contentValues);
                if (bool)
                    return 3;
            } catch (Exception e) {
            }
            return 0;
        }

        @Override
        protected void onPostExecute(Integer integer) {
            super.onPostExecute(integer);
            // With no listener the result is dropped; the insert has already run by this point.
            if (mDbOperatorListener == null) {
                return;
            }
            try {
                if (integer == 0) {
                    mDbOperatorListener.NoticeDbStatus(false, "添加失败!");
                } else if (integer == 1) {
                    mDbOperatorListener.NoticeDbStatus(false, "无法添加空信息!");
                } else if (integer == 2) {
                    mDbOperatorListener.NoticeDbStatus(false, "已存在无需再次添加!");
                } else if (integer == 3) {
                    mDbOperatorListener.NoticeDbStatus(true, "添加完成!");
                }
            } catch (Exception e) {
            }
        }

    }


}
