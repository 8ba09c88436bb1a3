/*
 * Bridges the game's script layer to the GameView SDK. Each public method wraps one SDK call, most
 * of them posted to the Android UI thread through UnityPlayer.currentActivity, and results go back
 * through UnitySendMessage to the "_GameRoot" object. Construction initialises the SDK, so an
 * instance must exist before any other call. The activity sits in a static field shared by every
 * instance, while mIsDebug and mLang are instance state read by later callbacks. Login and account
 * switch send the same semicolon-joined success message, and pay reports only a 1 or 0 flag.
 */
package com.gv.dfws;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.gv.flaot.FloatWindowService;
import com.gv.sdk.ExitCallBack;
import com.gv.sdk.GameViewSDK;
import com.gv.sdk.GameViewSdkCallback;
import com.gv.sdk.PayResultCallback;
import com.gv.utils.ShareCallBack;
import com.unity3d.player.UnityPlayer;

import java.util.Locale;

public class GVPlatform {

	private static GVPlatform mPlatform = null;
	/**
	 * Static, so every instance's SDK calls use the activity passed to the most recent
	 * constructor.
	 */
	private static MainActivity mActivity = null;
	/**
	 * Starts true and is handed to InitSDK by the constructor; it also decides whether the pay
	 * toast and the language log appear.
	 */
	private boolean mIsDebug = true;
	private String mcallBackUrl = "";
	//語言預設 - 繁
	private int mLang = 1;

	// 此段落請修改為自己的參數(否則會部分功能失常)

	final String mface_AppId = "YOUR_APP_ID";
	/**
	 * Passed with the app id to SDKInitialize in InitSDK.
	 */
	final String mface_SecretKey = "YOUR_SECRET_KEY";
	/**
	 * Passed to appsflyInit, which runs before SDKInitialize.
	 */
	final String af_key = "YOUR_APPSFLYER_KEY";
	final String fb_appId = "YOUR_FACEBOOK_APP_ID";

	/**
	 * The activity must be stored before InitSDK runs, because both SDK setup calls take
	 * mActivity.
	 */
	public GVPlatform(MainActivity activity) {
		mActivity = activity;
		InitSDK(mIsDebug);
	}

	/**
	 * Builds a new platform on every call, overwriting mPlatform and the static activity and
	 * running InitSDK again; it never hands back an earlier instance.
	 */
	public static GVPlatform getInstance(MainActivity activity) {
		mPlatform = new GVPlatform(activity);
		return mPlatform;
	}

	/**
	 * Records the flag, then runs the two SDK setup calls in order on the caller's thread.
	 */
	public void InitSDK(boolean isDebug) {
		mIsDebug = isDebug;

		GameViewSDK.appsflyInit(mActivity, af_key);

		// Google
		GameViewSDK.SDKInitialize(mActivity, "google", mface_AppId, mface_SecretKey, mIsDebug, 3, 2);
		
	}

	// 登入
	public void GVLogin() {

		// The login flow is posted to the UI thread, so GVLogin returns before any result exists;
		// results arrive only through the callback below.
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				GameViewSDK.startLogin(mActivity, new GameViewSdkCallback() {

					@Override
					public void onSucess(Bundle bundle) {
						Log.d("GV_SDK", "bundle: " + bundle.toString());
						// Bundle.getInt yields 0 and getString yields null for a missing key, and
						// a null joins into the message as the text "null".
						int MemberIDN = bundle.getInt("MemberIDN");
						String loginID = bundle.getString("LoginID");
						String loginToken = bundle.getString("Token");
						String gameID = bundle.getString("GameID");
						String balancePoint = bundle.getString("BalancePoint");

						// Joined in the fixed order MemberIDN;LoginID;Token;GameID;BalancePoint,
						// so member 42 with login "user", token "abc", game "7" and balance "100"
						// gives "42;user;abc;7;100", which the receiver splits on semicolons.
						String msg = MemberIDN + ";" + loginID + ";" + loginToken + ";"
								+ gameID + ";" + balancePoint;
						UnityPlayer.UnitySendMessage("_GameRoot", "OnLoginSDK", msg);

					}

					@Override
					public void onCancel() {
						// Cancel and failure send the same method with an empty message, so the
						// receiver cannot tell them apart.
						UnityPlayer.UnitySendMessage("_GameRoot", "OnLoginSDKFail", "");
					}

					@Override
					public void onFial() {
						UnityPlayer.UnitySendMessage("_GameRoot", "OnLoginSDKFail", "");
					}
				});
			}
		});

	}

	// 登出
	public void GVLogOut() {
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The SDK decides when to call exit; only then is the activity finished and the
				// process ended by System.exit(0), so the game gets no reply.
				GameViewSDK.exitGame(mActivity, new ExitCallBack() {
					@Override
					public void exit() {
						mActivity.finish();
						System.exit(0);
					}
				});
			}
		});
	}

	// 儲值
	public void GVPay(final String zoneID, final String roleID,
			final int pID, final String extraPar) {
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			public void run() {

				GameViewSDK.startPay(mActivity, zoneID, roleID, pID, extraPar,
						new PayResultCallback() {
							private static final long serialVersionUID = -7437544055318472285L;

							@Override
							public void payResultCallback(int code, String message,int point) {

								// A null message is replaced by a fixed text so the debug toast
								// never shows null.
								if (message == null)
									message = "\u93c8\ue046\u7161\u95bf\u6b12\ue1e4";
								if(mIsDebug){
									// The message is followed by its code in brackets, so a
									// message "ok" with code 1000 shows "ok(1000)".
									Toast.makeText(mActivity, message + "("+code+")", Toast.LENGTH_LONG)
									.show();
								}
								// Only code 1000 sends "1;"; any other code sends "0;", and the
								// point argument is not forwarded in either case.
								if (code == 1000) {
									UnityPlayer.UnitySendMessage("_GameRoot",
											"OnPayFinish", "1;");
								} else {
									UnityPlayer.UnitySendMessage("_GameRoot",
											"OnPayFinish", "0;");
								}
							}
						});

			}
		});

	}
	// 界面切換語言
	public void GVUpdateLang(final int  lang) {
		// Logged on the caller's thread, before the update is posted.
		if(mIsDebug){
			Log.d("GV_SDK","lang: "+ lang);
		}
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			public void run() {
				// mLang is written on the UI thread after the SDK update, the same thread on which
				// GVShowMenuBtn reads it.
				GameViewSDK.updateLang(lang);
				mLang = lang;
			}
		});
	}

	public void GVPublishStory(final String caption, final String description,
			final String link, final String pictureUrl, final String name) {
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			public void run() {
				// The SDK takes name, link and pictureUrl first and caption last, unlike this
				// method's parameter order; the share outcome is only logged and never sent to the
				// game.
				GameViewSDK.getFacebookSupport(mActivity).FbSharePublish(name, link, pictureUrl,
						description, caption, new ShareCallBack() {
							@Override
							public void callBack(boolean isShareSuccess) {
								Log.d("GV_SDK", "GVPublishStory: " + isShareSuccess);
							}
						});
			}
		});
	}

	public void GVShowBallView() {
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			public void run() {
				GameViewSDK.getInstance().startBoard(mActivity);
			}
		});
	}

	public void GVShowMenuBtn(final String zoneID, final String roleID,
			final String idn) {
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			public void run() {
				// idn must be a decimal integer string; otherwise Integer.parseInt throws
				// NumberFormatException and the service below is not started.
				int tIDN = Integer.parseInt(idn);
				// Starting a service that is already running does not create a second instance.
				mActivity.startService(new Intent(mActivity, FloatWindowService.class));

				if (mLang == 1 || mLang == 3) {

				} else if (mLang == 4) {

				}
			}
		});
	}
        
	public void GVSetGameData(final String zoneID, final String zoneName, final String roleID,
                              final String roleName, final String gameLevel) {

		// SendGameData runs on the caller's thread; only the startGcm call below is posted to the
		// UI thread, so it is queued after SendGameData returns.
		Log.d("GV_SDK","SendGameData: begin");


			Log.d("GV_SDK"," zoneName = "+zoneName+" roleName = "+roleName);

			GameViewSDK.getInstance().SendGameData(mActivity, zoneID, zoneName,
					roleID, roleName, gameLevel);
			
			UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
				public void run() {
					Log.d("GV_SDK","startGcm: begin");
					GameViewSDK.startGcm(mActivity,"YOUR_GCM_API_KEY", "YOUR_GCM_SENDER_ID");
					Log.d("GV_SDK","startGcm: end");
				}
			});

	}
        
        public void GetGoogleCalls() {
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			public void run() {
			}
		});
	}

	public void GVCreateRole(final String zoneID, final String roleID) {

		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			public void run() {
				// Forwards the zone and role ids to GameDoevent on the UI thread; no result is
				// reported back to the game.
				GameViewSDK.getInstance().GameDoevent(mActivity, zoneID, roleID);
			}
		});
	}

	public void GVSwitchAccount() {
		// Logged once on the caller's thread and again inside the posted task, so the log shows
		// whether that task ran.
		Log.d("GV_SDK","GVSwitchAccount: begin");
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			public void run() {
				Log.d("GV_SDK","GVSwitchAccount: begin");
				// Success, failure and cancel reuse the login messages and format, so the game
				// handles a switched account exactly like a fresh login.
				GameViewSDK.switchAccount(mActivity,new GameViewSdkCallback() {
					

					
					@Override
					public void onSucess(Bundle bundle) {
						Log.d("GV_SDK","GVSwitchAccount: suc");
						Log.d("GV_SDK", "bundle: " + bundle.toString());
						int MemberIDN = bundle.getInt("MemberIDN");
						String loginID = bundle.getString("LoginID");
						String loginToken = bundle.getString("Token");
						String gameID = bundle.getString("GameID");
						String balancePoint = bundle.getString("BalancePoint");

						String msg = MemberIDN + ";" + loginID + ";" + loginToken + ";"
								+ gameID + ";" + balancePoint;
						UnityPlayer.UnitySendMessage("_GameRoot", "OnLoginSDK", msg);


					}
					
					@Override
					public void onFial() {
						Log.d("GV_SDK","GVSwitchAccount: fail");
						UnityPlayer.UnitySendMessage("_GameRoot", "OnLoginSDKFail", "");
					}
					
					@Override
					public void onCancel() {
						Log.d("GV_SDK","GVSwitchAccount: cancel");
						UnityPlayer.UnitySendMessage("_GameRoot", "OnLoginSDKFail", "");
					}
				});
			}
		});
	}

	public void GVMachineLang() {
		// Runs on the caller's thread with no UI posting; getLanguage returns a lowercase code
		// with no country part, so a zh_TW locale sends "zh".
		String laLocale = Locale.getDefault().getLanguage();
		UnityPlayer.UnitySendMessage("_GameRoot", "GetMachineLangCallBack", laLocale);
	}

	public void GVTrackingLevel(final String strLevel){

		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			public void run() {
				// The level string is passed exactly as given, and nothing is sent back to the
				// game.
				GameViewSDK.getInstance().TrackingLevel(mActivity,strLevel);
			}

		});

	}
	public void GVTrackingTutorialCompletion(){

		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			public void run() {
				GameViewSDK.getInstance().TrackingTutorialCompletion(mActivity);
			}
		});

	}

}
