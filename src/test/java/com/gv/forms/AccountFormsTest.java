package com.gv.forms;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import com.gv.dfws.MainActivity;
import com.gv.sdk.GameViewLoginActivity;
import com.gv.sdk.LangConfig;
import com.gv.server.PlatformServer;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Register, forgot password, reset password and bind guest, from the login screen. */
public class AccountFormsTest extends LoginScreens {

	@Test
	public void registerCreatesTheAccountAndLogsItIn() throws Exception {
		String name = unique("player"), mail = name + "@mail-box.example.co";
		GameViewLoginActivity login = loginScreen();
		click(login, "zhuce");
		View reg = fragment(login);
		type(reg, "et_id", name, "et_pw", "secret01", "et_pw2", "secret01", "et_email", mail);
		click(reg, "btn_signup");
		// The OnLoginSDK text is semicolon-separated: member id, name, token, then more fields.
		String got = gameGets("OnLoginSDK");
		PlatformServer.Account account = server.account(name);
		assertEquals("secret01", account.password);
		assertEquals(mail, account.email);
		assertTrue(got, got.startsWith(account.memberIdn + ";" + name + ";" + account.token + ";"));
	}

	@Test
	public void registerRefusesEachBadFieldAndATakenName() throws Exception {
		GameViewLoginActivity login = loginScreen();
		click(login, "zhuce");
		View reg = fragment(login);
		int sent = server.calls("reg").size();
		// The password pair set here stays secret01 through the name checks that follow; only
		// et_id changes until the name is valid.
		refused(reg, "btn_signup", "gameview.username.not.empty", "et_id", "  ", "et_pw", "secret01", "et_pw2", "secret01");
		// A space inside the name fails the match check; "play1" has five characters and fails the
		// length-6 check.
		refused(reg, "btn_signup", "username.match", "et_id", "player 01");
		refused(reg, "btn_signup", "username.lang.is.6", "et_id", "play1");
		// A fresh valid name is put in here, so the remaining refusals are about the password and
		// email.
		refused(reg, "btn_signup", "gameview.password.not.empty", "et_id", unique("player"), "et_pw", " ");
		refused(reg, "btn_signup", "password.match", "et_pw", "secret-01");
		refused(reg, "btn_signup", "pwd.lang.is.6", "et_pw", "sec01");
		refused(reg, "btn_signup", "gameview.pwd.not.same", "et_pw", "secret01", "et_pw2", "secret02");
		// et_pw2 is set back to secret01 to repair the mismatch from the step before, leaving only
		// the bad email.
		refused(reg, "btn_signup", "gameview.molpay.Email.format", "et_pw2", "secret01", "et_email", "player at mail");
		assertEquals(sent, server.calls("reg").size());

		String taken = unique("player");
		server.addAccount(taken, "other001", "");
		// Only the name and email change; every other field keeps the valid values from the
		// refusals, so the form passes the local checks and reaches the server.
		type(reg, "et_id", taken, "et_email", "");
		click(reg, "btn_signup");
		toastFromServer("This account name is already taken");
		// An unchanged password shows that the existing account was not overwritten by the refused
		// registration.
		assertEquals("other001", server.account(taken).password);
		assertNull(gameGot("OnLoginSDK"));
	}

	@Test
	public void forgotPasswordChecksTheEmailAndShowsTheMessage() throws Exception {
		String name = unique("forgot"), mail = name + "+game@mail.example.co";
		server.addAccount(name, "secret01", mail);
		GameViewLoginActivity login = loginScreen();
		click(login, "text");
		View forget = fragment(login);
		type(forget, "et_id", name, "et_email", mail);
		click(forget, "btn_sbm");
		// The dialog only appears after the server's reply, so this is a wait rather than a single
		// check.
		waitFor("forgot dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(String.format(LangConfig.getInstance().findMessage("forget.mail"), mail),
				shadowOf(dialog).getMessage().toString());
		// The server replaces the password on a forgot request and records the mail it would send;
		// the last mail must carry that new password.
		String newPassword = server.account(name).password;
		assertFalse(newPassword.equals("secret01"));
		List<String> mails = server.mails();
		assertEquals("To " + mail + ": the new password of " + name + " is " + newPassword, mails.get(mails.size() - 1));
		// The negative button goes back to the login screen, seen as the next started activity
		// with Action "Login".
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertEquals("Login", shadowOf(login).getNextStartedActivity().getStringExtra("Action"));
	}

	@Test
	public void forgotPasswordRefusesEachBadFieldAndAnotherEmail() throws Exception {
		String name = unique("forgot");
		server.addAccount(name, "secret01", name + "@mail.example");
		GameViewLoginActivity login = loginScreen();
		click(login, "text");
		View forget = fragment(login);
		int sent = server.calls("forget").size();
		refused(forget, "btn_sbm", "gameview.username.not.empty", "et_id", " ", "et_email", "a@mail.example");
		refused(forget, "btn_sbm", "gameview.molpay.Email.null", "et_id", name, "et_email", "");
		// An empty email gives the Email.null message and a blank one the Email.format message, so
		// the null check applies only to "".
		refused(forget, "btn_sbm", "gameview.molpay.Email.format", "et_email", " ");
		assertEquals(sent, server.calls("forget").size());

		// The address is well formed but is not the account's, so only the server can refuse it.
		type(forget, "et_email", "other@mail.example");
		click(forget, "btn_sbm");
		toastFromServer("This email is not the account's email");
		assertEquals("secret01", server.account(name).password);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void resetPasswordChecksTheOldOneAndLogsInWithTheNewOne() throws Exception {
		String name = unique("reset");
		server.addAccount(name, "secret01", "");
		GameViewLoginActivity login = loginScreen();
		View reset = settingsButton(login, "btn_reset");
		type(reset, "et_id", name, "et_opw", "secret01", "et_pw", "secret02", "et_pw2", "secret02");
		click(reset, "btn_rpwd");
		String got = gameGets("OnLoginSDK");
		assertEquals("secret02", server.account(name).password);
		assertTrue(got, got.startsWith(server.account(name).memberIdn + ";" + name + ";"));
		// After the reset, the login call the SDK sends must carry the new password, not the old
		// one.
		List<Map<String, String>> logins = server.calls("login");
		assertEquals("secret02", logins.get(logins.size() - 1).get("password"));
	}

	@Test
	public void resetPasswordLeftBeforeTheReplyIgnoresIt() throws Exception {
		String name = unique("reset");
		server.addAccount(name, "secret01", "");
		GameViewLoginActivity login = loginScreen();
		View reset = settingsButton(login, "btn_reset");
		type(reset, "et_id", name, "et_opw", "secret01", "et_pw", "secret02", "et_pw2", "secret02");
		leaveBeforeTheReply(login, reset, "btn_rpwd");
		// The first wait proves the request reached the server; the extra 500 ms give the reply
		// time to arrive at the destroyed screen.
		waitFor("reset", () -> "secret02".equals(server.account(name).password));
		long replied = System.currentTimeMillis() + 500;
		waitFor("the reply", () -> System.currentTimeMillis() > replied);
		assertNull(gameGot("OnLoginSDK"));
	}

	@Test
	public void resetPasswordRefusesEachBadFieldAndAWrongOldPassword() throws Exception {
		String name = unique("reset");
		server.addAccount(name, "secret01", "");
		GameViewLoginActivity login = loginScreen();
		View reset = settingsButton(login, "btn_reset");
		int sent = server.calls("restPwd").size();
		refused(reset, "btn_rpwd", "gameview.username.not.empty", "et_id", " ", "et_opw", "secret01", "et_pw", "secret02", "et_pw2", "secret02");
		refused(reset, "btn_rpwd", "gameview.password.not.empty", "et_id", name, "et_opw", " ");
		// The old password is put back, and an empty new password gives the same not-empty message
		// as an empty old one.
		refused(reset, "btn_rpwd", "gameview.password.not.empty", "et_opw", "secret01", "et_pw", "");
		refused(reset, "btn_rpwd", "password.match", "et_pw", "secret_02");
		refused(reset, "btn_rpwd", "gameview.pwd.not.same", "et_pw", "secret02", "et_pw2", "secret03");
		assertEquals(sent, server.calls("restPwd").size());

		// et_pw2 is restored to match et_pw, so the wrong old password is the only fault left for
		// the server to find.
		type(reset, "et_opw", "wrong001", "et_pw2", "secret02");
		click(reset, "btn_rpwd");
		toastFromServer("The old password is wrong");
		assertEquals("secret01", server.account(name).password);
		assertNull(gameGot("OnLoginSDK"));
	}

	@Test
	public void bindTurnsTheDevicesGuestIntoANamedAccountAndLogsIn() throws Exception {
		GameViewLoginActivity login = loginScreen();
		click(login, "user_login_guest");
		// The guest account's name, the second field of the login text, is also its id on the
		// server.
		String guestId = gameGets("OnLoginSDK").split(";")[1];
		PlatformServer.Account guest = server.account(guestId);
		assertTrue(guest.guest);

		// Clearing the messages means the wait below can only find the login that follows the
		// bind.
		UnityPlayer.messages.clear();
		MainActivity.GVSwitchAccount();
		idle();
		GameViewLoginActivity again = open(game.get());
		View bind = settingsButton(again, "btn_bindguest");
		// The bind screen arrives prefilled with the stored guest id.
		assertEquals(guestId, ((EditText) view(bind, "guest_id")).getText().toString());
		String name = unique("bound");
		type(bind, "et_id", name, "et_pw", "secret01", "et_pw2", "secret01", "et_name", "Hero");
		click(bind, "btn_signup");
		String got = gameGets("OnLoginSDK");
		assertTrue(got, got.startsWith(guest.memberIdn + ";" + name + ";"));
		// assertSame shows the server renames the guest's own Account object in place; the old id
		// no longer finds it.
		assertSame(guest, server.account(name));
		assertFalse(guest.guest);
		assertEquals("Hero", guest.name);
		assertNull(server.account(guestId));
	}

	@Test
	public void bindLeftBeforeTheReplyOnlyClearsTheStoredGuest() throws Exception {
		GameViewLoginActivity login = loginScreen();
		click(login, "user_login_guest");
		String guestId = gameGets("OnLoginSDK").split(";")[1];
		MainActivity.GVSwitchAccount();
		idle();
		GameViewLoginActivity again = open(game.get());
		View bind = settingsButton(again, "btn_bindguest");
		String name = unique("bound");
		type(bind, "et_id", name, "et_pw", "secret01", "et_pw2", "secret01", "et_name", "Hero");
		leaveBeforeTheReply(again, bind, "btn_signup");
		waitFor("bound", () -> server.account(guestId) == null);
		// Leaving the screen does not stop the stored guest id from being removed from the "data"
		// preferences once the bind succeeds.
		waitFor("the guest cleared", () -> !app.getSharedPreferences("data", 0).contains("guestId"));
		long replied = System.currentTimeMillis() + 300;
		waitFor("the reply", () -> System.currentTimeMillis() > replied);
	}

	@Test
	public void bindRefusesEachBadField() throws Exception {
		GameViewLoginActivity login = loginScreen();
		View bind = settingsButton(login, "btn_bindguest");
		int sent = server.calls("bind").size();
		refused(bind, "btn_signup", "gameview.username.not.empty", "et_id", " ", "et_pw", "secret01", "et_pw2", "secret01");
		// An underscore fails the name match here, just as a space does in register.
		refused(bind, "btn_signup", "username.match", "et_id", "bound_01");
		refused(bind, "btn_signup", "username.lang.is.6", "et_id", "bound");
		refused(bind, "btn_signup", "gameview.password.not.empty", "et_id", unique("bound"), "et_pw", "  ");
		refused(bind, "btn_signup", "password.match", "et_pw", "secret 01");
		refused(bind, "btn_signup", "pwd.lang.is.6", "et_pw", "sec01");
		// The two passwords differ only in case, so the comparison is case-sensitive.
		refused(bind, "btn_signup", "gameview.pwd.not.same", "et_pw", "secret01", "et_pw2", "Secret01");
		assertEquals(sent, server.calls("bind").size());
	}

	/** Clicks the button, then leaves before the reply: progress cancelled, back, the screen destroyed. */
	private static void leaveBeforeTheReply(GameViewLoginActivity login, View screen, String button) {
		// performClick is used without idle, so the request is still in flight when the screen is
		// left.
		view(screen, button).performClick();
		// The latest dialog is the one the click just opened.
		ShadowDialog.getLatestDialog().cancel();
		view(screen, "gv_back").performClick();
		// Destroying the activity through its framework method reproduces the system ending the
		// screen while the reply is pending.
		ReflectionHelpers.callInstanceMethod(login, "performDestroy");
	}

	/** Login screen -> settings -> the given button; returns the screen it opens. */
	private static View settingsButton(GameViewLoginActivity login, String button) {
		click(login, "gv_setting");
		click(fragment(login), button);
		// fragment idles first, so the transaction the button started has been applied before the
		// view is read.
		return fragment(login);
	}
}
