/*
 * Looks up a key in a map that may be null and coerces the value: getInt and getFloat narrow a
 * Number, trim and parse a String, and return the default otherwise; getString uses the default
 * only for a null value.
 */
package com.norvinix.common.util;

import java.util.Map;

/**
 * Null-safe readers for raw maps whose values may be Integer, Float or String.
 */
public class UtilMap {

    public static Object get(Map map, String key) {
        if (map == null) {
            return null;
        }
        return map.get(key);
    }

    public static String getString(Map map, String key, String def) {
        Object v = get(map, key);
        return v == null ? def : String.valueOf(v);
    }

    public static int getInt(Map map, String key, int def) {
        Object v = get(map, key);
        if (v instanceof Number) {
            // A Float of 2.9f truncates to 2.
            return ((Number) v).intValue();
        }
        if (v instanceof String) {
            try {
                // A string such as "2.5" fails here and yields def, although a Float of 2.5f would
                // give 2.
                return Integer.parseInt(((String) v).trim());
            } catch (NumberFormatException e) {
                return def;
            }
        }
        return def;
    }

    public static float getFloat(Map map, String key, float def) {
        Object v = get(map, key);
        if (v instanceof Number) {
            return ((Number) v).floatValue();
        }
        if (v instanceof String) {
            try {
                return Float.parseFloat(((String) v).trim());
            } catch (NumberFormatException e) {
                return def;
            }
        }
        return def;
    }
}
