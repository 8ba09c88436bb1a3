package com.gv.login;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.gv.GameHost;
import com.gv.dfws.MainActivity;
import com.gv.sdk.GameViewLoginActivity;
import com.gv.sdk.LangConfig;
import com.gv.utils.GameLruCache;
import com.gv.utils.GameUUID;
import com.unity3d.player.UnityPlayer;

import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** The login screens' part of the host: opening them, clicking popups, stored logins. */
abstract class LoginHost extends GameHost {
	static final String BANNER1 = "http://localhost:18610/img/login1.png";
	static final String BANNER2 = "http://localhost:18610/img/login2.png";

	/** GVLogin with no valid stored login: the auto-login activity opens the login screen. */
	GameViewLoginActivity loginScreen() throws Exception {
		MainActivity.GVLogin();
		idle();
		return open(open(game.get()));
	}

	/** GVLogin and the auto-login activity brought up; returns it. */
	GameViewLoginActivity autoLogin() throws Exception {
		MainActivity.GVLogin();
		idle();
		return open(game.get());
	}

	static View view(Activity a, String id) {
		return a.findViewById(a.getResources().getIdentifier(id, "id", a.getPackageName()));
	}

	static void logIn(Activity login, String name, String password) {
		((EditText) view(login, "ed_user_name")).setText(name);
		((EditText) view(login, "ed_user_pwd")).setText(password);
		view(login, "user_login").performClick();
		idle();
	}

	static String text(String key) {
		return LangConfig.getInstance().findMessage(key);
	}

	static int count(String method) {
		int n = 0;
		for (UnityPlayer.Message m : UnityPlayer.messages) {
			if (m.method.equals(method)) {
				n++;
			}
		}
		return n;
	}

	/** The popup window showing now, or null. */
	static PopupWindow popup() {
		PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		return p != null && p.isShowing() ? p : null;
	}

	static View find(View v, Class<?> type, String text) {
		if (type.isInstance(v) && (text == null || text.equals(((TextView) v).getText().toString()))) {
			return v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View found = find(((ViewGroup) v).getChildAt(i), type, text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Clicks the text or button of the showing popup that reads as given. */
	static void clickText(String text) {
		View v = popup() == null ? null : find(popup().getContentView(), TextView.class, text);
		assertNotNull("no popup text " + text, v);
		v.performClick();
		idle();
	}

	/** The image of the banner popup showing now, or null. */
	static Bitmap banner() {
		ImageView image = popup() == null ? null : (ImageView) find(popup().getContentView(), ImageView.class, null);
		return image == null ? null : ((BitmapDrawable) image.getDrawable()).getBitmap();
	}

	static Bitmap cached(String url) {
		return GameLruCache.getInstance().getImg(url);
	}

	/** Closes login banners as they show until the game gets a new OnLoginSDK; returns it. */
	static String enterGame() {
		int before = count("OnLoginSDK");
		waitFor("OnLoginSDK", () -> {
			if (banner() != null) {
				clickText("\u00d7");
			}
			return count("OnLoginSDK") > before;
		});
		return gameGot("OnLoginSDK");
	}

	String device() {
		return GameUUID.getUniquePsuedoID(app);
	}

	/** Stores a login of member idn as the SDK keeps it, with the auto-login token made of tokenText. */
	void storeLogin(int idn, String loginId, String tokenText) {
		app.getSharedPreferences("data", 0).edit().putInt("MemberIDN", idn).putString("LoginID", loginId)
				.putString("Token", "tok" + idn).putString("GameID", "YOUR_APP_ID").putString("BalancePoint", "0")
				.putString("AuToken", Base64.encodeToString(tokenText.getBytes(), Base64.DEFAULT)).commit();
	}
}
