/*
 * Covers SDK features driven from MainActivity's static bridge and GameViewSDK against the host's
 * fake server. These are the in-game banner popups with their per-day dismissal, the float menu
 * button service that follows the top task, the permissions activity and its callback, the
 * language picked under a zh-rTW locale, and the ad wall popup with its tabs and a failing
 * interstitial. Helpers read the banner popup's box by child index, fake the running task list
 * through ActivityManager's shadow, build permission result arrays and read the grid's cell
 * labels.
 */
package com.gv.misc;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.gv.GameHost;
import com.gv.dfws.MainActivity;
import com.gv.flaot.FloatMyWindowManager;
import com.gv.flaot.FloatWindowService;
import com.gv.flaot.GameViewFloatButton;
import com.gv.sdk.GameViewBanner;
import com.gv.sdk.GameViewSDK;
import com.gv.sdk.PermissionsActivity;
import com.gv.sdk.SDKConfig;
import com.gv.utils.GameLruCache;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** In-game banners, the float menu button, the permission dialog, the ad wall. */
public class MiscJobsTest extends GameHost {

	@Test
	public void inGameBannersShowOneAfterAnotherSkippingThoseClosedToday() throws Exception {
		// Both banner URLs are built from the fake server's current port.
		String board1 = base() + "/img/board1.png", board2 = base() + "/img/board2.png";
		// The popups show cached bitmaps, so both images must be in the cache before the banners
		// are called up.
		waitFor("in-game banner images", () -> GameLruCache.getInstance().getImg(board1) != null
				&& GameLruCache.getInstance().getImg(board2) != null);

		MainActivity.GVShowBallView();
		idle();
		PopupWindow first = shownPopup();
		assertSame(GameLruCache.getInstance().getImg(board1), bannerImage(first));
		banner(first, 2).performClick();                     // "not today"
		idle();
		assertFalse(first.isShowing());
		// "Not today" stores today's date under the banner's URL, the same mark the login banners
		// use.
		assertEquals(new SimpleDateFormat("yyyyMMdd").format(new Date()),
				app.getSharedPreferences("data", 0).getString(board1, ""));
		PopupWindow second = shownPopup();
		assertSame(GameLruCache.getInstance().getImg(board2), bannerImage(second));
		banner(second, 0).performClick();                    // close: shown again next time
		idle();
		assertFalse(second.isShowing());
		// Closing stores no mark, so this banner is due to show again.
		assertEquals("", app.getSharedPreferences("data", 0).getString(board2, ""));

		// Second round: board1 carries today's mark and is skipped, so the first popup shown is
		// board2.
		MainActivity.GVShowBallView();
		idle();
		PopupWindow again = shownPopup();
		assertSame(GameLruCache.getInstance().getImg(board2), bannerImage(again));
		banner(again, 1).performClick();                     // tap: its page opens, the banner stays
		idle();
		Intent opened = shadowOf(game.get()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, opened.getAction());
		assertEquals("https://game.example/shop", opened.getDataString());
		// Tapping the image opens the page in a browser intent and leaves the popup up.
		assertTrue(again.isShowing());
	}

	@Test
	public void menuButtonFloatsWhileTheGameIsOnTop() throws Exception {
		// The button service checks which activity is on top, so the game is put on top before the
		// button is asked for.
		setTopActivity(new ComponentName(app, MainActivity.class));
		MainActivity.GVShowMenBtn("1", "role1", "100001");
		idle();
		Intent start = shadowOf(game.get()).getNextStartedService();
		assertEquals(FloatWindowService.class.getName(), start.getComponent().getClassName());
		// The shadow only records the start intent; the service is built from it and given two
		// start commands so that it actually runs.
		ServiceController<FloatWindowService> service = Robolectric.buildService(FloatWindowService.class, start)
				.create().startCommand(0, 1).startCommand(0, 2);
		// Destroying the service in finally keeps its window and threads from carrying over into
		// later tests.
		try {
			waitFor("float button shown", () -> FloatMyWindowManager.isWindowShowing()
					&& GameViewFloatButton.float_lin.isAttachedToWindow());
			View button = GameViewFloatButton.float_lin;
			// With another app on top, the window is removed and the button detached; putting the
			// game back on top restores it.
			setTopActivity(new ComponentName("com.other.app", "com.other.app.Main"));
			waitFor("float button removed", () -> !FloatMyWindowManager.isWindowShowing() && !button.isAttachedToWindow());
			setTopActivity(new ComponentName(app, MainActivity.class));
			waitFor("float button back", FloatMyWindowManager::isWindowShowing);
		} finally {
			service.destroy();
		}
		// Waits 300 ms of real time, so the window stays gone after the service is destroyed.
		long later = System.currentTimeMillis() + 300;
		waitFor("a while", () -> System.currentTimeMillis() > later);
		assertFalse(FloatMyWindowManager.isWindowShowing());
	}

	@Test
	public void permissionDialogAsksForMissingPermissionsAndTellsTheAnswer() throws Exception {
		List<String> answers = new ArrayList<>();
		// Records each answer in order, so the list shows both which answer came and how many
		// times.
		PermissionsActivity.permissionCallback callback = new PermissionsActivity.permissionCallback() {
			@Override
			public void onAgree() {
				answers.add("agree");
			}

			@Override
			public void onRefuse() {
				answers.add("refuse");
			}
		};
		GameViewSDK.showPermissionDialog(game.get(), callback);
		PermissionsActivity asking = open(game.get());
		ShadowActivity.PermissionsRequest request = shadowOf(asking).getLastRequestedPermission();
		List<String> asked = Arrays.asList(request.requestedPermissions);
		assertTrue(asked.contains("android.permission.WRITE_EXTERNAL_STORAGE"));
		// Only permissions the SDK lists as needed are asked for; the c2dm receive permission is
		// not among them.
		assertFalse(asked.contains("com.google.android.c2dm.permission.RECEIVE"));
		// A denyAt of -1 matches no index, so every result is granted and the callback answers
		// agree.
		asking.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results(asked.size(), -1));
		assertEquals(Collections.singletonList("agree"), answers);
		assertTrue(asking.isFinishing());

		GameViewSDK.showPermissionDialog(game.get(), callback);
		asking = open(game.get());
		request = shadowOf(asking).getLastRequestedPermission();
		// One denial, at index 1, makes the whole answer refuse.
		asking.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results(asked.size(), 1));
		assertEquals(Arrays.asList("agree", "refuse"), answers);

		shadowOf(app).grantPermissions(request.requestedPermissions);
		// Drains the activities the earlier requests queued, so the null check below sees only
		// what the third call started.
		while (shadowOf(game.get()).getNextStartedActivity() != null) {
			// the requests already made
		}
		GameViewSDK.showPermissionDialog(game.get(), callback);
		idle();
		assertNull("nothing is missing, nothing asked", shadowOf(game.get()).getNextStartedActivity());
	}

	@Test
	@Config(qualifiers = "zh-rTW")
	public void permissionDialogTakesTheDevicesChinese() {
		GameViewSDK.showPermissionDialog(game.get());
		// Under the zh-rTW qualifier, showing the dialog leaves SDKConfig.getLang() at 2.
		assertEquals(2, SDKConfig.getLang());
	}

	@Test
	public void adWallShowsTheServersAdsAndInterstitialFailsToLoad() throws Exception {
		List<String> told = new ArrayList<>();
		GameViewBanner.BannerCallback callback = new GameViewBanner.BannerCallback() {
			public void onFinish() {
				told.add("finish");
			}

			public void onClose() {
				told.add("close");
			}

			public void onFailed() {
				told.add("failed");
			}
		};
		GameViewBanner wall = new GameViewBanner(game.get(), "unity", "role1", "zone1", 1, "", callback);
		waitFor("ad wall", () -> popup() != null);
		// The ad network passed to the constructor reaches the server as the adn field of the
		// latest getAdvData call.
		assertEquals("unity", server.calls("getAdvData").get(server.calls("getAdvData").size() - 1).get("adn"));
		View content = popup().getContentView();
		GridView grid = content.findViewById(id("grid"));
		assertEquals(Arrays.asList("Adxmi", "Tapjoy"), names(grid));
		// The vd and of tabs swap the grid between two ad lists; going back to of restores the
		// first list.
		content.findViewById(id("vd")).performClick();
		assertEquals(Arrays.asList("Fyber", "Unity"), names(grid));
		content.findViewById(id("of")).performClick();
		assertEquals(Arrays.asList("Adxmi", "Tapjoy"), names(grid));

		wall.initAdmob("test-interstitial");
		// Idling 2.1 s of looper time lets the interstitial load end, and it reports failed
		// exactly once.
		ShadowLooper.idleMainLooper(2100, java.util.concurrent.TimeUnit.MILLISECONDS);
		assertEquals(Collections.singletonList("failed"), told);

		content.findViewById(id("close")).performClick();
		assertFalse(shadowOf(app).getLatestPopupWindow().isShowing());
		// Closing the wall hides the popup and adds close after the earlier failure.
		assertEquals(Arrays.asList("failed", "close"), told);
	}

	private static String base() {
		return "http://localhost:" + server.getPort();
	}

	private static PopupWindow shownPopup() {
		PopupWindow window = popup();
		assertNotNull("no popup showing", window);
		return window;
	}

	/** A view of the banner popup's box: 0 close mark, 1 image, 2 "not today". */
	private static View banner(PopupWindow window, int index) {
		// The popup's root holds one box, whose children are read by index as the javadoc above
		// gives.
		ViewGroup root = (ViewGroup) window.getContentView();
		return ((ViewGroup) root.getChildAt(0)).getChildAt(index);
	}

	private static Object bannerImage(PopupWindow window) {
		return ((BitmapDrawable) ((ImageView) banner(window, 1)).getDrawable()).getBitmap();
	}

	/**
	 * Replaces the shadowed task list with a single task whose top is the given component.
	 */
	private void setTopActivity(ComponentName top) {
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = top;
		shadowOf(app.getSystemService(ActivityManager.class)).setTasks(Collections.singletonList(task));
	}

	/**
	 * results(3, 1) gives {GRANTED, DENIED, GRANTED}; an out-of-range denyAt gives all granted.
	 */
	private static int[] results(int count, int denyAt) {
		int[] results = new int[count];
		for (int i = 0; i < count; i++) {
			results[i] = i == denyAt ? PackageManager.PERMISSION_DENIED : PackageManager.PERMISSION_GRANTED;
		}
		return results;
	}

	private List<String> names(GridView grid) {
		ListAdapter adapter = grid.getAdapter();
		List<String> names = new ArrayList<>();
		for (int i = 0; i < adapter.getCount(); i++) {
			// Each cell is built fresh from the adapter with no view to reuse, and its
			// banner_item_tv label is read.
			View cell = adapter.getView(i, null, grid);
			names.add(((TextView) cell.findViewById(id("banner_item_tv"))).getText().toString());
		}
		return names;
	}
}
