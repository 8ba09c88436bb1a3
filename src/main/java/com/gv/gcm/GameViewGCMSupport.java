/*
 * Sets up GCM push registration for an activity. The constructor stores the sender id in the
 * shared CommonUtilitie and checks device and manifest support. When both checks pass and the
 * sender id is not empty, it runs goRegister. goRegister registers a broadcast receiver, then
 * takes one of two paths. With no stored registration id, it asks GCMRegistrar to register. With
 * an id that is not yet marked as sent, it passes the id and the service key to the SDK's getGCM
 * call and marks the id as sent when the reply allows it.
 */
package com.gv.gcm;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import com.google.android.gcm.GCMRegistrar;
import com.gv.http.callback.StringCallback;
import com.gv.http.error.AppException;
import com.gv.sdk.GameViewSDK;

public class GameViewGCMSupport {
	private static final String TAG = "GameViewGCMSupport";
	private Activity mActivity;
	private boolean supperGCM = false;
	private String regId = "";

	public GameViewGCMSupport(Activity activity, String SendId, String ServiceKey) {
		mActivity = activity;
		CommonUtilitie.getInstance().setSenderid(SendId);
		// The static context is set before checkDevice and checkManifest are called.
		CheckGoogleService.mContext = activity.getApplicationContext();
		if (CheckGoogleService.checkDevice() && CheckGoogleService.checkManifest()) {
			supperGCM = true;
		}
		Log.d(TAG, "" + supperGCM);
		// A null SendId throws here, because isEmpty is called on it after the support check.
		if (supperGCM && !SendId.isEmpty()) {
			goRegister(SendId,ServiceKey);
		}

	}
	
	
	private void goRegister(String SendId,final String ServiceKey) {

		mActivity.registerReceiver(mGcmConntionStatuReceiver, new IntentFilter("com.gv.sdk.INTENTMESSAGE"));
		regId = GCMRegistrar.getRegistrationId(mActivity);
		Log.v(TAG, "regId = " + regId);
		// An empty stored id means this device has no registration yet, so a fresh registration is
		// requested and no server call is made on this run.
		if (regId.equals("")) {
			GCMRegistrar.register(mActivity, SendId);
		} else if (!GCMRegistrar.isRegisteredOnServer(mActivity)) {
			GameViewSDK.getInstance().getGCM(ServiceKey, regId, new StringCallback() {
				public void onSuccess(String result) {
					// Either reply marks the id as sent, so later runs skip getGCM. On failure
					// nothing is marked, and the next goRegister with a stored id calls the server
					// again.
					if (result.equals("SUCCESS") || result.equals("ALREADY_HAVE")) {
						GCMRegistrar.setRegisteredOnServer(mActivity, true);
						Log.d(TAG, "doInBackground: 成功保存到服务器通知google");
					}
				}

				@Override
				public void onFailure(AppException e) {
				}
			});
		}
	}
	
	private final BroadcastReceiver mGcmConntionStatuReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent i) {

		}

	};

}
