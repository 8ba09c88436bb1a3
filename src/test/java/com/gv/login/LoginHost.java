package com.gv.login;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.Base64;
import android.widget.ImageView;

import com.gv.GameHost;
import com.gv.sdk.LangConfig;
import com.gv.utils.GameLruCache;
import com.gv.utils.GameUUID;
import com.unity3d.player.UnityPlayer;

/** The login screens' part of the host: banners, stored logins, counted logins. */
abstract class LoginHost extends GameHost {
	/**
	 * Both banner images are served by the test's platform server.
	 */
	static final String BANNER1 = "http://localhost:18610/img/login1.png";
	static final String BANNER2 = "http://localhost:18610/img/login2.png";

	/**
	 * This is the SDK's own message for the key in the current language, so assertions follow the
	 * language.
	 */
	static String text(String key) {
		return LangConfig.getInstance().findMessage(key);
	}

	/**
	 * Counts the messages sent to the game under this method name, over all of
	 * UnityPlayer.messages.
	 */
	static int count(String method) {
		int n = 0;
		for (UnityPlayer.Message m : UnityPlayer.messages) {
			if (m.method.equals(method)) {
				n++;
			}
		}
		return n;
	}

	/** The image of the banner popup showing now, or null. */
	static Bitmap banner() {
		// Returns null when no popup shows or the popup has no ImageView.
		ImageView image = popup() == null ? null : (ImageView) find(popup().getContentView(), ImageView.class, null);
		return image == null ? null : ((BitmapDrawable) image.getDrawable()).getBitmap();
	}

	static Bitmap cached(String url) {
		return GameLruCache.getInstance().getImg(url);
	}

	String device() {
		// This device ID goes into auto-login tokens and guest accounts.
		return GameUUID.getUniquePsuedoID(app);
	}

	/** Stores a login of member idn as the SDK keeps it, with the auto-login token made of tokenText. */
	void storeLogin(int idn, String loginId, String tokenText) {
		// commit writes synchronously, so the SDK sees the login at once. BalancePoint "0" ends
		// the reported login string.
		app.getSharedPreferences("data", 0).edit().putInt("MemberIDN", idn).putString("LoginID", loginId)
				.putString("Token", "tok" + idn).putString("GameID", "YOUR_APP_ID").putString("BalancePoint", "0")
				.putString("AuToken", Base64.encodeToString(tokenText.getBytes(), Base64.DEFAULT)).commit();
	}
}
