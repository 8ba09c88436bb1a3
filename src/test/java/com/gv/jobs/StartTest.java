/*
 * Startup checks against the host's fake server. Launching reports the install, sets the AppsFlyer
 * dev key and stores the app id. The language call answers "en" and the login screen opens. A
 * MainActivity rebuilt after the first is destroyed is the one the static bridge's logout dialog
 * attaches to.
 */
package com.gv.jobs;

import android.content.ContextWrapper;

import com.appsflyer.AppsFlyerLib;
import com.gv.GameHost;
import com.gv.dfws.MainActivity;
import com.gv.utils.GameLruCache;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class StartTest extends GameHost {

	@Test
	public void startInitialisesTheSdkAndReportsTheInstall() {
		// The install report goes out asynchronously, so the test polls the server's call log
		// until getTrackInstall appears.
		waitFor("install report", () -> !server.calls("getTrackInstall").isEmpty());
		assertEquals("YOUR_APPSFLYER_KEY", AppsFlyerLib.devKey);
		assertEquals("YOUR_APP_ID", app.getSharedPreferences("data", 0).getString("mface_app_appid", ""));
		// The isTrackInstall mark is written after the report, so it gets its own wait rather than
		// an immediate assert.
		waitFor("install saved", () -> "isTrackInstall".equals(app.getSharedPreferences("data", 0).getString("isTrackInstall", "")));
	}

	@Test
	public void loginScreenOpens() throws Exception {
		MainActivity.GVGetMechineDefaultLang();
		assertEquals("en", gameGot("GetMachineLangCallBack"));
		assertTrue(view(loginScreen(), "user_login").isShown());
	}

	@Test
	public void aRelaunchedActivityServesTheBridge() throws Exception {
		waitFor("the logout ad", () -> GameLruCache.getInstance().getImg("http://localhost:18610/img/logout.png") != null);
		// The first activity is destroyed and a new one is built, so the bridge has to use
		// whichever activity is current.
		game.pause().stop().destroy();
		game = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity.GVLogout();
		idle();
		// The dialog's context wraps an activity, and its base must be the rebuilt activity, not
		// the destroyed one.
		assertSame(game.get(), ((ContextWrapper) ShadowDialog.getLatestDialog().getContext()).getBaseContext());
	}
}
