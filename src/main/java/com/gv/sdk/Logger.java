/*
 * Wraps android.util.Log so each message goes out under one fixed tag, or under a given tag, and
 * only while isDebug is true.
 */
package com.gv.sdk;

import android.util.Log;

public class Logger {

    private static final String TAG = "GameViewSDK";
    /**
     * Public and mutable; setting it to false silences all five methods. The "" + msg
     * concatenation turns a null message into the text "null".
     */
    public static boolean isDebug = true;

    public static void e(String msg) {
        if (isDebug) {
            Log.e(TAG, "" + msg);
        }
    }

    public static void i(String msg) {
        if (isDebug) {
            Log.i(TAG, "" + msg);
        }
    }

    public static void w(String msg) {
        if (isDebug) {
            Log.w(TAG, "" + msg);
        }
    }


    public static void d(String msg) {
        if (isDebug) {
            Log.d(TAG, "" + msg);
        }
    }

    public static void d(String tag, String msg) {
        if (isDebug) {
            Log.d(tag, "" + msg);
        }
    }
}
