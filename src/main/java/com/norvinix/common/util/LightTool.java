package com.norvinix.common.util;

import android.content.Context;

/**
 * Screen metrics.
 */
public class LightTool {

    /**
     * Screen width in pixels.
     */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
