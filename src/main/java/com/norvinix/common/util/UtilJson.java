package com.norvinix.common.util;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Null-safe readers for JSONObject. A null object or a missing key gives the default; numbers
 * stored as strings (as SqlManager returns every column) are parsed.
 */
public class UtilJson {

    private static Object value(JSONObject json, String key) {
        if (json == null || key == null) {
            return null;
        }
        Object v = json.opt(key);
        if (v == null || v == JSONObject.NULL) {
            return null;
        }
        return v;
    }

    /**
     * Never null: "" when the object or key is missing.
     */
    public static String getString(JSONObject json, String key) {
        return getString(json, key, "");
    }

    /**
     * Non-string values are returned as their string form.
     */
    public static String getString(JSONObject json, String key, String def) {
        Object v = value(json, key);
        if (v == null) {
            return def;
        }
        return v instanceof String ? (String) v : v.toString();
    }

    public static int getInt(JSONObject json, String key) {
        return getInt(json, key, 0);
    }

    public static int getInt(JSONObject json, String key, int def) {
        return (int) getLong(json, key, def);
    }

    public static long getLong(JSONObject json, String key, long def) {
        Object v = value(json, key);
        if (v instanceof Number) {
            return ((Number) v).longValue();
        }
        if (v instanceof String) {
            String s = ((String) v).trim();
            try {
                return Long.parseLong(s);
            } catch (NumberFormatException e) {
                try {
                    return (long) Double.parseDouble(s);
                } catch (NumberFormatException e2) {
                    return def;
                }
            }
        }
        return def;
    }

    /**
     * True for true, "true", 1 and "1"; false for anything else, including a missing key.
     */
    public static boolean getBoolean(JSONObject json, String key) {
        Object v = value(json, key);
        if (v instanceof Boolean) {
            return (Boolean) v;
        }
        if (v instanceof Number) {
            return ((Number) v).doubleValue() == 1;
        }
        if (v instanceof String) {
            String s = ((String) v).trim();
            return s.equalsIgnoreCase("true") || s.equals("1");
        }
        return false;
    }

    /**
     * Null when the object or key is missing or the value is not an array.
     */
    public static JSONArray getJSONArray(JSONObject json, String key) {
        Object v = value(json, key);
        return v instanceof JSONArray ? (JSONArray) v : null;
    }

    /**
     * Puts value, ignoring a null object and any JSONException.
     */
    public static void put(JSONObject json, String key, Object value) {
        if (json == null || key == null) {
            return;
        }
        try {
            json.put(key, value);
        } catch (Exception ignored) {
        }
    }
}
