/*
 * Logs under the tag "Stay" only while the static DEBUG flag is true; show displays a short toast
 * whatever DEBUG is.
 */
package com.gv.db.utilities;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

public class Trace {
	
	public static final String TAG = "Stay";
	public static boolean DEBUG = true;
	
	public static void d(String msg) {
		if (DEBUG){
			Log.d(TAG, msg);
		}
	}
	public static void i(String msg) {
		if (DEBUG){
			Log.w(TAG, msg);
		}
	}
	public static void w(String msg) {
		if (DEBUG){
			Log.w(TAG, msg);
		}
	}
	public static void e(String msg) {
		if (DEBUG){
			Log.e(TAG, msg);
		}
	}
	
	/**
	 * Toast.makeText needs a thread with a Looper, normally the main thread.
	 */
	public static void show(Context ctx, String msg){
		Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show();
	}
}
