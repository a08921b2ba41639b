/*
 * Home screen widget that shows a countdown in days and today's completion rate for in-use task
 * rows. On each update it builds a RemoteViews per widget and hands it to a background task. That
 * task reads the tbl bwl_six rows and the user_json config from SqlManager and puts the results in
 * a Map. onPostExecute then writes that Map into the views and pushes them to AppWidgetManager.
 * The widget changes only when the task finishes, not when the update call returns.
 */
package com.norvinix.collegeex;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.RemoteViews;

import com.norvinix.collegeex.db.SqlManager;
import com.norvinix.common.util.MyLog;
import com.norvinix.common.util.TimeUtil;
import com.norvinix.common.util.UtilJson;
import com.norvinix.common.util.UtilMap;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Implementation of App Widget functionality.
 */
public class GkTimeAppWidget42 extends AppWidgetProvider {
    /**
     * Returns at once. The widget changes only when the QuerySixAppTask started here reaches
     * onPostExecute.
     */
    private static void updateAppWidget(Context context, AppWidgetManager appWidgetManager,
                                        int appWidgetId) {
        // Construct the RemoteViews object
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.gk_time_app_widget42);

        // The argument order must match the casts in doInBackground: manager first, then views,
        // then the widget id.
        new QuerySixAppTask().execute(appWidgetManager, remoteViews, appWidgetId);

        MyLog.log("wact.txt","启动:" + "updateAppWidget");
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
        MyLog.log("wact.txt","启动:" + "onReceive");
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // There may be multiple widgets active, so update all of them
        MyLog.log("wact.txt", "启动:" + "onUpdate");
        // Starts one independent task per widget id, so every widget runs its own queries.
        for (int appWidgetId : appWidgetIds) {
            updateAppWidget(context, appWidgetManager, appWidgetId);
        }
    }

    @Override
    public void onEnabled(Context context) {
        MyLog.log("wact.txt","启动:" + "onEnabled");
    }

    @Override
    public void onDisabled(Context context) {
        MyLog.log("wact.txt","启动:" + "onDisabled");
    }

    /**
     * The fields are assigned in doInBackground and read in onPostExecute, so each instance serves
     * exactly one widget and one execution.
     */
    private static class QuerySixAppTask extends AsyncTask<Object, Void, Map> {
        private AppWidgetManager appWidgetManager;
        private RemoteViews remoteView;
        private int appWidgetId;

        @Override
        protected Map doInBackground(Object... params) {
            Map dmap;
            String sql;
            try {
                appWidgetManager = (AppWidgetManager) params[0];
                remoteView = (RemoteViews) params[1];
                appWidgetId = (Integer) params[2];
                // Only rows with is_use = 1 count. The six_sings keys are added only when at least
                // one such row exists.
                sql = "select * from " + Const.TAL_SIX_NAME + " where is_use=? order by id ";
                List<JSONObject> list = SqlManager.get().query(sql, "1");
                MyLog.log("wact.txt","启动:" + "QuerySixAppTask 查询数据");
                dmap = new HashMap();
                if (list != null && list.size() > 0) {
                    dmap.put("six_sings", 1);
                    String theday;
                    int okCount = 0;
                    for (JSONObject djson : list) {
                        theday = UtilJson.getString(djson, "theday", "");
                        // For example, 3 in-use rows with 2 of them whose theday equals today give
                        // six_sings_all 3 and six_sings_ok 2.
                        if (TimeUtil.getToday().equals(theday)) {
                            okCount++;
                        }
                    }
                    dmap.put("six_sings_all", list.size());
                    dmap.put("six_sings_ok", okCount);
                }
            } catch (Exception e) {
                MyLog.log("wact.txt","启动:" + "QuerySixAppTask 查询数据Error:" + e.getMessage());
                // A failure here returns null. onPostExecute then changes no text but still pushes
                // the views.
                return null;
            }

            JSONObject json = null;

            try {
                // The user's settings are a JSON string in the key_val column of the user_json
                // row. Any failure is swallowed and leaves json null.
                sql = "select * from " + Const.TAL_CONF_NAME + " where key_name=?";
                List<JSONObject> list = SqlManager.get().query(sql, "user_json");
                if (list != null && list.size() > 0) {
                    JSONObject row = list.get(0);
                    json = new JSONObject(UtilJson.getString(row, "key_val", ""));
                    MyLog.log("wact.txt","数据:" +json.toString());
                }
            } catch (Exception e) {
            }
            try {
                int nj = UtilJson.getInt(json, "class_nj", 0);
                String tkDay;
                // A class_nj of 0 uses the stored gktime date or the built-in fallback. Otherwise
                // the target is 06-07 of the year that lies nj years after the current one.
                if (nj == 0) {
                    tkDay = UtilJson.getString(json, "gktime", "2020-07-07");
                } else {
                    int year = Calendar.getInstance().get(Calendar.YEAR) + nj;
                    tkDay = year + "-06-07";
                }
                // The absolute value keeps the count positive even once the target date has
                // passed.
                long diff = Math.abs(TimeUtil.stringToDateLong(tkDay, "yyyy-MM-dd") - System.currentTimeMillis());
                // Rounds up to whole days. For example, 36 hours gives 1 day with a 12-hour
                // remainder, so the result is 2, while exactly 48 hours stays 2.
                long day = diff / 1000 / 60 / 60 / 24;
                if (diff % (1000 * 60 * 60 * 24) > 0) {
                    day += 1;
                }
                // A zero difference leaves gktime unset, and the day text is then shown as empty.
                if (day > 0) {
                    dmap.put("gktime", "" + day);
                }
            } catch (Exception e) {
            }

            return dmap;
        }

        @Override
        protected void onPostExecute(Map map) {
            super.onPostExecute(map);
            try {
                // map is null when the in-use query failed.
                if (remoteView != null && map != null) {
                    remoteView.setTextViewText(R.id.gk_time_count_day, UtilMap.getString(map, "gktime", ""));

                    if (UtilMap.getInt(map, "six_sings", 0) == 1) {
                        remoteView.setViewVisibility(R.id.gk_time_app_six_line, View.VISIBLE);

                        int count = UtilMap.getInt(map, "six_sings_all", 0);
                        int wcl = 0;
                        try {
                            // Multiplying before dividing keeps the integer percentage from
                            // collapsing to 0. For example, 2 of 3 gives 200 / 3 = 66.
                            wcl = UtilMap.getInt(map, "six_sings_ok", 0) * 100 / count;
                        } catch (Exception e) {
                        }

                        remoteView.setTextViewText(R.id.gk_time_app_six_txt, "每日做好" + count + "件事!今日完率:" + wcl + "%");
                    } else {
                        remoteView.setViewVisibility(R.id.gk_time_app_six_line, View.GONE);
                    }
                }
            } catch (Exception e) {
            }

            try {
                // Runs even when map was null or the text updates threw.
                appWidgetManager.updateAppWidget(appWidgetId, remoteView);
            } catch (Exception e) {
            }
        }
    }
}
