package com.norvinix.common.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Persistent key/value cache grouped by name: each group is a SharedPreferences file
 * "cache_"+group holding the value as a String and "<key>_time", the ms time of the last save.
 */
public class CacheManager {
    private static final CacheManager cacheManager = new CacheManager();
    private Context context;

    public static CacheManager get() {
        return cacheManager;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    private SharedPreferences prefs(String group) {
        if (context == null) {
            return null;
        }
        return context.getSharedPreferences("cache_" + group, Context.MODE_PRIVATE);
    }

    /**
     * The saved String, or null when absent or before init.
     */
    public Object getObj(String group, String key) {
        SharedPreferences sp = prefs(group);
        return sp == null ? null : sp.getString(key, null);
    }

    /**
     * Stores String.valueOf(value) with the current time; true when written.
     */
    public boolean saveObj(String group, String key, Object value) {
        SharedPreferences sp = prefs(group);
        if (sp == null) {
            return false;
        }
        return sp.edit()
                .putString(key, String.valueOf(value))
                .putLong(key + "_time", System.currentTimeMillis())
                .commit();
    }

    public void delObj(String group, String key) {
        SharedPreferences sp = prefs(group);
        if (sp == null) {
            return;
        }
        sp.edit().remove(key).remove(key + "_time").apply();
    }

    /**
     * Ms time of the last save, 0 when the entry is absent.
     */
    public long getLastTime(String group, String key) {
        SharedPreferences sp = prefs(group);
        return sp == null ? 0 : sp.getLong(key + "_time", 0);
    }
}
