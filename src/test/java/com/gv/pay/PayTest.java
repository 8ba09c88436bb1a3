package com.gv.pay;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.vending.billing.IInAppBillingService;
import com.android.vending.billing.InAppBillingService;
import com.gv.GameHost;
import com.gv.bean.GamePayObj;
import com.gv.db.DBManager;
import com.gv.db.Dao;
import com.gv.dfws.MainActivity;
import com.gv.sdk.GameViewAPI;
import com.gv.sdk.GameViewPay2;
import com.gv.sdk.GooglePayActivity;
import com.gv.sdk.SDKConfig;
import com.gv.sdk.SerializableList;
import com.gv.server.PlatformServer.Account;
import com.gv.server.PlatformServer.Order;
import com.gv.utils.google.billing.Company;
import com.gv.utils.google.billing.Developer;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboIntentSender;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * GVPay (the routes the server's unlock rules pick, Google billing, the choice, the web pay)
 * and purchase recovery, with the order store they rest on.
 */
public class PayTest extends GameHost {
	/** The member id that platform.json's UnlockThirdParty.UnlockID lists. */
	private static final int LISTED_IDN = 900001;
	/**
	 * Unique per test, so the orders and server calls one test looks up never match another
	 * test's; the role is built from the zone, so it is unique too.
	 */
	private String zone = unique("z");
	private String role = "r" + zone;

	@Test
	public void googleBillingGivesTheGameTheOutcome() throws Exception {
		int idn = logIn(0);
		// Counted before the call so the test can show that GVPay, with no game data sent yet,
		// fails at once ("0;" and an "Error" toast) without asking the server for the pay list.
		int lists = server.calls("loadPayList").size();
		MainActivity.GVPay(zone, role, 60, "memo16");
		idle();
		assertEquals("0;", gameGot("OnPayFinish"));
		assertEquals("Error", ShadowToast.getTextOfLatestToast());
		assertEquals(lists, server.calls("loadPayList").size());

		// Level 10 of a member who never paid: Google billing. Unpaid: the game gets 0;.
		gameData("10");
		assertEquals("google", payRoute(60));
		// Opens the GooglePayActivity that payRoute saw started.
		Activity pay = open(game.get());
		ShadowActivity.IntentSenderRequest req = purchaseFlow(pay);
		Order order = lastOrder();
		assertEquals(Arrays.asList("google", "gems_60", zone, role, "memo16", idn),
				Arrays.asList(order.payType, order.productId, order.zoneId, order.roleId, order.memo, order.memberIdn));
		// The buy intent must carry the order's product, e.g. "gems_60" for 60 gems.
		assertEquals(order.productId, shadowOf(((RoboIntentSender) req.intentSender).getPendingIntent())
				.getSavedIntent().getStringExtra("sku"));
		// With no purchase set in the store, the buy returns none: the game gets 0; and the order
		// is left "created".
		assertEquals("0;", payResult(pay, req));
		assertEquals("created", order.status);

		// Paid: consumed, confirmed by the server, the game gets 1;.
		InAppBillingService.setPurchase("gems_60");
		assertEquals("google", payRoute(60));
		pay = open(game.get());
		req = purchaseFlow(pay);
		order = lastOrder();
		assertEquals("1;", payResult(pay, req));
		assertEquals("confirmed", order.status);
		// The confirmed purchase is consumed in the store and its stored copy is removed from the
		// order store.
		assertTrue(owned().isEmpty());
		assertNull(store().queryById(order.orderId));
		assertTrue(pay.isFinishing());

		// Now a payer: the paid-user level (10) gives the choice, level 9 still Google billing.
		assertEquals("choice", payRoute(60));
		// Must be dismissed: payRoute also accepts a choice popup that is still showing, so a
		// leftover one would answer "choice" for level 9.
		choice().dismiss();
		gameData("9");
		assertEquals("google", payRoute(60));
	}

	@Test
	public void unlockLevelAndOnlineTimeGiveTheChoice() throws Exception {
		logIn(0);
		gameData("29");
		assertEquals("google", payRoute(60));
		gameData("30");
		assertEquals("choice", payRoute(60));
		choice().dismiss();
		gameData("1");
		// 119 minutes online still route to Google billing; one minute more gives the choice.
		play(119);
		assertEquals("google", payRoute(60));
		play(1);
		assertEquals("choice", payRoute(60));
	}

	@Test
	public void memberOnTheUnlockListGetsTheChoice() throws Exception {
		logIn(LISTED_IDN);
		gameData("1");
		assertEquals("choice", payRoute(60));
	}

	@Test
	public void choiceOpensGoogleOrWebPayAndClosingItFails() throws Exception {
		logIn(0);
		gameData("30");
		assertEquals("choice", payRoute(60));
		clickInPopup("Google Pay");
		IntentForResult google = shadowOf(game.get()).getNextStartedActivityForResult();
		assertEquals(GooglePayActivity.class.getName(), google.intent.getComponent().getClassName());
		assertEquals(1000, google.requestCode);
		assertEquals(zone, ((GamePayObj) google.intent.getSerializableExtra(GamePayObj.class.getName())).getZoneId());

		// Other Pay: the web pay shows the server's pay page; paying there gives the game 1;.
		assertEquals("choice", payRoute(60));
		// Cleared so gameGot reads only this payment's OnPayFinish, not the one left over from the
		// Google pay above.
		UnityPlayer.messages.clear();
		clickInPopup("Other Pay");
		Dialog web = ShadowDialog.getLatestDialog();
		assertTrue(web instanceof GameViewPay2 && web.isShowing());
		WebView page = (WebView) find(web.getWindow().getDecorView(), WebView.class, null);
		// The page loads after the dialog shows, so the test waits for a URL.
		waitFor("the pay page", () -> shadowOf(page).getLastLoadedUrl() != null);
		String url = shadowOf(page).getLastLoadedUrl();
		// A key other than back (volume) is left to the system: no quit question.
		web.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
		assertNull(popup());
		// The order id follows "order=" (6 characters): "…/pay?order=X" gives X.
		Order order = server.order(url.substring(url.indexOf("order=") + 6));
		assertEquals("http://localhost:18610/pay?order=" + order.orderId, url);
		// The server marks the order paid first; the page script below only tells the SDK.
		post(url, "result=paid");
		assertEquals("paid", order.status);
		// Same order as the page script uses: send the result, then report success; the game gets
		// 1; and the dialog closes.
		script(page, "unipinsuccess_send", order.orderId, "success");
		script(page, "unipinsuccess");
		assertEquals("1;", gameGot("OnPayFinish"));
		assertFalse(web.isShowing());

		// Closing the choice: -1, the game gets 0;.
		assertEquals("choice", payRoute(60));
		UnityPlayer.messages.clear();
		clickInPopup("\u00d7");
		assertNull(choice());
		assertEquals("0;", gameGot("OnPayFinish"));
	}

	@Test
	public void payThatCannotGoOnOrIsLeftGivesTheGameZero() throws Exception {
		logIn(0);
		gameData("10");
		// The pay list out of reach.
		String domain = GameViewAPI.domain;
		// Restored in finally so a failed wait does not leave later tests without a server.
		GameViewAPI.domain = unreachable();
		try {
			UnityPlayer.messages.clear();
			MainActivity.GVPay(zone, role, 60, "memo16");
			waitFor("OnPayFinish", () -> gameGot("OnPayFinish") != null);
		} finally {
			GameViewAPI.domain = domain;
		}
		assertEquals("0;", gameGot("OnPayFinish"));
		// The dialog the pay showed last must not stay up after the failure.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		// Back twice on the Google pay screen.
		assertEquals("google", payRoute(60));
		Activity pay = open(game.get());
		UnityPlayer.messages.clear();
		// Two back presses end the pay screen with 0; and finish it.
		pay.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		pay.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("0;", gameGot("OnPayFinish"));
		assertTrue(pay.isFinishing());

		// A product the server lists with no Google entry.
		assertEquals("google", payRoute(60));
		// The intent of this GVPay is reused with every Google entry removed, so a new pay screen
		// built from it has no Google product for the order.
		Intent intent = shadowOf(game.get()).getNextStartedActivityForResult().intent;
		((SerializableList) intent.getSerializableExtra("ProductListInfo")).getList()
				.removeIf(p -> "google".equals(p.get("pay_type")));
		UnityPlayer.messages.clear();
		pay = Robolectric.buildActivity(GooglePayActivity.class, intent).setup().get();
		assertEquals("0;", gameGot("OnPayFinish"));
		assertTrue(pay.isFinishing());
	}

	@Test
	public void purchaseTheServerDidNotConfirmIsSentAgainWhenTheSdkStarts() throws Exception {
		logIn(0);
		gameData("1");
		// Set before the buy so the store's buy result carries a purchase.
		InAppBillingService.setPurchase("gems_300");
		assertEquals("google", payRoute(300));
		Activity pay = open(game.get());
		ShadowActivity.IntentSenderRequest req = purchaseFlow(pay);
		Order order = lastOrder();
		String domain = GameViewAPI.domain;
		// The server is out of reach (a closed port) until the pay screen's retries are over.
		GameViewAPI.domain = unreachable();
		try {
			UnityPlayer.messages.clear();
			shadowOf(pay).callOnActivityResult(req.requestCode, InAppBillingService.buyResultCode(),
					InAppBillingService.buyResultData());
			// The purchase is stored while the server is out of reach; the main looper is then run
			// 31 seconds ahead so the posted retries run out.
			waitFor("the purchase stored", () -> store().queryById(order.orderId) != null);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
		} finally {
			GameViewAPI.domain = domain;
		}
		// Consumed in the store but not confirmed: the order stays "created" and the game is not
		// told.
		assertTrue(owned().isEmpty());
		assertEquals("created", order.status);
		assertNull(gameGot("OnPayFinish"));
		Developer stored = store().queryById(order.orderId).getDevelopers().get(0);
		// The stored developer keeps the purchase JSON as its name and the signature as its age;
		// both are sent again below.
		assertTrue(stored.getName().contains("\"gems_300\""));

		// The SDK starts again: the stored purchase is sent with the zone and role of its order.
		setStatic(MainActivity.class, "platform", null);
		Robolectric.buildActivity(MainActivity.class).setup();
		idle();
		// Delayed work of the start runs within these 5 seconds of main-looper time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		waitFor("the confirmation", () -> "confirmed".equals(order.status));
		List<Map<String, String>> calls = server.calls("googleResultCallBack");
		// The newest call is the one the restart sent.
		Map<String, String> sent = calls.get(calls.size() - 1);
		assertEquals(Arrays.asList(order.orderId, zone, role, stored.getName(), stored.getAge()), Arrays.asList(
				sent.get("orderId"), sent.get("zoneId"), sent.get("roleId"), sent.get("originalJson"), sent.get("signature")));
		waitFor("the game told", () -> gameGot("OnPayFinish") != null);
		assertEquals("1;", gameGot("OnPayFinish"));
		// Confirmed, so the stored copy is gone.
		assertNull(store().queryById(order.orderId));
	}

	@Test
	public void orderStoreKeepsACompanyWithItsDevelopers() {
		// A company and its first developer share one id ("GV-A").
		store().newOrUpdate(company("GV-A", developer("GV-A", "{\"a\":1}", "sigA"), developer("GV-B", "{\"b\":2}", "sigB")));
		Company loaded = store().queryById("GV-A");
		assertEquals(2, loaded.getDevelopers().size());
		Developer b = loaded.getDevelopers().get(1);
		assertEquals(Arrays.asList("GV-A", "GV-B", "{\"b\":2}", "sigB"),
				Arrays.asList(loaded.getDevelopers().get(0).getId(), b.getId(), b.getName(), b.getAge()));
		Dao<Developer> developers = DBManager.getInstance().getDao(Developer.class);
		// Saving again replaces the whole developer list: GV-B is deleted, not kept.
		store().newOrUpdate(company("GV-A", developer("GV-A", "{\"c\":3}", "sigC")));
		loaded = store().queryById("GV-A");
		assertEquals(1, loaded.getDevelopers().size());
		assertEquals("sigC", loaded.getDevelopers().get(0).getAge());
		assertNull(developers.queryById("GV-B"));
		// Deleting the company deletes its developers too.
		store().delete("GV-A");
		assertNull(store().queryById("GV-A"));
		assertNull(developers.queryById("GV-A"));
		// An unknown id gives null, not an error.
		assertNull(store().queryById("GV-none"));
	}

	// ---- helpers ----

	/** Logs a new account in through the login screen (with the given member id if not 0); returns its id. */
	private int logIn(int idn) throws Exception {
		String name = unique("tpay");
		Account account = server.addAccount(name, "secret1", name + "@example.com");
		if (idn != 0) {
			// Set before login so the server reports this member id, e.g. LISTED_IDN; 0 keeps the
			// id the server gave.
			account.memberIdn = idn;
		}
		logIn(loginScreen(), name, "secret1");
		gameGets("OnLoginSDK");
		return account.memberIdn;
	}

	private void gameData(String level) {
		MainActivity.GVShowCPZoneID(zone, role, level, "Zone", "Hero");
		// GVPay goes on only once the pay tag is "Success", which the reply to the game data sets.
		waitFor("payment enabled", () -> "Success".equals(SDKConfig.getPayTag()));
	}

	/** GVPay of the gems: "google" when Google billing was started, "choice" when the choice shows. */
	private String payRoute(int gems) {
		// Drains the starts left by earlier steps so the peek below sees only this GVPay's start.
		while (shadowOf(game.get()).getNextStartedActivityForResult() != null) {
		}
		shadowOf(game.get()).clearNextStartedActivities();
		MainActivity.GVPay(zone, role, gems, "memo16");
		waitFor("the pay route", () -> shadowOf(game.get()).peekNextStartedActivityForResult() != null || choice() != null);
		IntentForResult started = shadowOf(game.get()).peekNextStartedActivityForResult();
		// No activity was started, so the choice popup is what showed.
		if (started == null) {
			return "choice";
		}
		assertEquals(GooglePayActivity.class.getName(), started.intent.getComponent().getClassName());
		assertEquals(1000, started.requestCode);
		return "google";
	}

	/** Waits for the purchase flow of the Google pay screen. */
	private static ShadowActivity.IntentSenderRequest purchaseFlow(Activity pay) {
		waitFor("the purchase flow", () -> shadowOf(pay).getLastIntentSenderRequest() != null);
		return shadowOf(pay).getLastIntentSenderRequest();
	}

	/** Ends the purchase flow as the store's buy screen does; returns what the game gets. */
	private static String payResult(Activity pay, ShadowActivity.IntentSenderRequest req) {
		UnityPlayer.messages.clear();
		shadowOf(pay).callOnActivityResult(req.requestCode, InAppBillingService.buyResultCode(),
				InAppBillingService.buyResultData());
		waitFor("OnPayFinish", () -> gameGot("OnPayFinish") != null);
		return gameGot("OnPayFinish");
	}

	/** Plays the given minutes: the session mark onResume saved is moved back, the session stops and resumes. */
	private void play(int minutes) {
		// The mark is moved back by the minutes plus 30 s, so the session still spans the full
		// minutes while the test runs; play(119) stores a time 119 min 30 s ago. commit writes it
		// before the pause reads it.
		app.getSharedPreferences("data", 0).edit().putString("CurrentTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
				.format(new Date(new Date().getTime() - minutes * 60000L - 30000))).commit();
		// Stopping and resuming makes the SDK count the session from the moved mark.
		game.pause().stop();
		game.restart().resume();
	}

	private static Order lastOrder() {
		List<Order> orders = server.orders();
		return orders.get(orders.size() - 1);
	}

	private static Dao<Company> store() {
		return DBManager.getInstance().getDao(Company.class);
	}

	/** The purchases the store holds unconsumed. */
	private List<String> owned() throws Exception {
		IInAppBillingService billing = IInAppBillingService.Stub.asInterface(
				Robolectric.setupService(InAppBillingService.class).onBind(null));
		// Billing API version 3, in-app products, no continuation token.
		return billing.getPurchases(3, app.getPackageName(), "inapp", null).getStringArrayList("INAPP_PURCHASE_DATA_LIST");
	}

	private static Company company(String id, Developer... developers) {
		Company c = new Company();
		c.setId(id);
		c.setDevelopers(Arrays.asList(developers));
		return c;
	}

	private static Developer developer(String id, String name, String age) {
		Developer d = new Developer();
		d.setId(id);
		d.setName(name);
		d.setAge(age);
		return d;
	}

	/** The choice of payment showing now, or null. */
	private PopupWindow choice() {
		PopupWindow p = popup();
		// A popup counts as the choice only when it holds a "Google Pay" text; any other popup
		// gives null.
		return p != null && find(p.getContentView(), TextView.class, "Google Pay") != null ? p : null;
	}

	/** Runs a call of the pay page's script on the SDK's "app" interface, as the web view does. */
	private static void script(WebView page, String method, String... args) throws Exception {
		Object js = shadowOf(page).getJavascriptInterface("app");
		Class<?>[] types = new Class<?>[args.length];
		// Every script method takes only strings, so it is looked up by its number of arguments.
		Arrays.fill(types, String.class);
		Method m = js.getClass().getMethod(method, types);
		m.setAccessible(true);
		m.invoke(js, (Object[]) args);
	}

	/** Submits the pay page's form as the player's browser does. */
	private static void post(String url, String form) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		c.setDoOutput(true);
		try (OutputStream out = c.getOutputStream()) {
			out.write(form.getBytes("UTF-8"));
		}
		// A failed submit fails the test here, before the order's status is checked.
		assertEquals(200, c.getResponseCode());
		c.disconnect();
	}
}
