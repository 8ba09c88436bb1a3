package com.gv.sdk;

import android.app.Activity;

/**
 * Single method called with an activity; CustomDialog calls it after its click1 view cancels the
 * dialog.
 */
public abstract interface CannelCallback {
	public abstract void cannel(Activity activity);
}
