package com.gv.platform;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.facebook.FacebookSdk;
import com.facebook.share.widget.ShareDialog;
import com.google.android.gms.common.api.GoogleApiClient;
import com.gv.GameHost;
import com.gv.bean.ShowButton;
import com.gv.dfws.MainActivity;
import com.gv.sdk.GameViewLoginActivity;
import com.gv.sdk.GameViewSDK;
import com.gv.sdk.SDKConfig;

import org.junit.Before;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** The host with the platform jobs' helpers; statics a new process starts without are cleared. */
abstract class PlatformHost extends GameHost {

	@Before
	public void freshProcess() throws Exception {
		AccessToken.setCurrentAccessToken(null);
		FacebookSdk.setProfile(null, null, null, null, null);
		GoogleApiClient.setAccount(null, null, null, null);
		ShareDialog.getShared().clear();
		setStatic(GameViewSDK.class, "facebookSupport", null);
		setStatic(GameViewSDK.class, "googleCalls", null);
		ShowButton.facebooklogined = false;
		SDKConfig.setFacebookId(null);
		SDKConfig.setLoginFlag(null);
		SDKConfig.setPayTag(null);
	}

	static String unique(String prefix) {
		return prefix + Long.toString(System.nanoTime() % 100000000L, 36);
	}

	/** GVLogin with nothing stored: the login screen. */
	GameViewLoginActivity loginScreen() throws Exception {
		MainActivity.GVLogin();
		idle();
		GameViewLoginActivity auto = open(game.get());
		return open(auto);
	}

	static View view(Activity activity, String id) {
		return activity.findViewById(activity.getResources().getIdentifier(id, "id", activity.getPackageName()));
	}

	static void click(Activity activity, String id) {
		view(activity, id).performClick();
		idle();
	}

	static void type(Activity activity, String id, String text) {
		((EditText) view(activity, id)).setText(text);
	}

	PopupWindow popup() {
		PopupWindow window = shadowOf(app).getLatestPopupWindow();
		return window != null && window.isShowing() ? window : null;
	}

	/** Waits for the game to get the method's message, closing the login banners shown meanwhile. */
	String gameGets(String method) {
		waitFor(method, () -> {
			if (popup() != null) {
				popup().dismiss();
			}
			return gameGot(method) != null;
		});
		return gameGot(method);
	}

	/** Clicks the view in the showing popup whose text is the given one. */
	void clickInPopup(String text) {
		waitFor("popup", () -> popup() != null);
		View found = find(popup().getContentView(), text);
		if (found == null) {
			fail("no " + text + " in the popup");
		}
		found.performClick();
		idle();
	}

	private static View find(View v, String text) {
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
			return v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View found = find(((ViewGroup) v).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
