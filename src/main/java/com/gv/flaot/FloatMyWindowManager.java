package com.gv.flaot;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.WindowManager;

/**
 * Adds and removes the floating GV button as a window over other apps' windows.
 */
public class FloatMyWindowManager {
    /**
     * Static, so at most one button exists per process; null means it is not showing.
     */
    private static GameViewFloatButton smallWindow;

    /**
     * Adds the button at the left edge, halfway down the screen, unless it is already showing.
     */
    public static void createSmallWindow(Context context) {
        if (smallWindow != null) {
            return;
        }
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        // From API 26, windows over other apps must use TYPE_APPLICATION_OVERLAY; older versions
        // use TYPE_PHONE. Both need the overlay permission.
        params.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_PHONE;
        params.format = PixelFormat.RGBA_8888;
        // Touches outside the button pass to the windows below, and the button never takes key
        // focus.
        params.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        // With LEFT|TOP gravity, x and y are offsets from the top-left corner; e.g. on a
        // 1920-pixel-high screen y is 960.
        params.gravity = Gravity.LEFT | Gravity.TOP;
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.x = 0;
        params.y = context.getResources().getDisplayMetrics().heightPixels / 2;
        GameViewFloatButton button = new GameViewFloatButton(context);
        // The button holds the same params object the window is added with.
        button.setParams(params);
        // Counted as showing only once the window manager has taken it.
        windowManager.addView(button, params);
        smallWindow = button;
    }

    public static void removeSmallWindow(Context context) {
        if (smallWindow != null) {
            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            windowManager.removeView(smallWindow);
            smallWindow = null;
        }
    }

    public static boolean isWindowShowing() {
        return smallWindow != null;
    }
}
