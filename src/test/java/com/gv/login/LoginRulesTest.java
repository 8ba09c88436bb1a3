/*
 * Pins down the rules the login flows rest on by seeding the "data" SharedPreferences directly and
 * then driving the activities. The auto-login token must be the Base64 of the member idn followed
 * by this device's id. Blank fields are refused without a server call, and the Back key reports an
 * empty OnLoginSDKFail. A stored guest count brings up the bind offer on both the guest-button
 * path and the auto-login path. The banner walk honours today's date marks and stops at an
 * uncached image, and a stopped server ends in the data-error toast.
 */
package com.gv.login;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.LruCache;
import android.view.KeyEvent;
import android.view.View;

import com.gv.sdk.GameViewLoginActivity;
import com.gv.server.PlatformServer;
import com.gv.utils.GameLruCache;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rules the login jobs rest on: auto-login token, refusals, guest offer, banner walk, server down. */
public class LoginRulesTest extends LoginHost {

	@Test
	public void autoLoginNeedsTheTokenOfThisMemberOnThisDevice() throws Exception {
		// Two bad tokens: the wrong idn with the right device ("4322…" for member 4321), and the
		// right idn with another device. Each one sends the user back to the login screen with
		// Action "Login".
		for (String wrong : new String[] {"4322" + device(), "4321" + "another-device"}) {
			storeLogin(4321, "tlogin_auto", wrong);
			Intent next = shadowOf(autoLogin()).getNextStartedActivity();
			assertEquals(GameViewLoginActivity.class.getName(), next.getComponent().getClassName());
			assertEquals("Login", next.getStringExtra("Action"));
		}
		storeLogin(4321, "tlogin_auto", "4321" + device());
		// Clearing the queued intents means the null check below sees only what the valid token
		// started.
		shadowOf(app).clearNextStartedActivities();
		GameViewLoginActivity auto = autoLogin();
		// The expected text is exactly what storeLogin wrote: idn 4321, "tlogin_auto", token
		// "tok4321", the app id and balance 0.
		assertEquals("4321;tlogin_auto;tok4321;YOUR_APP_ID;0", gameGets("OnLoginSDK"));
		assertNull(shadowOf(auto).getNextStartedActivity());
		assertEquals(1, count("OnLoginSDK"));
	}

	@Test
	public void loginScreenRefusesEmptyFieldsAndAWrongPasswordAndBackCancels() throws Exception {
		server.addAccount("tlogin_refused", "right1", "tlogin_refused@example.com");
		GameViewLoginActivity login = loginScreen();
		// The login call count is taken before the refusals, so the later equality shows that
		// blank fields never reach the server.
		int calls = server.calls("login").size();
		// A name of one space is refused as empty, just like a missing password.
		logIn(login, " ", "right1");
		assertEquals(text("gameview.username.not.empty"), ShadowToast.getTextOfLatestToast());
		logIn(login, "tlogin_refused", "");
		assertEquals(text("gameview.password.not.empty"), ShadowToast.getTextOfLatestToast());
		assertEquals(calls, server.calls("login").size());
		logIn(login, "tlogin_refused", "wrong1");
		// A wrong password does reach the server, and its refusal message is shown as a toast once
		// the reply arrives.
		waitFor("the refusal", () -> "Wrong password".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(gameGot("OnLoginSDK"));
		// Back cancels the screen: the game gets OnLoginSDKFail with an empty payload and the
		// activity finishes.
		login.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		idle();
		assertEquals("", gameGot("OnLoginSDKFail"));
		assertTrue(login.isFinishing());
	}

	@Test
	public void theGuestOfferOpensTheBindForm() throws Exception {
		SharedPreferences data = app.getSharedPreferences("data", 0);
		// With guestCount already at 4, the next guest login is the fifth, which brings the offer
		// (as in the guest flow of LoginJobsTest).
		data.edit().putInt("guestCount", 4).commit();
		GameViewLoginActivity login = loginScreen();
		click(login, "user_login_guest");
		clickInPopup(text("guest.bind.go"));
		assertTrue(view(login, "btn_signup").isShown());
		// The bind form shows the signup button and hides login_size.
		assertEquals(View.GONE, view(login, "login_size").getVisibility());
		// The auto-login path: a stored guest login past the count offers it too.
		storeLogin(4400, "tlogin_guest", "4400" + device());
		// The GuestLogin mark makes the stored login count as a guest, so auto-login makes the
		// offer too.
		data.edit().putString("GuestLogin", "GuestLogin").commit();
		GameViewLoginActivity auto = autoLogin();
		clickInPopup(text("guest.bind.go"));
		// From the auto-login path, choosing to bind starts an activity with Action "Binding", and
		// no login is reported.
		assertEquals("Binding", shadowOf(auto).getNextStartedActivity().getStringExtra("Action"));
		assertNull(gameGot("OnLoginSDK"));
	}

	@Test
	public void bannersClosedForTodayAreSkippedAndTheWalkEndsOnAMissingImage() throws Exception {
		server.addAccount("tlogin_walk", "walk1", "tlogin_walk@example.com");
		waitFor("the banner images", () -> cached(BANNER1) != null && cached(BANNER2) != null);
		logIn(loginScreen(), "tlogin_walk", "walk1");
		waitFor("the first banner", () -> banner() != null);
		assertSame(cached(BANNER1), banner());
		// "Don't show again today" stores today's date (yyyyMMdd) under the banner's URL and moves
		// on to the next banner; "×" only closes.
		clickInPopup(text("Don't show again today"));
		assertSame(cached(BANNER2), banner());
		clickInPopup("\u00d7");
		assertEquals(1, count("OnLoginSDK"));
		SharedPreferences data = app.getSharedPreferences("data", 0);
		assertEquals(new SimpleDateFormat("yyyyMMdd").format(new Date()), data.getString(BANNER1, ""));
		// Later the same day: the first is skipped, the second (closed only) shows again.
		autoLogin();
		assertSame(cached(BANNER2), banner());
		clickInPopup("\u00d7");
		assertEquals(2, count("OnLoginSDK"));
		// A first banner whose image has not arrived ends the walk, though the second is there.
		data.edit().remove(BANNER1).commit();
		Field cache = GameLruCache.class.getDeclaredField("cache");
		cache.setAccessible(true);
		((LruCache<String, ?>) cache.get(GameLruCache.getInstance())).remove(BANNER1);
		autoLogin();
		assertNull(banner());
		// The login is still reported even though no banner showed: the third report.
		assertEquals(3, count("OnLoginSDK"));
	}

	@Test
	public void withTheServerStoppedALoginEndsInTheDataErrorToast() throws Exception {
		GameViewLoginActivity login = loginScreen();
		// The port is kept so that the finally block can bring the server back at the same
		// address.
		int port = server.getPort();
		server.stop();
		try {
			click(login, "user_login_guest");
			waitFor("the data-error toast", () -> text("gameview.data.err").equals(ShadowToast.getTextOfLatestToast()));
			assertEquals("", gameGot("OnLoginSDKFail"));
			logIn(login, "tlogin_nobody", "secret3");
			// The latest dialog is the login's progress dialog; its closing marks the end of the
			// failed attempt.
			Dialog progress = ShadowDialog.getLatestDialog();
			waitFor("the login to end", () -> !progress.isShowing());
			assertNull(gameGot("OnLoginSDK"));
		} finally {
			server = PlatformServer.start(port);
		}
	}
}
