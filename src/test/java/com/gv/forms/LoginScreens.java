package com.gv.forms;

import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.gv.GameHost;
import com.gv.sdk.LangConfig;

import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;

/** The login screen's fragments, driven through their real views. */
abstract class LoginScreens extends GameHost {

	/** The view of the fragment shown in the login screen's "empty" container. */
	static View fragment(FragmentActivity a) {
		// Runs pending fragment transactions first, so the lookup finds the fragment just shown.
		idle();
		return a.getSupportFragmentManager().findFragmentById(id("empty")).getView();
	}

	/** Fills the fields, clicks the button and expects the toast of the message key at once. */
	static void refused(View root, String button, String key, String... fields) {
		type(root, fields);
		// Old toasts are cleared so an earlier one cannot match.
		ShadowToast.reset();
		click(root, button);
		// There is no wait here: a refusal must show at once, before any server reply.
		assertEquals(LangConfig.getInstance().findMessage(key), ShadowToast.getTextOfLatestToast());
	}

	/** Waits for the server's answer shown as a toast. */
	static void toastFromServer(String text) {
		// Only the latest toast is compared; a match shown and then replaced is missed.
		waitFor("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
	}
}
