package com.norvinix.common.util;

import android.app.Activity;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.ContextCompat;
import android.view.Window;
import android.view.WindowManager;

/**
 * Small general helpers: storage state, label/index lookups and status bar tint.
 */
public class Util {

    /**
     * True when external storage is mounted.
     */
    public static boolean ExistSDCard() {
        try {
            return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * items[index], or def when items is null or index is out of range.
     */
    public static String findTheText(String[] items, int index, String def) {
        if (items == null || index < 0 || index >= items.length) {
            return def;
        }
        return items[index];
    }

    /**
     * Index of label in items, or def when it is not there.
     */
    public static int findTheIndex(String[] items, String label, int def) {
        if (items == null || label == null) {
            return def;
        }
        for (int i = 0; i < items.length; i++) {
            if (label.equals(items[i])) {
                return i;
            }
        }
        return def;
    }

    /**
     * Tints the status bar with the app colour resource named colorName (API 21+); failures, such
     * as an unknown colour name, are ignored.
     */
    public static void systemBarTintManager(Activity activity, String colorName) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        try {
            int colorId = activity.getResources().getIdentifier(colorName, "color", activity.getPackageName());
            if (colorId == 0) {
                return;
            }
            Window window = activity.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(activity, colorId));
        } catch (Exception ignored) {
        }
    }
}
