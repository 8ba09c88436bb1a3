package com.gv;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.vending.billing.InAppBillingService;
import com.facebook.AccessToken;
import com.facebook.FacebookSdk;
import com.facebook.share.widget.ShareDialog;
import com.google.android.gms.common.api.GoogleApiClient;
import com.gv.bean.ShowButton;
import com.gv.dfws.MainActivity;
import com.gv.sdk.GVGoogleSkuReceiver;
import com.gv.sdk.GameViewLoginActivity;
import com.gv.sdk.GameViewSDK;
import com.gv.sdk.SDKConfig;
import com.gv.server.PlatformServer;
import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.HashSet;
import java.util.Set;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part for tests, as Unity and Android do it: the platform server stand-in, the billing
 * service bound, MainActivity launched in a fresh process, started activities brought up and windows
 * given focus; and the player's part: the login screen, views clicked and typed in, popups.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameHost {
	protected static PlatformServer server;
	private static int serial;
	protected Application app;
	protected ActivityController<MainActivity> game;
	/** The messages gameGets has returned: each wait is for a new one. */
	private final Set<UnityPlayer.Message> awaited = new HashSet<>();

	@Before
	public void startGame() throws Exception {
		// The server is static, so one instance serves every test in the run and its accounts
		// persist; that is why names come from unique(). Port 0 lets the system pick a free port.
		if (server == null) {
			server = PlatformServer.start(0);
		}
		app = RuntimeEnvironment.getApplication();
		InAppBillingService.reset();
		Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
		// The binder is registered for the bind intent before MainActivity is built. A bind made
		// while the game starts then resolves to this service.
		InAppBillingService billing = Robolectric.setupService(InAppBillingService.class);
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
				new ComponentName(app, InAppBillingService.class), billing.onBind(bind));
		// This runs before the activity is built, so statics set by an earlier test cannot leak
		// into this one.
		freshProcess();
		game = Robolectric.buildActivity(MainActivity.class).setup();
		// Runs what the activity's start queued on the main thread.
		idle();
	}

	@After
	public void stopGame() {
		// Runs whatever the test left queued before the next test starts.
		idle();
	}

	/** The statics of the SDK and the stand-ins as a new process starts without them. */
	private static void freshProcess() throws Exception {
		UnityPlayer.messages.clear();
		// The fields are private, so they are reset by reflection.
		setStatic(MainActivity.class, "platform", null);
		SDKConfig.setPayTag(null);
		SDKConfig.setLoginFlag(null);
		SDKConfig.setFacebookId(null);
		setStatic(GVGoogleSkuReceiver.class, "reg", false);
		setStatic(GameViewSDK.class, "facebookSupport", null);
		setStatic(GameViewSDK.class, "googleCalls", null);
		ShowButton.facebooklogined = false;
		AccessToken.setCurrentAccessToken(null);
		FacebookSdk.setProfile(null, null, null, null, null);
		GoogleApiClient.setAccount(null, null, null, null);
		ShareDialog.getShared().clear();
	}

	protected static void setStatic(Class<?> type, String name, Object value) throws Exception {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, value);
	}

	/** A server address that refuses connections (a closed port), for GameViewAPI.domain. */
	protected static String unreachable() throws Exception {
		// The port is free when chosen and closed again when the try block ends. Connections to it
		// are refused unless something else takes the port in between.
		try (ServerSocket s = new ServerSocket(0)) {
			return "localhost:" + s.getLocalPort() + "/";
		}
	}

	/** Runs what the main thread has queued, letting a little time pass for requests in flight. */
	protected static void idle() {
		// Advances the looper's clock 10 ms and runs every task due by then.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
	}

	/** Waits, running the main thread, until the condition holds. */
	protected static void waitFor(String what, BooleanSupplier condition) {
		// The limit is 15 seconds of real time, not looper time, because server replies come from
		// other threads. fail throws, which ends the loop.
		long end = System.currentTimeMillis() + 15000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting for " + what);
			}
			try {
				// Each round sleeps 20 ms and then runs the main looper, so callbacks posted from
				// network threads get to run.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
			idle();
		}
	}

	/** The last message the game got through the given method, or null. */
	protected static String gameGot(String method) {
		UnityPlayer.Message last = lastMessage(method);
		return last == null ? null : last.text;
	}

	private static UnityPlayer.Message lastMessage(String method) {
		UnityPlayer.Message last = null;
		// The whole list is scanned and the last match wins.
		for (UnityPlayer.Message m : UnityPlayer.messages) {
			if (m.method.equals(method)) {
				last = m;
			}
		}
		return last;
	}

	/**
	 * Waits for a message through the method that no earlier wait returned, closing the login
	 * banners on the way (their close mark) as a player would; returns its text.
	 */
	protected String gameGets(String method) {
		waitFor(method, () -> {
			PopupWindow banner = popup();
			// A popup that contains an image view is taken for a login banner and closed through
			// its "×" mark. Any other popup is left alone.
			if (banner != null && find(banner.getContentView(), ImageView.class, null) != null) {
				clickInPopup("\u00d7");
			}
			UnityPlayer.Message last = lastMessage(method);
			// A message an earlier wait already returned does not count, so two waits in a row
			// need two messages.
			return last != null && !awaited.contains(last);
		});
		UnityPlayer.Message got = lastMessage(method);
		// JUnit builds a new instance per test, so this set starts empty in each one.
		awaited.add(got);
		return got.text;
	}

	/** Brings up the activity that the given one started, as Android would, with window focus. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T open(Activity from) throws Exception {
		// The started intent is consumed here, so each call gets the next started activity. With
		// none, the test fails.
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null) {
			fail("no activity was started from " + from);
		}
		// The cast is unchecked; a caller expecting another type fails with ClassCastException
		// where it uses the result.
		Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
		ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
		controller.windowFocusChanged(true);
		idle();
		return controller.get();
	}

	/** GVLogin and the auto-login activity brought up; returns it. */
	protected GameViewLoginActivity autoLogin() throws Exception {
		MainActivity.GVLogin();
		idle();
		return open(game.get());
	}

	/** GVLogin with no valid stored login: the auto-login activity opens the login screen. */
	protected GameViewLoginActivity loginScreen() throws Exception {
		// The second hop opens the activity the auto-login activity started.
		return open(autoLogin());
	}

	/** Fills in the login screen's name and password and clicks login. */
	protected static void logIn(Activity login, String name, String password) {
		type(login, "ed_user_name", name, "ed_user_pwd", password);
		click(login, "user_login");
	}

	/** A fresh account name (letters and digits, at least 6 long): the server keeps accounts for the whole run. */
	protected static String unique(String prefix) {
		// Example: millis ending 12345678 give "7clzi" in base 36. "player" and serial 0 then make
		// "player7clzi0". The static serial keeps names apart when the clock repeats.
		return prefix + Long.toString(System.currentTimeMillis() % 100000000L, 36) + (serial++);
	}

	/** The id of the app's view resource of that name. */
	protected static int id(String idName) {
		Application app = RuntimeEnvironment.getApplication();
		// Returns 0 when no view resource has that name.
		return app.getResources().getIdentifier(idName, "id", app.getPackageName());
	}

	protected static View view(View root, String idName) {
		return root.findViewById(id(idName));
	}

	protected static View view(Activity activity, String idName) {
		return view(activity.getWindow().getDecorView(), idName);
	}

	/** Clicks the view and lets the fragment transactions and handlers run. */
	protected static void click(View root, String idName) {
		view(root, idName).performClick();
		idle();
	}

	protected static void click(Activity activity, String idName) {
		click(activity.getWindow().getDecorView(), idName);
	}

	/** Fills the named fields in order: id name, text, id name, text, ... */
	protected static void type(View root, String... idNamesAndTexts) {
		// Arguments come in pairs. An odd count throws on the last name, and each named view must
		// be an EditText.
		for (int i = 0; i < idNamesAndTexts.length; i += 2) {
			((EditText) view(root, idNamesAndTexts[i])).setText(idNamesAndTexts[i + 1]);
		}
	}

	protected static void type(Activity activity, String... idNamesAndTexts) {
		type(activity.getWindow().getDecorView(), idNamesAndTexts);
	}

	/** The popup window showing now, or null. */
	protected static PopupWindow popup() {
		// Only the latest popup is checked; once it is dismissed this is null.
		PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		return window != null && window.isShowing() ? window : null;
	}

	/** The first view in the tree of the type (and, if text is not null, a text view reading so). */
	protected static View find(View view, Class<?> type, String text) {
		// Depth-first, parent before children. A text is compared only after the type matches, so
		// type must be a TextView kind whenever text is not null.
		if (type.isInstance(view) && (text == null || text.equals(((TextView) view).getText().toString()))) {
			return view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = find(((ViewGroup) view).getChildAt(i), type, text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** Waits for a popup to show and clicks its text or button that reads as given. */
	protected static void clickInPopup(String text) {
		waitFor("a popup", () -> popup() != null);
		// Buttons extend TextView, so a button's label is found too.
		View found = find(popup().getContentView(), TextView.class, text);
		assertNotNull("no " + text + " in the popup", found);
		found.performClick();
		idle();
	}
}
