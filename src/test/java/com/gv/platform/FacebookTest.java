/*
 * Drives the Facebook side of the SDK from the game bridge and the login screen, and checks what
 * reaches the game, the platform server and the Facebook dialogs. Each test either sets the
 * profile that login and the dialogs see through FacebookSdk.setProfile or leaves none, then
 * clicks through login screens opened one from another, or calls MainActivity and
 * GameViewFacebookSupport directly. Share and invite calls start an activity on the game, which
 * the test opens and waits on to finish. Only then does it read ShareDialog.getShared,
 * AppInviteDialog.getInvites, the GV_SDK log or the callback's records.
 */
package com.gv.platform;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.FacebookSdk;
import com.facebook.share.widget.AppInviteDialog;
import com.facebook.share.widget.LikeView;
import com.facebook.share.widget.ShareDialog;
import com.gv.GameHost;
import com.gv.dfws.MainActivity;
import com.gv.sdk.GameViewLoginActivity;
import com.gv.sdk.GameViewSDK;
import com.gv.sdk.GameViewSdkCallback;
import com.gv.sdk.LangConfig;
import com.gv.utils.GameViewFacebookSupport;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class FacebookTest extends GameHost {

	@Test
	public void loginBindsAnAccountAndLogsOut() throws Exception {
		String name = unique("fbacc");
		// The account exists on the server before binding, so the bind form's id and password name
		// a real account; its member id is read back from the server at the end.
		server.addAccount(name, "secret1", "fb@example.com");
		FacebookSdk.setProfile("id" + name, "Ann", "ann@example.com", "tok" + name, null);
		GameViewLoginActivity login = loginScreen();

		// Settings, then the bind button: the bind form opens as a new login screen, recognised by
		// its Bing_fb panel.
		click(login, "gv_setting");
		click(login, "btn_fbbind");
		GameViewLoginActivity bind = open(login);
		assertTrue(view(bind, "Bing_fb").isShown());
		type(bind, "et_id_fb", name, "et_pw_fb", "secret1", "et_pw2_fb", "secret1");
		// Submitting asks for confirmation in a popup whose button text is the gameview.fb.binds
		// message of the current language, so the test looks the text up instead of fixing it.
		click(bind, "btn_bindfb");
		clickInPopup(LangConfig.getInstance().findMessage("gameview.fb.binds"));
		String bound = LangConfig.getInstance().findMessage("facebook.bind.success");
		// Binding finishes asynchronously, and the toast with the facebook.bind.success message is
		// what shows it is done.
		waitFor("bound", () -> bound.equals(ShadowToast.getTextOfLatestToast()));

		// A fresh login screen after binding; its settings show the Facebook logout button.
		GameViewLoginActivity again = open(bind);
		click(again, "gv_setting");
		assertTrue(view(again, "btn_fblogout").isShown());
		click(again, "btn_fblogout");
		// Logout clears the current access token and shows a toast reading exactly "Sucess".
		assertNull(AccessToken.getCurrentAccessToken());
		assertEquals("Sucess", ShadowToast.getTextOfLatestToast());

		// Back from settings opens another login screen, where Facebook login goes through
		// platLogin with plat "facebook" and returns the bound account.
		click(again, "gv_back");
		GameViewLoginActivity last = open(again);
		click(last, "user_login_fb");
		// OnLoginSDK carries the member id and the account name separated by ";", so index 0 is
		// checked against the server's memberIdn and index 1 against the name.
		String[] got = gameGets("OnLoginSDK").split(";");
		assertEquals(name, got[1]);
		assertEquals(String.valueOf(server.account(name).memberIdn), got[0]);
		assertEquals("facebook", server.calls("platLogin").get(server.calls("platLogin").size() - 1).get("plat"));
	}

	/**
	 * With no profile set, Facebook login ends with an empty OnLoginSDKFail, no OnLoginSDK, and a
	 * finishing login screen.
	 */
	@Test
	public void withoutAProfileLoginAndShareAreCancelled() throws Exception {
		GameViewLoginActivity login = loginScreen();
		click(login, "user_login_fb");
		assertEquals("", gameGets("OnLoginSDKFail"));
		assertNull(gameGot("OnLoginSDK"));
		assertTrue(login.isFinishing());

		// The share activity finishes at once without a profile; the outcome shows only as the
		// GV_SDK log line ending in false, and nothing is shared.
		MainActivity.GVPublishStory("c", "d", "https://game.example/s", "https://game.example/p.png", "n");
		Activity share = open(game.get());
		waitFor("share closed", share::isFinishing);
		assertTrue(ShadowLog.getLogsForTag("GV_SDK").stream().anyMatch(l -> l.msg.equals("GVPublishStory: false")));
		assertTrue(ShareDialog.getShared().isEmpty());
	}

	@Test
	public void sharesInvitesAndCountsFriends() throws Exception {
		// Three friends in the profile: this count comes back later as the invite's FriendeNum and
		// as the length of the friends list.
		FacebookSdk.setProfile("fbsam", "Sam", "", "toksam", Map.of("f1", "A", "f2", "B", "f3", "C"));
		MainActivity.GVPublishStory("cap", "desc", "https://game.example/s", "https://game.example/p.png", "My story");
		Activity share = open(game.get());
		waitFor("story shared", share::isFinishing);
		// The shared link takes its title from the last argument, its description from the second,
		// its image from the fourth and its url from the third.
		assertEquals("[ShareLinkContent{title=My story, description=desc, image=https://game.example/p.png,"
				+ " url=https://game.example/s}]", ShareDialog.getShared().toString());
		assertTrue(ShadowLog.getLogsForTag("GV_SDK").stream().anyMatch(l -> l.msg.equals("GVPublishStory: true")));

		GameViewFacebookSupport facebook = GameViewSDK.getFacebookSupport(game.get());
		// A real 4x3 PNG in the cache dir gives the photo share a file to read; the shared photo
		// reports the same 4x3 size.
		File photo = new File(app.getCacheDir(), "shot.png");
		try (FileOutputStream out = new FileOutputStream(photo)) {
			Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// One-element arrays let the lambdas and the anonymous callback record results, because
		// captured locals must be effectively final.
		boolean[] photoShared = new boolean[1];
		facebook.FbSharePublishLocationPhoto(photo.getPath(), ok -> photoShared[0] = ok);
		Activity photoShare = open(game.get());
		waitFor("photo shared", photoShare::isFinishing);
		assertTrue(photoShared[0]);
		// Index 1 because the story above was shared first in this test.
		assertEquals("SharePhotoContent[SharePhoto{4x3}]", ShareDialog.getShared().get(1).toString());

		Bundle[] invited = new Bundle[1];
		facebook.FbInvitePublish("https://game.example/app", "https://game.example/i.png", new GameViewSdkCallback() {
			public void onSucess(Bundle bundle) {
				invited[0] = bundle;
			}

			public void onCancel() {
			}

			public void onFial() {
			}
		});
		open(game.get());
		waitFor("invite sent", () -> invited[0] != null);
		assertEquals(3, invited[0].getInt("FriendeNum"));
		String invite = AppInviteDialog.getInvites().get(AppInviteDialog.getInvites().size() - 1).toString();
		assertEquals("AppInviteContent{applink=https://game.example/app, preview=https://game.example/i.png}", invite);

		int[] friends = {-1};
		// The count arrives asynchronously; the starting value -1 tells "no answer yet" apart from
		// an answer of zero friends.
		facebook.getFriendeNum(objects -> friends[0] = objects.length());
		waitFor("friends", () -> friends[0] == 3);

		// A null picture still shares the link, with image=null, as the third item.
		MainActivity.GVPublishStory("cap", "desc", "https://game.example/s", null, "No picture");
		// The receiver of a method reference is evaluated once, so open runs here a single time
		// and waitFor polls that same activity.
		waitFor("shared without a picture", open(game.get())::isFinishing);
		assertEquals("ShareLinkContent{title=No picture, description=desc, image=null, url=https://game.example/s}",
				ShareDialog.getShared().get(2).toString());
	}

	@Test
	public void aFailedFriendsCountOrLikeLoginReachesTheCallback() throws Exception {
		FacebookSdk.setProfile("fbsam", "Sam", "", "toksam", Map.of("f1", "A"));
		// The current token carries "stale" instead of the profile's "toksam"; with it, the invite
		// reports fail and its activity finishes.
		AccessToken.setCurrentAccessToken(new AccessToken("stale", "fbsam", Set.of(), Set.of(), new Date(System.currentTimeMillis() + 60000)));
		GameViewFacebookSupport facebook = GameViewSDK.getFacebookSupport(game.get());
		List<String> told = new ArrayList<>();
		GameViewSdkCallback callback = new GameViewSdkCallback() {
			public void onSucess(Bundle bundle) {
				told.add("success");
			}

			public void onCancel() {
				told.add("cancel");
			}

			public void onFial() {
				told.add("fail");
			}
		};
		// At this point like only stores the callback as the static GvFaceCallback; the first
		// entry in told comes from the invite.
		facebook.like(new LikeView(app), "https://game.example/page", callback);
		assertSame(callback, GameViewFacebookSupport.getGvFaceCallback());
		facebook.FbInvitePublish("https://game.example/app", "https://game.example/i.png", callback);
		Activity invite = open(game.get());
		waitFor("invite told", () -> !told.isEmpty());
		assertEquals("[fail]", told.toString());
		assertTrue(invite.isFinishing());

		// With neither token nor profile, the second like ends up calling the stored callback's
		// onCancel, after the earlier fail.
		AccessToken.setCurrentAccessToken(null);
		FacebookSdk.setProfile(null, null, null, null, null);
		facebook.like(new LikeView(app), "https://game.example/page", callback);
		waitFor("like told", () -> told.size() == 2);
		// The extra idle shows that no further callback follows, so told stays at two entries.
		idle();
		assertEquals("[fail, cancel]", told.toString());
	}
}
