package com.gv.utils;

import android.app.Activity;

/**
 * The size of the screen an activity shows on, in pixels.
 */
public class Screen {

    public static int getScreenWidth(Activity activity) {
        // Width and height come from the same display metrics, in pixels, not dp.
        return activity.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Activity activity) {
        return activity.getResources().getDisplayMetrics().heightPixels;
    }
}
