/*
 * Drives the login flows end to end against the fake platform server and reads what the game
 * bridge receives. Every report to the game takes the form memberIdn;loginId;token;YOUR_APP_ID;0,
 * with the values taken from the server's Account. Password login waits for the login banners,
 * guest login creates a device-bound guest, and switch account reports the newly entered account.
 */
package com.gv.login;

import com.gv.dfws.MainActivity;
import com.gv.sdk.GameViewLoginActivity;
import com.gv.server.PlatformServer.Account;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** Password login with its banners, guest login, switching account. */
public class LoginJobsTest extends LoginHost {

	@Test
	public void gvLoginReportsTheAccountAfterTheLoginBanners() throws Exception {
		Account account = server.addAccount("tlogin_pw", "secret1", "tlogin_pw@example.com");
		// The banners can only show once both images are in the cache, so the login starts after
		// they arrive.
		waitFor("the banner images", () -> cached(BANNER1) != null && cached(BANNER2) != null);
		GameViewLoginActivity login = loginScreen();
		logIn(login, "tlogin_pw", "secret1");
		waitFor("the first login banner", () -> banner() != null);
		assertSame(cached(BANNER1), banner());
		// While the first banner is up the game has not yet been told of the login; the report
		// follows the banners.
		assertNull(gameGot("OnLoginSDK"));
		String got = gameGets("OnLoginSDK");
		assertEquals(account.memberIdn + ";tlogin_pw;" + account.token + ";YOUR_APP_ID;0", got);
		assertEquals(String.format(text("gameview.login.success"), "tlogin_pw"), ShadowToast.getTextOfLatestToast());
		assertTrue(login.isFinishing());
	}

	@Test
	public void guestLoginMakesTheDeviceGuestAndOffersBindingLater() throws Exception {
		GameViewLoginActivity login = loginScreen();
		click(login, "user_login_guest");
		String first = gameGets("OnLoginSDK");
		Account guest = null;
		// The guest is the server account flagged guest whose imei equals this device's pseudo id;
		// if several match, the last one wins.
		for (Account a : server.accounts()) {
			if (a.guest && device().equals(a.imei)) {
				guest = a;
			}
		}
		assertNotNull(guest);
		assertEquals(guest.memberIdn + ";" + guest.loginId + ";" + guest.token + ";YOUR_APP_ID;0", first);
		// Logins two to four go through the stored token without the offer, the fifth shows it.
		for (int i = 2; i <= 4; i++) {
			autoLogin();
			assertEquals(first, gameGets("OnLoginSDK"));
		}
		// This is the fifth login, so the guest offer appears instead of a report: the count stays
		// at 4 (the first login plus three auto-logins).
		autoLogin();
		assertEquals(4, count("OnLoginSDK"));
		// Picking the go-to-game choice in the offer sends the same report as the first login.
		clickInPopup(text("guest.game.go"));
		assertEquals(first, gameGets("OnLoginSDK"));
	}

	@Test
	public void switchAccountReportsTheNewAccountLikeALogin() throws Exception {
		Account account = server.addAccount("tlogin_switch", "secret2", "tlogin_switch@example.com");
		// A stored login with a valid token for member 777 is in place, yet the switch must report
		// only the account typed in afterwards.
		storeLogin(777, "tlogin_before", 777 + device());
		MainActivity.GVSwitchAccount();
		idle();
		GameViewLoginActivity login = open(game.get());
		logIn(login, "tlogin_switch", "secret2");
		String got = gameGets("OnLoginSDK");
		assertEquals(account.memberIdn + ";tlogin_switch;" + account.token + ";YOUR_APP_ID;0", got);
	}
}
