/*
 * Logs in through the login screen's Google button, either with the account set on GoogleApiClient
 * or with none. It then checks the platLogin request, the OnLoginSDK message, the achievements
 * that game data unlocks (kept per email), and logout.
 */
package com.gv.platform;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.gv.GameHost;
import com.gv.dfws.MainActivity;
import com.gv.sdk.GameViewLoginActivity;
import com.gv.sdk.GameViewSDK;
import com.gv.sdk.GoogleCalls;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class GoogleTest extends GameHost {

	@Test
	public void loginThenAchievementsUnlockedAfterGameData() throws Exception {
		String id = unique("g");
		String mail = id + "@example.com";
		// The game sees google_ followed by the id as the account name, while platLogin receives
		// the email.
		GoogleApiClient.setAccount(mail, id, "Gina", null);
		GameViewLoginActivity login = loginScreen();
		click(login, "user_login_google");
		String[] got = gameGets("OnLoginSDK").split(";");
		assertEquals("google_" + id, got[1]);
		Map<String, String> call = server.calls("platLogin").get(server.calls("platLogin").size() - 1);
		assertEquals("google", call.get("plat"));
		assertEquals(mail, call.get("email"));

		UnityPlayer.messages.clear();
		// Auto login returns the same name; the level 10 game data then unlocks
		// achievement_level_5 but not achievement_level_20.
		autoLogin();
		assertEquals(got[1], gameGets("OnLoginSDK").split(";")[1]);
		MainActivity.GVShowCPZoneID("3", "role" + id, "10", "Zone 3", "Hero");
		waitFor("achievement", () -> Games.getUnlocked().contains(mail + "/achievement_level_5"));
		assertFalse(Games.getUnlocked().contains(mail + "/achievement_level_20"));

		// Logged out: no account is kept.
		GoogleCalls google = GameViewSDK.getGoogleCalls(game.get());
		assertTrue(google.isLogin());
		google.logOutGoogle();
		assertFalse(google.isLogin());
		assertNull(google.loadMe());
	}

	@Test
	public void withoutAnAccountNobodyIsLoggedIn() throws Exception {
		int before = server.calls("platLogin").size();
		GameViewLoginActivity login = loginScreen();
		click(login, "user_login_google");
		// The sleep and idle let any background login finish, so the missing OnLoginSDK and the
		// unchanged platLogin count are checked after the attempt has ended.
		Thread.sleep(300);
		idle();
		assertNull(gameGot("OnLoginSDK"));
		assertFalse(login.isFinishing());
		assertEquals(before, server.calls("platLogin").size());
		// An achievement the game unlocks while not connected is dropped, with no crash.
		GameViewSDK.getGoogleCalls(login).achievements("achievement_level_5");
	}
}
