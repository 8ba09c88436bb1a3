/*
 * Keeps a floating button window in step with which app is in front. Each start command schedules
 * a timer that, every 100 ms, checks whether the top task's activity comes from this package and
 * whether the small window is showing. Window changes are posted to a Handler built with the
 * service, so they run on the main thread rather than the timer thread. Destroying the service
 * cancels the timer and removes the window.
 */
package com.gv.flaot;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import com.gv.sdk.Logger;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class FloatWindowService extends Service {

	private Timer timer;
	private Handler handler = new Handler();
	private static final String TAG = "FloatWindowService";

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Cancelling the previous timer stops a repeated start from leaving two refresh loops
		// running at once.
		if (null != timer) {
			timer.cancel();
		}
		timer = new Timer();
		// First run is immediate, then every 100 ms; each start command replaces the Timer.
		timer.scheduleAtFixedRate(new RefreshTask(), 0, 100);
		// START_STICKY asks the system to recreate the service if it is killed, which restarts the
		// refresh loop.
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Logger.d("TAG,onDestroy");
		try{
			if (null != timer) {
				timer.cancel();
				timer = null;
			}
			// Removing the window here keeps it from staying on screen after the service and its
			// timer are gone.
			FloatMyWindowManager.removeSmallWindow(getApplicationContext());
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}

	class RefreshTask extends TimerTask {
		@Override
		public void run() {
			// The window is created only when this app is on top and it is absent, and removed
			// only in the opposite case; the other two combinations leave it as it is.
			if (!FloatMyWindowManager.isWindowShowing() && isHome()) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						try{
							FloatMyWindowManager.createSmallWindow(getApplicationContext());
							// float_lin is whichever button was inflated last, here the one just
							// created; relaying it out with left moved 30 px and right unchanged
							// narrows it, e.g. bounds 0..120 become 30..120.
							int newLeft = GameViewFloatButton.float_lin.getLeft()+30;
							GameViewFloatButton.float_lin.layout(newLeft, GameViewFloatButton.float_lin.getTop(), GameViewFloatButton.float_lin.getRight(), GameViewFloatButton.float_lin.getBottom());
						}catch(Exception ex){
							ex.printStackTrace();
						}
					}
				});
			} else if (!isHome() && FloatMyWindowManager.isWindowShowing()) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						FloatMyWindowManager.removeSmallWindow(getApplication());
					}
				});
			}
		}
	}
	
	/**
	 * Returns true only when this package's process entry reports IMPORTANCE_BACKGROUND; any other
	 * importance, or no matching entry, gives false.
	 */
	public static boolean isBackground(Context context) {
        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager
                .getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.processName.equals(context.getPackageName())) {
                if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND) {
                    Log.i("后台", appProcess.processName);
                    return true;
                } else {
                    Log.i("前台", appProcess.processName);
                    return false;
                }
            }
        }
        return false;
    }
	
	private  boolean isHome() {  
		ActivityManager mActivityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);  
		// Only the front task is fetched; its top activity's package name is tested as a substring
		// of the getAppInfo string, which starts with this package name.
		List<ActivityManager.RunningTaskInfo> rti = mActivityManager.getRunningTasks(1);  
		return getAppInfo().contains(rti.get(0).topActivity.getPackageName());  
	}
	
	/**
	 * Builds "package   versionName  versionCode", e.g. "com.gv.dfws   1.0  3"; returns null if
	 * the package lookup throws.
	 */
	private String getAppInfo() {    
	  try {  
	      String pkName = this.getPackageName();  
	      String versionName = this.getPackageManager().getPackageInfo(pkName,0).versionName;  
	      int versionCode = this.getPackageManager().getPackageInfo(pkName, 0).versionCode;  
	      return pkName + "   " +versionName + "  " +versionCode;
	  } catch (Exception e) {}
	  return null;
	}
}
