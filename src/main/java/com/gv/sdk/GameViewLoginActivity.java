/*
 * Runs an SDK login screen whose content depends on the "Action" extra of the launching Intent.
 * With "startLogin" it loads no layout: it stores itself in the static autoLoginActivity, and on
 * first window focus it calls GameViewSDK.gameStartLogin. Otherwise it starts the Facebook SDK and
 * a callback manager, sizes the panel by orientation, and lets setFragment show a binding
 * fragment, the login form or a Facebook bind form. Form clicks go to GameViewLoginHelp or swap
 * the "empty" container for the registration, settings or forgotten-password fragments. Facebook
 * and Google activity results are passed on from onActivityResult.
 */
package com.gv.sdk;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.CallbackManager;
import com.facebook.FacebookSdk;
import com.gv.bean.ShowButton;
import com.gv.fragment.BaindingFragment;
import com.gv.fragment.ForgetFragment;
import com.gv.fragment.RegFragment;
import com.gv.fragment.SettingFragment;
import com.gv.utils.GameInfo;
import com.gv.utils.GameResUtils;
import com.gv.utils.GameUtlis;
import com.gv.utils.GameViewLoginHelp;
import com.gv.utils.Screen;

public class GameViewLoginActivity extends FragmentActivity implements View.OnClickListener {

	/**
	 * Screen size in pixels, read in onCreate and used only to size the login panel.
	 */
	private int height = 0;
	private int width = 0;
	/**
	 * View ids below are resolved by name in initView and matched against view.getId() in onClick;
	 * they stay 0 unless the Login path has run initView.
	 */
	private int guestLoginId;
	private Button guestButton;
	private int resectPwid;
	private TextView resectPw;
	private int facebookImgId;
	private ImageView facebookButton;
	private int regResId;
	private TextView regButton;
	private GameViewLoginHelp loginHelp;
	private int loginResId;
	private Button loginButton;
	private LinearLayout loginsize;
	private GameInfo gameInfo;
	private int settingId;
	private LinearLayout settingButton;
	/**
	 * Set only for the "startLogin" launch and cleared on the first focus gain, so gameStartLogin
	 * is started once per instance.
	 */
	private boolean isAutoLogin = false;
	/**
	 * Holds the "startLogin" instance so a cancelling back press on the login screen can finish it
	 * as well.
	 */
	public static Activity autoLoginActivity = null;
	private String facebookId;
	private CallbackManager callbackManager;
	private int googleLoginId;
	private ImageView googleButton;
	/**
	 * Tap-counting state for the logo listener: the tap count, the time of the first tap, and the
	 * time of the third.
	 */
	private int count = 0;
	private ImageView gvlogo;
	private long strat;
	private long end;
	private TextView loginSeting;
	private Button fbbind;
	private ImageView gv_back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		GameUtlis.FullScreen(this);
		// The null check comes first because equals on a missing extra would throw.
		if (getIntent().getStringExtra("Action") != null
				&& getIntent().getStringExtra("Action").equals("startLogin")) {
			autoLoginActivity = this;
			isAutoLogin = true;
		} else {
			// Only this branch creates callbackManager; in the startLogin instance it stays null,
			// which onActivityResult checks for.
			FacebookSdk.sdkInitialize(getApplicationContext());
			callbackManager = CallbackManager.Factory.create();
			setContentView(GameResUtils.getResId(this, "gameview_login",
					"layout"));
			loginHelp = new GameViewLoginHelp(this);
			gameInfo = new GameInfo(this);
			LinearLayout loginSize = (LinearLayout) findViewById(GameResUtils
					.getResId(this, "fragmnet_empty", "id"));
			loginsize = (LinearLayout) findViewById(GameResUtils.getResId(this,
					"login_size", "id"));
			width = Screen.getScreenWidth(this);
			height = Screen.getScreenHeight(this);
			// Integer math sizes the panel. On a 1080x1920 screen, orientation 1 gives 972x768. On
			// 1920x1080, orientation 2 gives 1920*8/15 = 1024 by 1080*6/10 = 648. Any other value
			// keeps the layout's own size.
			if (SDKConfig.getOrientation() == 1) {
				loginSize.setLayoutParams(new LinearLayout.LayoutParams(
						width * 9 / 10, height * 4 / 10));
			}
			if (SDKConfig.getOrientation() == 2) {
				loginSize.setLayoutParams(new LinearLayout.LayoutParams(
						width * 8 / 15, height * 6 / 10));
			}
			// Must run after loginHelp, gameInfo and loginsize are set, because the chosen path
			// uses them.
			setFragment();

		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Waits for focus before starting the login; clearing the flag first keeps later focus
		// changes from starting it again.
		if (hasFocus && isAutoLogin) {
			isAutoLogin = false;
			GameViewSDK.gameStartLogin(this, GameViewSDK.getLoginCallback());
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	private void setFragment() {

		// The three checks are separate and ignore case; an Action that matches none leaves the
		// layout as inflated.
		if ("Binding".equalsIgnoreCase(getIntent().getStringExtra("Action"))) {
			loginsize.setVisibility(View.GONE);
			getSupportFragmentManager()
					.beginTransaction()
					.setCustomAnimations(android.R.anim.slide_in_left,
							android.R.anim.slide_out_right)
					.replace(GameResUtils.getResId(this, "empty", "id"),
							BaindingFragment.newInstance()).commit();
		}

		if ("Login".equalsIgnoreCase(getIntent().getStringExtra("Action"))) {
			// initView must run before initShowButton, which hides buttons that initView looks up.
			initView();
			initShowButton();
		}
		if ("FbBing".equalsIgnoreCase(getIntent().getStringExtra("Action"))) {
			findViewById(
					GameResUtils.getResId(this, "login_size", "id")).setVisibility(
					View.GONE);
			findViewById(GameResUtils.getResId(this,"Bing_fb", "id")).setVisibility(View.VISIBLE);
			initViewFb();
		}

	}

	/**
	 * Looks up the bind fields only to set their hints; StartBanding looks them up again on each
	 * tap.
	 */
	private void initViewFb() {
		fbbind = (Button)findViewById(GameResUtils.getResId(this, "btn_bindfb", "id"));
		fbbind.setText(LangConfig.getInstance().findMessage(
				"facebook.bind"));
		final EditText userName = (EditText) findViewById(GameResUtils
				.getResId(this, "et_id_fb", "id"));
		final EditText pwd = (EditText) findViewById(GameResUtils
				.getResId(this, "et_pw_fb", "id"));
		final EditText pwd2 = (EditText) findViewById(GameResUtils
				.getResId(this, "et_pw2_fb", "id"));
		userName.setHintTextColor(Color.GRAY);
		userName.setHint(LangConfig.getInstance().findMessage(
				"gameview.hit.userName"));
		pwd.setHintTextColor(Color.GRAY);
		pwd.setHint(LangConfig.getInstance().findMessage("gameview.hit.pwd"));
		pwd2.setHintTextColor(Color.GRAY);
		pwd2.setHint(LangConfig.getInstance().findMessage("gameview.hit.pwd2"));
		ImageView backs = (ImageView)findViewById(GameResUtils.getResId(this, "gv_back_fb", "id"));
		setFbClick(backs);
	}

	private void setFbClick(ImageView backs) {
		backs.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				GameViewLoginHelp.toLogin(GameViewLoginActivity.this);
			}
		});
		fbbind.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				StartBanding();
			}
		});
	}

	/**
	 * Checks run in order, and the first failure shows one toast and stops. Emptiness is tested on
	 * the trimmed text, but the pattern is tested on the raw text. So " abc" passes the empty
	 * check yet fails [0-9A-Za-z]+ because of the space, and "ab_c" fails on the underscore. The
	 * two passwords must be equal exactly, with no trimming.
	 */
	private void StartBanding() {
		final EditText userName = (EditText) findViewById(GameResUtils
				.getResId(this, "et_id_fb", "id"));
		final EditText pwd = (EditText) findViewById(GameResUtils
				.getResId(this, "et_pw_fb", "id"));
		final EditText pwd2 = (EditText) findViewById(GameResUtils
				.getResId(this, "et_pw2_fb", "id"));
		if (userName.getEditableText().toString() == null
				|| (userName.getEditableText().toString().trim().length() == 0)) {
			GameUtlis.getInstance(this).showToast(
					LangConfig.getInstance().findMessage(
							"gameview.username.not.empty"));
		} else if (!userName.getEditableText().toString()
				.matches("[0-9A-Za-z]+")) {
			GameUtlis.getInstance(this).showToast(
					LangConfig.getInstance().findMessage("username.match"));
		} else if (pwd.getEditableText().toString() == null
				|| (pwd.getEditableText().toString().trim().length() == 0)) {
			GameUtlis.getInstance(this).showToast(
					LangConfig.getInstance().findMessage(
							"gameview.password.not.empty"));
		} else if (!pwd.getEditableText().toString()
				.matches("[0-9A-Za-z]+")) {
			GameUtlis.getInstance(this).showToast(
					LangConfig.getInstance().findMessage("password.match"));
		} else if (!pwd.getEditableText().toString().equals(pwd2.getEditableText().toString())){
			GameUtlis.getInstance(this).showToast(
					LangConfig.getInstance().findMessage("gameview.pwd.not.same"));
		} else {
			// facebookId is private and not assigned in this class, so here it is null and binding
			// goes through facebookLogin in "bind" mode with the entered name and password.
			if (facebookId == null) {
				final EditText userNames = (EditText) findViewById(GameResUtils
						.getResId(this, "et_id_fb", "id"));
				final EditText pwds = (EditText) findViewById(GameResUtils
						.getResId(this, "et_pw_fb", "id"));
				String name = userNames.getEditableText()
						.toString();
				String password = pwds.getEditableText()
						.toString();
				loginHelp.facebookLogin(callbackManager, "bind", name,
						password);
			} else {
				final EditText userNames = (EditText) findViewById(GameResUtils
						.getResId(this, "et_id_fb", "id"));
				final EditText pwds = (EditText) findViewById(GameResUtils
						.getResId(this, "et_pw_fb", "id"));
				String name = userNames.getEditableText()
						.toString();
				String password = pwds.getEditableText()
						.toString();
				loginHelp.doBind(name, password);
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// A repeat count of 0 makes a held back key act only once. The true at the end consumes
		// the key in both branches.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			Logger.d(SDKConfig.getFragmnetTag() + "isFragmnetTag");
			// With tag 1 the back press cancels: the login callback gets onCancel, and this
			// activity and any stored startLogin activity finish. Any other tag returns to the
			// login screen.
			if (SDKConfig.getFragmnetTag() == 1) {
				Logger.d(SDKConfig.getFragmnetTag() + "Finish");
				GameViewSDK.getLoginCallback().onCancel();
				finish();
				if (autoLoginActivity != null) {
					autoLoginActivity.finish();
				}
			} else {
				GameViewLoginHelp.toLogin(this);
			}
		} else {
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}

	@Override
	public void onResume() {
		super.onResume();
		Logger.d("onResume");
	}

	@Override
	public void onStop() {
		// Forwards onStop to the Google helper before the activity's own stop, only when
		// GameViewSDK supplies one.
		if (GameViewSDK.getGoogleCalls(this) != null) {
			GameViewSDK.getGoogleCalls(this).onStop();
		}
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// Clears the static only when it still points at this instance, so destroying another
		// instance cannot drop the stored one.
		if (autoLoginActivity == this) {
			autoLoginActivity = null;
		}
		super.onDestroy();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (callbackManager != null) {
			Logger.d("callbackManager");
			callbackManager.onActivityResult(requestCode, resultCode, data);
		}

		if (GameViewSDK.getGoogleCalls(this) != null) {
			GameViewSDK.getGoogleCalls(this).onActivityResult(requestCode,
					resultCode, data);
		}

	}

	@Override
	public void onClick(View view) {
		// Matches the clicked view against the ids cached in initView; only views registered with
		// this listener reach here.
		if (loginResId == view.getId()) {
			EditText userName = (EditText) findViewById(GameResUtils.getResId(
					this, "ed_user_name", "id"));
			EditText pwd = (EditText) findViewById(GameResUtils.getResId(this,
					"ed_user_pwd", "id"));
			loginHelp.gvLogin(userName.getEditableText().toString(), pwd
					.getEditableText().toString());
		} else if (guestLoginId == view.getId()) {
			// Guest credentials come from values saved in GameInfo under "guestId" and "guestPwd".
			loginHelp.guestLogin(gameInfo.loadString("guestId"),
					gameInfo.loadString("guestPwd"));
		} else if (facebookImgId == view.getId()) {
			// Same helper as the bind form, but in "login_fb" mode with no name or password.
			loginHelp.facebookLogin(callbackManager, "login_fb", null, null);
		} else if (googleLoginId == view.getId()) {
			loginHelp.googleLogin();
		} else if (regResId == view.getId()) {
			// loginsize is the "login_size" view, so both lines hide the same panel before the
			// fragment replaces the container.
			loginsize.setVisibility(View.GONE);
			findViewById(GameResUtils.getResId(this, "login_size", "id"))
					.setVisibility(View.GONE);
			getSupportFragmentManager()
					.beginTransaction()
					.setCustomAnimations(android.R.anim.slide_in_left,
							android.R.anim.slide_out_right)
					.replace(GameResUtils.getResId(this, "empty", "id"),
							RegFragment.newInstance()).commit();
		} else if (settingId == view.getId()) {
			loginsize.setVisibility(View.GONE);
			getSupportFragmentManager()
					.beginTransaction()
					.setCustomAnimations(android.R.anim.slide_in_left,
							android.R.anim.slide_out_right)
					.replace(GameResUtils.getResId(this, "empty", "id"),
							SettingFragment.newInstance()).commit();
		} else if (resectPwid == view.getId()) {
			loginsize.setVisibility(View.GONE);
			getSupportFragmentManager()
					.beginTransaction()
					.setCustomAnimations(android.R.anim.slide_in_left,
							android.R.anim.slide_out_right)
					.replace(GameResUtils.getResId(this, "empty", "id"),
							ForgetFragment.newInstance()).commit();

		}
	}

	private void initShowButton() {
		// Each static ShowButton flag hides its control when false; the controls stay as the
		// layout set them otherwise.
		if (!ShowButton.GuestLoginFlag) {
			guestButton.setVisibility(View.GONE);
		}
		if (!ShowButton.showfbflag) {
			facebookButton.setVisibility(View.GONE);
		}

		if (!ShowButton.google_show) {
			googleButton.setVisibility(View.GONE);
		}
		if (!ShowButton.iconVisitable) {
			gvlogo.setVisibility(View.GONE);
		}
		if (GameViewSDK.getInstance(this) == null) {
			Logger.d("gameviewSDK instance is null");
		}
	}

	private void initView() {
		guestLoginId = GameResUtils.getResId(this, "user_login_guest", "id");
		guestButton = (Button) findViewById(guestLoginId);
		guestButton.setText(LangConfig.getInstance().findMessage(
				"guest.login"));
		guestButton.setOnClickListener(this);

		resectPwid = GameResUtils.getResId(this, "text", "id");
		resectPw = (TextView) findViewById(resectPwid);
		resectPw.setOnClickListener(this);
		resectPw.setText(LangConfig.getInstance().findMessage(
				"gameview.hit.forgetpwd"));

		loginResId = GameResUtils.getResId(this, "user_login", "id");
		loginButton = (Button) findViewById(loginResId);
		loginButton.setOnClickListener(this);
		loginButton.setText(LangConfig.getInstance()
				.findMessage("gameview.login"));

		regResId = GameResUtils.getResId(this, "zhuce", "id");
		regButton = (TextView) findViewById(regResId);
		regButton.setText(LangConfig.getInstance()
				.findMessage("gameview.reg"));
		regButton.setOnClickListener(this);

		// Fills the form with the id and password saved in GameInfo.
		String id = gameInfo.loadString("id");
		String pw = gameInfo.loadString("pw");
		EditText userName = (EditText) findViewById(GameResUtils.getResId(this,
				"ed_user_name", "id"));
		EditText pwd = (EditText) findViewById(GameResUtils.getResId(this,
				"ed_user_pwd", "id"));
		userName.setText(id);
		pwd.setText(pw);
		userName.setHintTextColor(Color.GRAY);
		userName.setHint(LangConfig.getInstance().findMessage(
				"gameview.hit.userName"));
		pwd.setHintTextColor(Color.GRAY);
		pwd.setHint(LangConfig.getInstance().findMessage("gameview.hit.pwd"));

		facebookImgId = GameResUtils.getResId(this, "user_login_fb", "id");
		facebookButton = (ImageView) findViewById(facebookImgId);
		facebookButton.setOnClickListener(this);

		googleLoginId = GameResUtils.getResId(this, "user_login_google", "id");
		googleButton = (ImageView) findViewById(googleLoginId);
		googleButton.setOnClickListener(this);

		loginSeting = (TextView) findViewById(GameResUtils.getResId(this,
				"login_setting", "id"));
		loginSeting.setText(LangConfig.getInstance().findMessage(
				"loginSetting"));

		settingId = GameResUtils.getResId(this, "gv_setting", "id");
		settingButton = (LinearLayout) findViewById(settingId);
		settingButton.setOnClickListener(this);

		gvlogo = (ImageView) findViewById(GameResUtils.getResId(this,
				"gv_logo_login", "id"));
		// Three taps on the logo within 700 ms set the SANDIANDAFA flag
		gvlogo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Taps at 0, 200 and 400 ms: the first tap clears the key and sets strat, and the
				// third sees 400 < 700, so it saves the key and resets count. Taps at 0, 500 and
				// 1100 ms: the third tap is too slow, so nothing is saved, count resets, and the
				// 1100 > 1000 check restarts strat and clears the key.
				count++;
				if (count == 1) {
					gameInfo.removeKey("SANDIANDAFA");
					strat = System.currentTimeMillis();
				}
				if (count == 3) {
					end = System.currentTimeMillis();
					if (end - strat < 700) {
						gameInfo.saveString("SANDIANDAFA", "SANDIANDAFA");
					}
					count = 0;
				}
				// This check runs after the three-tap check on every tap. A tap arriving more than
				// 1000 ms after strat sets count to 0 and removes the key, so that tap is not
				// counted and the next tap starts a new run.
				if (System.currentTimeMillis() - strat > 1000) {
					count = 0;
					strat = System.currentTimeMillis();
					gameInfo.removeKey("SANDIANDAFA");
				}
			}

		});

	}

}
