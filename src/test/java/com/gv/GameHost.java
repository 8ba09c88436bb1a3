package com.gv;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.android.vending.billing.InAppBillingService;
import com.gv.dfws.MainActivity;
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
import java.time.Duration;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part for tests, as Unity and Android do it: the platform server stand-in, the billing
 * service bound, MainActivity launched, started activities brought up and windows given focus.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameHost {
	protected static PlatformServer server;
	protected Application app;
	protected ActivityController<MainActivity> game;

	@Before
	public void startGame() throws Exception {
		if (server == null) {
			server = PlatformServer.start(0);
		}
		app = RuntimeEnvironment.getApplication();
		InAppBillingService.reset();
		Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
		InAppBillingService billing = Robolectric.setupService(InAppBillingService.class);
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
				new ComponentName(app, InAppBillingService.class), billing.onBind(bind));
		UnityPlayer.messages.clear();
		setStatic(MainActivity.class, "platform", null);
		game = Robolectric.buildActivity(MainActivity.class).setup();
		idle();
	}

	@After
	public void stopGame() {
		idle();
	}

	protected static void setStatic(Class<?> type, String name, Object value) throws Exception {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, value);
	}

	/** Runs what the main thread has queued, letting a little time pass for requests in flight. */
	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
	}

	/** Waits, running the main thread, until the condition holds. */
	protected static void waitFor(String what, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting for " + what);
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
			idle();
		}
	}

	/** The last message the game got through the given method, or null. */
	protected static String gameGot(String method) {
		String text = null;
		for (UnityPlayer.Message m : UnityPlayer.messages) {
			if (m.method.equals(method)) {
				text = m.text;
			}
		}
		return text;
	}

	/** Brings up the activity that the given one started, as Android would, with window focus. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T open(Activity from) throws Exception {
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null) {
			fail("no activity was started from " + from);
		}
		Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
		ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
		controller.windowFocusChanged(true);
		idle();
		return controller.get();
	}
}
