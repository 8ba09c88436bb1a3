package com.gv.utils;

import android.content.res.Resources;

/**
 * Screen measures for code that has no context at hand (the floating button), read from the
 * system resources.
 */
public class ScreenUtils {

    public static int getScreenW() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    /**
     * The status bar's height in pixels, 0 when the system names none.
     */
    public static int getStatusBarHeight() {
        Resources res = Resources.getSystem();
        // Looked up by name in the platform's "android" package; 0 means no such resource, hence
        // the id > 0 check.
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }
}
