/*
 * Calls the MainActivity bridge methods the game uses besides login and pay, and checks their
 * effects. These are the requests the test server records, the AppsFlyer events, the Helpshift FAQ
 * settings, the language texts and the game messages. Server calls are awaited through lastCall,
 * which filters the recorded requests on one parameter so that calls with other values don't
 * match. Tests that change process-wide state (language table, default locale, API domain) restore
 * it in finally blocks.
 */
package com.gv.platform;

import android.widget.Button;

import com.appsflyer.AppsFlyerLib;
import com.google.android.gcm.GCMRegistrar;
import com.gv.GameHost;
import com.gv.dfws.MainActivity;
import com.gv.sdk.GameViewAPI;
import com.gv.sdk.GameViewLoginActivity;
import com.gv.sdk.LangConfig;
import com.gv.sdk.SDKConfig;
import com.gv.utils.GameUUID;
import com.helpshift.support.Support;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;

import java.util.List;
import java.util.Locale;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The game's other bridge calls: language, game data, create role, FAQ and tracking. */
public class GameCallsTest extends GameHost {

	/**
	 * Waits until the server has recorded a call of the method whose parameter key equals value,
	 * then returns the latest such call. For example, lastCall("getBannerInfo", "lang", "4") skips
	 * getBannerInfo calls made with other languages.
	 */
	private Map<String, String> lastCall(String method, String key, String value) {
		waitFor(method + " " + value, () -> server.calls(method).stream().anyMatch(c -> value.equals(c.get(key))));
		List<Map<String, String>> calls = server.calls(method);
		calls.removeIf(c -> !value.equals(c.get(key)));
		return calls.get(calls.size() - 1);
	}

	/**
	 * Each event named name overwrites found, so the last one recorded wins; the result is null
	 * when there is none.
	 */
	private static AppsFlyerLib.Event lastEvent(String name) {
		AppsFlyerLib.Event found = null;
		for (AppsFlyerLib.Event e : AppsFlyerLib.events) {
			if (e.name.equals(name)) {
				found = e;
			}
		}
		return found;
	}

	@Test
	public void updateLangSwitchesTextsAndFetchesSettings() throws Exception {
		// Language 4 makes the SDK fetch banner settings with lang 4, and later login screens take
		// their button text from that language's table.
		MainActivity.GVUpdateLang(4);
		lastCall("getBannerInfo", "lang", "4");
		GameViewLoginActivity login = loginScreen();
		assertEquals("\u0e25\u0e47\u0e2d\u0e04\u0e2d\u0e34\u0e19", ((Button) view(login, "user_login")).getText().toString());
	}

	@Test
	public void langConfigFallsBackToTheKeyAndTheFirstTable() {
		try {
			// Table 3 gives "login" for gameview.login, and a key the table lacks comes back
			// unchanged.
			SDKConfig.updateLang(3);
			assertEquals("login", LangConfig.getInstance().findMessage("gameview.login"));
			assertEquals("Log Out With Facebook", LangConfig.getInstance().findMessage("Log Out With Facebook"));
			SDKConfig.updateLang(0);
			assertEquals("\u767b\u5f55", LangConfig.getInstance().findMessage("gameview.login"));
			SDKConfig.updateLang(6);
			assertEquals("\ub85c\uadf8\uc778", LangConfig.getInstance().findMessage("gameview.login"));
			// The binding prompt says binding will go ahead; the restart notice that a new login is needed.
			assertEquals("\uc5f0\ub3d9\uc744 \uc9c4\ud589\ud558\uaca0\uc2b5\ub2c8\ub2e4", LangConfig.getInstance().findMessage("gameview.fb.binds"));
			assertTrue(LangConfig.getInstance().findMessage("dialog_message").contains("\ub85c\uadf8\uc778"));
		} finally {
			// Table 3 is set again even when an assertion fails, so later tests start from the
			// table this one began with.
			SDKConfig.updateLang(3);
		}
	}

	@Test
	public void machineLangIsTheDevicesLanguage() {
		Locale saved = Locale.getDefault();
		try {
			// GVGetMechineDefaultLang reports only the language code of the default locale, "vi"
			// without the country, through GetMachineLangCallBack.
			Locale.setDefault(new Locale("vi", "VN"));
			MainActivity.GVGetMechineDefaultLang();
			assertEquals("vi", gameGot("GetMachineLangCallBack"));
		} finally {
			Locale.setDefault(saved);
		}
	}

	@Test
	public void gameDataEnablesPayThenGcmAndAutoLoginTracksTheLogin() throws Exception {
		String name = unique("cp");
		server.addAccount(name, "pw1234", "cp@example.com");
		logIn(loginScreen(), name, "pw1234");
		gameGets("OnLoginSDK");
		int idn = server.account(name).memberIdn;

		// Game data goes to the server as gvAgain together with the logged-in member's idn; the
		// five fields are joined so that a single assert checks them all.
		MainActivity.GVShowCPZoneID("7", "r" + name, "12", "Zone 7", "Knight");
		Map<String, String> data = lastCall("gvAgain", "roleId", "r" + name);
		assertEquals("7|Zone 7|Knight|12|" + idn, data.get("zoneId") + "|" + data.get("zoneName") + "|"
				+ data.get("roleName") + "|" + data.get("level") + "|" + data.get("idn"));
		// A registration id already exists on the device, but no GCM call has sent it to the
		// server yet.
		String regId = GCMRegistrar.getRegistrationId(app);
		assertFalse(regId.isEmpty());
		assertTrue(server.calls("GCM").stream().noneMatch(c -> regId.equals(c.get("registrationId"))));

		waitFor("reply", () -> "Success".equals(SDKConfig.getPayTag()));
		// With PayTag at Success, GVPay requests loadPayList for this member, and no OnPayFinish
		// has reached the game by then.
		MainActivity.GVPay("7", "r" + name, 60, "memo");
		lastCall("loadPayList", "idn", String.valueOf(idn));
		assertNull(gameGot("OnPayFinish"));

		// Only this second game-data call sends the registration id as GCM and marks the device
		// registered on the server.
		MainActivity.GVShowCPZoneID("7", "r" + name, "12", "Zone 7", "Knight");
		lastCall("GCM", "registrationId", regId);
		waitFor("registered on server", () -> GCMRegistrar.isRegisteredOnServer(app));

		UnityPlayer.messages.clear();
		autoLogin();
		gameGets("OnLoginSDK");
		// PayTag is cleared so the wait below sees it set again by the game data sent after auto
		// login.
		SDKConfig.setPayTag(null);
		MainActivity.GVShowCPZoneID("7", "r" + name, "13", "Zone 7", "Knight");
		// The achievement request after tracklogin fails (server out of reach): pay is enabled all the same.
		String domain = GameViewAPI.domain;
		GameViewAPI.domain = unreachable();
		try {
			waitFor("pay enabled", () -> "Success".equals(SDKConfig.getPayTag()));
		} finally {
			GameViewAPI.domain = domain;
		}
		// After auto login the game data is sent as tracklogin, with the new level 13 and the
		// GameUUID id as imei.
		data = lastCall("tracklogin", "roleId", "r" + name);
		assertEquals("13", data.get("level"));
		assertEquals(GameUUID.getUniquePsuedoID(app), data.get("imei"));
	}

	@Test
	public void createRoleIsTrackedAndReported() {
		String zone = unique("z");
		// One call does three things: it records a GV_CreateRole AppsFlyer event, sends
		// getTrackCreateRoles with the device id, and finally saves a non-empty GameDoevent in the
		// "data" preferences.
		MainActivity.GVCreateRole(zone, "role5");
		AppsFlyerLib.Event event = lastEvent("GV_CreateRole");
		assertEquals(zone, event.values.get("Game_ZoneId"));
		assertEquals("role5", event.values.get("Game_RoleId "));
		Map<String, String> call = lastCall("getTrackCreateRoles", "zoneId", zone);
		assertEquals(GameUUID.getUniquePsuedoID(app), call.get("imei"));
		waitFor("saved", () -> !app.getSharedPreferences("data", 0).getString("GameDoevent", "").isEmpty());
	}

	@Test
	public void faqOpensInTheGivenLanguage() {
		// The FAQ opens in the language passed in, with a config that requires an email.
		MainActivity.ShowGVFAQ("th");
		assertEquals("th", Support.lastShownLanguage);
		assertTrue(Support.lastShownConfig.requireEmail);
	}

	@Test
	public void trackingEventsCarryTheirValues() {
		// The level string goes under af_level, and tutorial completion sends a fixed value.
		MainActivity.GVTrackingLevel("12");
		assertEquals("{af_level=12}", lastEvent("af_level_achieved").values.toString());
		MainActivity.GVTrackingTutorialCompletion();
		assertEquals("{af_tutorial_completion=tutorial_completion}", lastEvent("af_tutorial_completion").values.toString());
	}
}
