package com.gv.forms;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.gv.GameHost;
import com.gv.dfws.MainActivity;
import com.gv.sdk.GameViewLoginActivity;
import com.gv.sdk.LangConfig;

import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The login screen and its fragments, driven through their real views. */
abstract class LoginScreens extends GameHost {
	private static int serial;

	/** A fresh account name (letters and digits, at least 6 long) for this test. */
	static String unique(String prefix) {
		return prefix + Long.toString(System.currentTimeMillis() % 100000000L, 36) + (serial++);
	}

	/** The game asks for a login; no stored token, so the login screen opens. */
	GameViewLoginActivity loginScreen() throws Exception {
		MainActivity.GVLogin();
		idle();
		GameViewLoginActivity auto = open(game.get());
		return open(auto);
	}

	static int id(View any, String name) {
		return any.getResources().getIdentifier(name, "id", any.getContext().getPackageName());
	}

	static View find(View root, String name) {
		return root.findViewById(id(root, name));
	}

	static View find(FragmentActivity a, String name) {
		return find(a.getWindow().getDecorView(), name);
	}

	/** Clicks a view and lets the fragment transactions and handlers run. */
	static void click(View root, String name) {
		find(root, name).performClick();
		idle();
	}

	static void click(FragmentActivity a, String name) {
		click(a.getWindow().getDecorView(), name);
	}

	/** The view of the fragment shown in the login screen's "empty" container. */
	static View fragment(FragmentActivity a) {
		idle();
		return a.getSupportFragmentManager().findFragmentById(id(a.getWindow().getDecorView(), "empty")).getView();
	}

	/** Fills the named fields in order: name, text, name, text, ... */
	static void type(View root, String... fields) {
		for (int i = 0; i < fields.length; i += 2) {
			((EditText) find(root, fields[i])).setText(fields[i + 1]);
		}
	}

	/** Fills the fields, clicks the button and expects the toast of the message key at once. */
	static void refused(View root, String button, String key, String... fields) {
		type(root, fields);
		ShadowToast.reset();
		click(root, button);
		assertEquals(LangConfig.getInstance().findMessage(key), ShadowToast.getTextOfLatestToast());
	}

	/** Waits for the server's answer shown as a toast. */
	static void toastFromServer(String text) {
		waitFor("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Waits for OnLoginSDK, closing login banners on the way as a player would. */
	String loggedIn() {
		waitFor("OnLoginSDK", () -> {
			PopupWindow banner = shadowOf(app).getLatestPopupWindow();
			if (banner != null && banner.isShowing()) {
				banner.dismiss();
			}
			return gameGot("OnLoginSDK") != null;
		});
		return gameGot("OnLoginSDK");
	}
}
