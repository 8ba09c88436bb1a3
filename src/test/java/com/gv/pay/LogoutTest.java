package com.gv.pay;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import com.gv.GameHost;
import com.gv.bean.GameInfoBean;
import com.gv.dfws.MainActivity;
import com.gv.sdk.CustomDialog;
import com.gv.sdk.GameViewSDK;
import com.gv.utils.GameLruCache;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * GVLogout's exit dialog with the logout ad; Exit adds the session's online time and ends
 * the game. GVLogout's own Exit ends the process (System.exit), so Exit is taken through the SDK's
 * exitGame with a callback of the test's.
 */
public class LogoutTest extends GameHost {
	/**
	 * Milliseconds in one minute.
	 */
	private static final long MINUTE = 60000;

	@Test
	public void exitDialogShowsTheLogoutAdAndExitAddsTheOnlineTime() throws Exception {
		waitFor("the logout ad", () -> GameLruCache.getInstance().getImg("http://localhost:18610/img/logout.png") != null);
		MainActivity.GVLogout();
		idle();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// The dialog's title is the app's label.
		assertEquals(app.getApplicationInfo().loadLabel(app.getPackageManager()).toString(), text(dialog, "title"));
		assertEquals("More games", text(dialog, "negativeButton"));
		assertEquals("EXIT", text(dialog, "positiveButton"));
		dialog.findViewById(id("adImg")).performClick();
		assertEquals("https://game.example/next", shadowOf(game.get()).getNextStartedActivity().getDataString());
		dialog.findViewById(id("negativeButton")).performClick();
		assertEquals("market://details?id=com.game.example.other", shadowOf(game.get()).getNextStartedActivity().getDataString());
		// Dismissed without Exit, so no online time is added here.
		dialog.dismiss();

		// A session resumed 45 minutes before it stops adds 45 minutes (the SDK reads the JVM's
		// clock: the mark onResume saved is moved back).
		game.pause().resume();
		// 45 × 60000 + 30000 = 2,730,000 ms. The extra 30 s is margin so the whole minutes come
		// out as 45.
		startedAgo(45 * MINUTE + 30000);
		game.pause().stop();
		// The total started at 0, so stopping added exactly 45.
		assertEquals(45, onlineTime());
		// Resumed again, Exit 30 minutes later: 30 more, then the game is told to end.
		game.restart().resume();
		startedAgo(30 * MINUTE + 30000);
		boolean[] exited = { false };
		// exitGame's dialog ends the game through the test's callback instead of System.exit.
		GameViewSDK.exitGame(game.get(), () -> exited[0] = true);
		Dialog exit = ShadowDialog.getLatestDialog();
		assertFalse(exit == dialog);
		exit.findViewById(id("positiveButton")).performClick();
		assertTrue(exited[0]);
		// 45 + 30 = 75.
		assertEquals(75, onlineTime());
	}

	@Test
	public void exitDialogShowsWithoutTheLogoutAd() throws Exception {
		// Waiting for the logout ad makes the saved gameInfoBean the fetched settings.
		waitFor("the settings", () -> GameLruCache.getInstance().getImg("http://localhost:18610/img/logout.png") != null);
		Field fetched = GameViewSDK.class.getDeclaredField("gameInfoBean");
		fetched.setAccessible(true);
		// The static settings are saved here and restored in finally so later tests see the
		// fetched ones.
		Object settingsFetched = fetched.get(null);
		GameInfoBean noAd = new GameInfoBean();
		noAd.setData(new GameInfoBean.DataBean());
		// The settings not fetched yet, then settings with no logout ad: title and Exit only.
		try {
			// null stands for settings not fetched yet. An empty DataBean stands for settings with
			// no logout ad.
			for (GameInfoBean settings : new GameInfoBean[] { null, noAd }) {
				fetched.set(null, settings);
				boolean[] exited = { false };
				GameViewSDK.exitGame(game.get(), () -> exited[0] = true);
				Dialog exit = ShadowDialog.getLatestDialog();
				assertTrue(exit instanceof CustomDialog && exit.isShowing());
				assertEquals(View.GONE, exit.findViewById(id("negativeButton")).getVisibility());
				assertEquals(View.GONE, exit.findViewById(id("adImg")).getVisibility());
				exit.findViewById(id("positiveButton")).performClick();
				assertTrue(exited[0]);
				exit.dismiss();
			}
		} finally {
			fetched.set(null, settingsFetched);
		}
	}

	/** Moves the session mark that onResume just saved back by the given time. */
	private void startedAgo(long ms) throws Exception {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		SharedPreferences data = app.getSharedPreferences("data", 0);
		long now = new Date().getTime();
		// The mark must be the one onResume just wrote, within a minute of now, so the right value
		// is moved. The format keeps whole seconds.
		assertTrue(Math.abs(now - format.parse(data.getString("CurrentTime", "")).getTime()) < 60000);
		data.edit().putString("CurrentTime", format.format(new Date(now - ms))).commit();
	}

	private int onlineTime() {
		// -1 when no online time has been saved.
		return app.getSharedPreferences("data", 0).getInt("onLineTime", -1);
	}

	private String text(Dialog dialog, String view) {
		return ((TextView) dialog.findViewById(id(view))).getText().toString();
	}
}
