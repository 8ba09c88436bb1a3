/*
 * Checks the hidden settings popup on the login screen: three quick clicks on the logo arm it, and
 * three quick clicks on the settings icon then show a popup with the app id, the package name and
 * GameViewAPI.domain. The tap helper clicks a view three times with a real sleep between clicks.
 * The texts helper flattens the popup's view tree into one string for the contains checks. After
 * the popup is dismissed, another quick triple tap opens no new popup, and taps 400 ms apart open
 * nothing.
 */
package com.gv.forms;

import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.gv.bean.ShowButton;
import com.gv.dfws.MainActivity;
import com.gv.sdk.GameViewAPI;
import com.gv.sdk.GameViewLoginActivity;

import org.junit.Test;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Three quick taps on the login logo, then on the settings icon, show the SDK's settings. */
public class SettingsDebugTest extends LoginScreens {

	@Test
	public void tapsOnLogoThenSettingsIconShowTheSdkSettingsOnce() throws Exception {
		// Waits for ShowButton.iconVisitable to turn true before the login screen is opened.
		waitFor("feature settings", () -> ShowButton.iconVisitable);
		GameViewLoginActivity login = loginScreen();
		View logo = view(login, "gv_logo_login");
		assertTrue(logo.isShown());
		// A gap of 0 makes the three clicks back to back, with only the idle between them.
		tap(logo, 0);
		View icon = settingsIcon(login);
		assertTrue(icon.isShown());
		tap(icon, 0);
		// The application shadow keeps the most recent popup shown, so this is the one the icon
		// taps opened.
		PopupWindow debug = shadowOf(app).getLatestPopupWindow();
		assertTrue(debug.isShowing());
		String text = texts(debug.getContentView());
		// Each line ends in "\n" because texts puts a newline after every child of a group.
		assertTrue(text, text.contains("AppID:  YOUR_APP_ID\n"));
		assertTrue(text, text.contains(login.getPackageName()));
		assertTrue(text, text.contains("域名:  " + GameViewAPI.domain + "\n"));

		// closing it clears the flag: the same taps show nothing more
		debug.dismiss();
		// Another quick triple tap after the dismiss: the latest popup is still the dismissed one,
		// so nothing new was shown.
		tap(icon, 0);
		assertSame(debug, shadowOf(app).getLatestPopupWindow());
	}

	@Test
	public void slowTapsShowNothing() throws Exception {
		GameViewLoginActivity login = loginScreen();
		// The clicks land at about 0, 400 and 800 ms, too slow to arm anything, so the quick icon
		// taps below show no popup.
		tap(view(login, "gv_logo_login"), 400);
		tap(settingsIcon(login), 0);
		assertNull(shadowOf(app).getLatestPopupWindow());

		// Switching account reopens the login screen, so the second half starts from a fresh
		// activity.
		MainActivity.GVSwitchAccount();
		idle();
		GameViewLoginActivity again = open(game.get());
		tap(view(again, "gv_logo_login"), 0);
		View icon = settingsIcon(again);
		// Here the logo taps were quick but the icon taps are slow; the fast triple that follows
		// still opens the popup, so slow icon taps do not undo the logo taps.
		tap(icon, 400);
		assertNull(shadowOf(app).getLatestPopupWindow());
		tap(icon, 0);
		assertTrue(shadowOf(app).getLatestPopupWindow().isShowing());
	}

	/** Three taps, the given real time apart. */
	private static void tap(View view, long apartMs) throws InterruptedException {
		for (int i = 0; i < 3; i++) {
			if (i > 0) {
				Thread.sleep(apartMs);
			}
			view.performClick();
			// Running the main looper after each click lets the click's posted work finish before
			// the next click is timed.
			idle();
		}
	}

	/**
	 * The click on the activity's gv_setting brings up the fragment, and the icon that counts is
	 * the gv_setting inside that fragment.
	 */
	private static View settingsIcon(GameViewLoginActivity login) {
		click(login, "gv_setting");
		return view(fragment(login), "gv_setting");
	}

	/**
	 * Recursion: a TextView gives its text, a ViewGroup gives each child's text followed by '\n',
	 * and any other view gives "". A group holding one TextView "AppID:  X" yields "AppID:  X\n".
	 */
	private static String texts(View view) {
		if (view instanceof TextView) {
			return ((TextView) view).getText().toString();
		}
		StringBuilder all = new StringBuilder();
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				all.append(texts(((ViewGroup) view).getChildAt(i))).append('\n');
			}
		}
		return all.toString();
	}
}
