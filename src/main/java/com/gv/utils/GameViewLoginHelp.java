/*
 * Drives the login flows of an Android activity. Guest, account/password, Google and Facebook
 * sign-in each call a server API through GameViewSDK with the device ID from GameUUID. When the
 * server answers with code 1000, the response goes to runLogin or guestRunLogin. Those two copy
 * the login fields into a Bundle and into GameInfo storage and set static flags in SDKConfig and
 * ShowButton. They then either show a bind prompt for guest accounts past a login count, or show
 * an ad and report success to the SDK login callback. Facebook login must start with
 * facebookLogin, because the graph callback later reads the types, bindName and bindpw it stores.
 */
package com.gv.utils;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.gv.bean.GameViewLoginData;
import com.gv.bean.GuestBean;
import com.gv.bean.ShowButton;
import com.gv.fragment.BaindingFragment;
import com.gv.http.callback.JsonCallback;
import com.gv.http.error.AppException;
import com.gv.sdk.GameViewLoginActivity;
import com.gv.sdk.GameViewSDK;
import com.gv.sdk.GoogleCalls;
import com.gv.sdk.LangConfig;
import com.gv.sdk.Logger;
import com.gv.sdk.SDKConfig;
import com.gv.ui.progress.GameProgrssDialog;

import java.util.Arrays;

import org.json.JSONObject;

/**
 * gameviewLogin logic process;
 * check the geustID,profile,and platform's profile,
 * login the app just now;
 */
public class GameViewLoginHelp {
	/**
	 * Used for toasts, dialogs, view lookups and finish(); the success, cancel and error paths end
	 * by finishing it.
	 */
	private FragmentActivity mActivity;
	/**
	 * Device ID from GameUUID.getUniquePsuedoID, computed once in the constructor, sent with every
	 * login request and joined into AuToken.
	 */
	private String IEME;
	/**
	 * Key-value store for the logged-in account's fields and for the guestCount counter that
	 * decides whether the guest prompt appears.
	 */
	private GameInfo gameInfoLogin;
	/**
	 * Created lazily by showProgrssDialog and set back to null by hideProgressDialog, so each show
	 * after a hide builds a new dialog.
	 */
	private GameProgrssDialog progrssDialog;
	/****************** --Facebook ****************************/
	private CallbackManager callbackManager;
	/**
	 * Set by facebookLogin; "login_fb" sends the fetched profile to platform login, and any other
	 * value takes the binding path.
	 */
	private String types;
	/**
	 * Account name and password that the Facebook profile is bound to on the binding path; with
	 * bindName null no binding prompt appears.
	 */
	private String bindName;
	private String bindpw;
	/**
	 * Does not use the LoginResult on success; instead it reads the current access token through
	 * facebookCallBacks. Cancel and error both close the activity and notify the SDK login
	 * callback.
	 */
	private FacebookCallback<LoginResult> fblogincb=new FacebookCallback<LoginResult>() {
	    @Override
	    public void onSuccess(LoginResult loginResult) {
	    	Logger.d("LoginResult");
	    	// The argument is ignored; the profile request uses
	    	// AccessToken.getCurrentAccessToken().
	    	facebookCallBacks.run(null);
	    }

	    @Override
	    public void onCancel() {
	    	GameUtlis.getInstance(mActivity).showToast("cancel",Toast.LENGTH_SHORT);
	    	mActivity.finish();
	    	GameViewSDK.getLoginCallback().onCancel();
	    }

	    @Override
	    public void onError(FacebookException exception) {
	    	GameUtlis.getInstance(mActivity).showToast(exception.getLocalizedMessage(),Toast.LENGTH_SHORT);
	    	mActivity.finish();
	    	GameViewSDK.getLoginCallback().onFial();
	    }
	};
	/**
	 * Fetches the current user's profile with a Graph "me" request, stores id, name and email in
	 * SDKConfig, then branches on types.
	 */
	private HandlerCallback<JSONObject> facebookCallBacks=new HandlerCallback<JSONObject>() {

		@Override
		public void run(JSONObject t) {
			
			 	// Captured once so its token string can be handed to facebookCallBack after the
			 	// asynchronous request returns.
			 	final AccessToken accessToken=AccessToken.getCurrentAccessToken();
				Log.d("SKY ADD", "onSessionChange"+accessToken.getUserId());
				showProgrssDialog(true);
				GraphRequest request = GraphRequest.newMeRequest(
			            AccessToken.getCurrentAccessToken(),
			            new GraphRequest.GraphJSONObjectCallback() {
			                @Override
			                public void onCompleted(
			                        JSONObject object,
			                        GraphResponse response) {
			                	// Hidden first, so the later hideProgressDialog calls in
			                	// facebookCallBack find the field null and do nothing.
			                	hideProgressDialog();
			                	try {
			            			Logger.d("http:facebook result:"+object);
			            			String id=object.getString("id");
			            			String name=object.getString("name");
			            			// Email is optional in the response; when it is absent, the
			            			// empty string is still stored in SDKConfig.
			            			String email="";
			            			if(object.has("email")){
			            				email=object.getString("email");
			            			}
			            			
			            			// Stored globally so runLogin can put the id and name into the
			            			// result bundle and doBind can send all three.
			            			SDKConfig.setFacebookEmail(email);
			            			SDKConfig.setFacebookId(id);
			            			SDKConfig.setFacebookName(name);
			            			Logger.d("http:facebook result:"+"https://graph.facebook.com/"+id+"/picture");
			            			if(types.equals("login_fb")){
			            				// The thumbnail address is the Graph picture path built
			            				// from the profile id, passed along with the access token.
			            				facebookCallBack(id,email,"https://graph.facebook.com/"+id+"/picture",accessToken.getToken());
			            			}else {
			            				// On the binding path the prompt appears only when a bind
			            				// account name was supplied.
			            				if(bindName!=null&&(id!=bindpw)){
			            					doBind(bindName, bindpw);
			            				}
			            			}
			            		} catch (Exception e) {
			            			GameUtlis.getInstance(mActivity).showToast(LangConfig.getInstance().findMessage("gameview.data.err"),Toast.LENGTH_SHORT);
			            			hideProgressDialog();
			            		}
			                }
			            });

			    // Returns at once; the profile arrives later on the callback above.
			    request.executeAsync();
		}
	};
	/**
	 * Construction method.
	 * @param activity need  activity,
	 * 	and it's must be FragmentActivity
	 */
	public GameViewLoginHelp(FragmentActivity activity) {
		this.mActivity=activity;
		IEME=GameUUID.getUniquePsuedoID(mActivity);
		gameInfoLogin=new GameInfo(mActivity);
	}
	/**
	 * Geust login the gameview platform;
	 * @param uName 
	 * @param pwd
	 */
	public void guestLogin(final String uName, final String pwd) {
		// Non-empty credentials are treated as an existing account and go through gvLogin;
		// otherwise a new guest account is requested for this device ID.
		if(uName!=null&&uName.length()>0&&pwd!=null&&pwd.length()>0){
			Logger.d("guestLogin+click:"+uName);
			gvLogin(uName,pwd);
		}else{
			showProgrssDialog(true);
			GameViewSDK.getInstance().getGuestAccount(IEME,
				new JsonCallback<GuestBean>() {
					@Override
					public void onSuccess(GuestBean result) {
						hideProgressDialog();
						if(result==null){
							GameUtlis.getInstance(mActivity).showToast(LangConfig.getInstance().findMessage("gameview.data.err"));
						}else if(result.getCode()==1000){
							if(result.getData()!=null){// login
								//obtain GuestID and Password OK.
								gameInfoLogin.saveString("guestId", result.getData().getGameLoginID());
								gameInfoLogin.saveString("guestPwd", result.getData().getPassword());
								guestRunLogin(result,result.getData().getGameLoginID(),result.getData().getPassword(),false,false);
							}
						}else{
							GameUtlis.getInstance(mActivity).showToast(result.getMessage());
						}
					}
					
					@Override
					public void onFailure(AppException e) {
						hideProgressDialog();
						// Among this method's error branches, only the request failure notifies
						// the SDK login callback; the others only show a toast.
						GameViewSDK.getLoginCallback().onFial();
						GameUtlis.getInstance(mActivity).showToast(LangConfig.getInstance().findMessage("gameview.data.err"));
					}
				}
			);
		}
		
	}
	/**
	 * GameView Account login the platform;
	 * @param uName user Account to login
	 * @param pwd the Account's password.
	 */
	public void gvLogin(final String uName,final String pwd) {
		Logger.d(uName);
		// info shows its own toast when validation fails, so a blank field makes no request and
		// leaves no dialog showing.
		if(info(uName, pwd)){
			showProgrssDialog(true);
			GameViewSDK.getInstance().gameViewLogin(
					uName,pwd,IEME,
					new JsonCallback<GameViewLoginData>() {
						@Override
						public void onSuccess(GameViewLoginData result) {
							hideProgressDialog();
							if(result==null){
								GameUtlis.getInstance(mActivity).showToast(LangConfig.getInstance().findMessage("gameview.data.err"));
							}else if(result.getCode()==1000){
								// Passing the credentials makes runLogin save them under id and
								// pw; both flags false mark this as account login.
								runLogin(result,uName,pwd,false,false);
							}else{
								GameUtlis.getInstance(mActivity).showToast(result.getMessage());
							}
						}
						
						@Override
						public void onFailure(AppException e) {
							hideProgressDialog();
							GameUtlis.getInstance(mActivity).showToast(LangConfig.getInstance().findMessage("gameview.data.err"));
						}
					}
				);
		}
	}
	/**
	 * 获取谷歌账户数据
	 */
	public void googleLogin() {
		// The dialog stays up through the Google connect and is hidden by googleCallBack's result
		// or by the exception handler below.
		showProgrssDialog(true);
		GameViewSDK.getGoogleCalls(mActivity).startConnect(new GoogleCalls.GoogleAccountCallback() {
			@Override
			public void postGoogleAccount(GoogleCalls.GoogleAccount account) {
				try {
					String id=account.getId();
					String name=account.getDisplayName();
					String email=account.getEmail();
					Logger.i("---"+id+"---"+name+"---"+email);
					googleCallBack(id,email,name);
				} catch (Exception e) {
					GameUtlis.getInstance(mActivity).showToast(LangConfig.getInstance().findMessage("gameview.data.err"),Toast.LENGTH_SHORT);
					hideProgressDialog();
				}
			}
		},null);
	}
	/**
	 * Google接入平台
	 * @param googleid 
	 * @param email
	 */
	private void googleCallBack(final String googleid, final String email,final String name) {
		// Platform login of type "google" sends no thumbnail or token, unlike the Facebook
		// variant.
		GameViewSDK.getInstance().platformlogin(googleid, email, "google",IEME,null, null, 
				new JsonCallback<GameViewLoginData>() {
					@Override
					public void onSuccess(GameViewLoginData result) {
						Logger.d("res");
						hideProgressDialog();
						if(result==null){
							GameUtlis.getInstance(mActivity).showToast(LangConfig.getInstance().findMessage("gameview.data.err"),Toast.LENGTH_SHORT);
						}else if(result.getCode()==1000){
								Logger.d(result.getData().getMemberIDN()+"");
								// Null credentials keep the stored id and pw unchanged;
								// googlelogin true skips the guest prompt and makes the event type
								// "google".
								runLogin(result,null,null,false,true);
						}else{
							GameUtlis.getInstance(mActivity).showToast(result.getMessage(), Toast.LENGTH_SHORT);
						}
					}
				
					@Override
					public void onFailure(AppException e) {
						hideProgressDialog();
						GameUtlis.getInstance(mActivity).showToast(LangConfig.getInstance().findMessage("gameview.data.err"),Toast.LENGTH_SHORT);
					}
				}
		);
	}
	
	
	/**
	 * Logs in with Facebook, reusing the current access token if it is still valid.
	 */
	public void facebookLogin(CallbackManager callbackManager,String type,String bingName,String bingpwd){
		// Kept in fields because facebookCallBacks reads them only after the asynchronous profile
		// request completes.
		types=type;
		bindName=bingName;
		bindpw=bingpwd;
		this.callbackManager=callbackManager;
		 showProgrssDialog(true);
    	 AccessToken accessToken=AccessToken.getCurrentAccessToken();
    	 // A valid, unexpired token skips the login UI and drives fblogincb directly with a
    	 // LoginResult rebuilt from the token's permissions.
    	 if(accessToken!=null&&!accessToken.isExpired()){
    		 fblogincb.onSuccess(new LoginResult(accessToken, accessToken.getPermissions(),accessToken.getDeclinedPermissions()));
    	 }else{
    		LoginManager loginManager=LoginManager.getInstance();
    	     // Otherwise the callback is registered on the CallbackManager, which must receive the
    	     // activity's results for fblogincb to fire.
    	     loginManager.registerCallback(callbackManager, fblogincb);
    	     loginManager.logInWithReadPermissions(mActivity, Arrays.asList("email",
    		 		  "public_profile","user_friends","user_status"));
    	 }
	}
	
	/**
	 * login the gameview platform just Now;
	 * @param result json data
	 * @param uName the Account or GuestId
	 * @param pwd Password or GuestPwd
	 */
	private void runLogin(final GameViewLoginData result, final String uName, final String pwd,boolean fblogin,boolean googlelogin){
		// Copies the login response into a bundle for the SDK callback and into GameInfo, then
		// either shows the guest bind prompt or shows an ad and reports success.
		Logger.d(""+ fblogin+googlelogin);
		final Bundle bundle=new Bundle();
		// result.getData() is read without a check; callers reach here only after a 1000 code.
		final String KEY_LoginID  =result.getData().getLoginID();
		final String KEY_BalancePoint  =result.getData().getBalancePoint()+"";
		final String KEY_GameID  =result.getData().getGameID();
		final int KEY_MemberIDN  =result.getData().getMemberIDN();
		final String KEY_Token  =result.getData().getToken();
		// logIDN comes from the top-level result, not from its data.
		final String logIDN  =result.getLogIDN()+"";
		final String GameUserName=result.getData().getMoredata().getName();
		bundle.putString("GameUserName",GameUserName);
		bundle.putString("LoginID",KEY_LoginID);
		bundle.putString("BalancePoint",KEY_BalancePoint);
		bundle.putString("GameID",KEY_GameID);
		bundle.putInt("MemberIDN",KEY_MemberIDN);
		bundle.putString("Token",KEY_Token);
		bundle.putString("logIDN",logIDN);
		bundle.putBoolean("FackbookLogin", fblogin);
		bundle.putBoolean("GoogleLogin", googlelogin);
		// The Facebook id and name are whatever SDKConfig holds from the last Facebook profile
		// fetch, whatever the current login type.
		bundle.putString("facebookid", SDKConfig.getFacebookId());
		bundle.putString("FacebookName", SDKConfig.getFacebookName());
		
		gameInfoLogin.saveString("GameUserName", GameUserName);
		gameInfoLogin.saveString("facebookid", SDKConfig.getFacebookId());
		gameInfoLogin.saveString("FacebookName", SDKConfig.getFacebookName());
		
		gameInfoLogin.saveString("LoginID", result.getData().getLoginID());
		gameInfoLogin.saveString("BalancePoint", result.getData().getBalancePoint()+"");
		gameInfoLogin.saveString("GameID", result.getData().getGameID());
		gameInfoLogin.saveInt("MemberIDN", result.getData().getMemberIDN());
		gameInfoLogin.saveString("Token", result.getData().getToken());
		gameInfoLogin.saveString("logIDN", result.getLogIDN()+"");
		gameInfoLogin.saveBoolean("FackbookLogin", fblogin);
		gameInfoLogin.saveBoolean("GoogleLogin", googlelogin);
		
		SDKConfig.setIdn(KEY_MemberIDN);
		ShowButton.googleLogined=googlelogin;
		ShowButton.facebooklogined=fblogin;
		SDKConfig.setLoginFlag("Login_pw");
		// Credentials are saved only when both are given, which happens only for account login.
		if(uName!=null&&pwd!=null){
			gameInfoLogin.saveString("id", uName);
			gameInfoLogin.saveString("pw", pwd);
		}
		
		// GameViewGuest is written as "Guest" on every runLogin, whatever the login type.
		gameInfoLogin.saveString("GameViewGuest","Guest");
		Logger.d(KEY_MemberIDN+IEME);
		// AuToken is the Base64 of the decimal member number joined with the device ID; for
		// example, MemberIDN 42 and ID "abc" encode the bytes of "42abc", and Base64.DEFAULT adds
		// a trailing newline.
		String AuToken=Base64.encodeToString((KEY_MemberIDN+IEME).getBytes(),Base64.DEFAULT);
		Logger.d(AuToken);
		gameInfoLogin.saveString("AuToken", AuToken);
		SDKConfig.setIdn(KEY_MemberIDN);
	
		// The prompt needs account login of a guest account with guestCount above 3; the count
		// only grows in the non-prompt branches, so once past 3 such an account keeps getting the
		// prompt.
		if(!(googlelogin||fblogin)&&result.getData()!=null&&	result.getData().isIsGuest()&&(gameInfoLogin.loadInt("guestCount")>3)){
			final GamePopuDialog dialog=new GamePopuDialog(mActivity);
			gameInfoLogin.saveString("GuestLogin", "GuestLogin");
			dialog.setDialogCallback(new DialogCallback(){
			
				// Hides the login container and swaps BaindingFragment into the "empty" container;
				// the activity stays open and no success callback fires.
				public void Yes(Bundle data) {
					mActivity.findViewById(GameResUtils.getResId(mActivity, "login_size", "id")).setVisibility(View.GONE);
					mActivity.getSupportFragmentManager().beginTransaction().setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.slide_out_right).replace(GameResUtils.getResId(mActivity, "empty", "id"),BaindingFragment.newInstance()).commit();
				}
			
				public void No(Bundle data) {
					// Declining the bind shows the ad, then finishes the activity and reports
					// success with the prepared bundle as a "Guest" login event.
					GameViewSDK.getInstance().showAdView(mActivity, new Runnable() {
								@Override
								public void run() {
									mActivity.finish();
									GameViewSDK.getLoginCallback().onSucess(bundle);
									GameViewSDK.doevent(mActivity, "Login", "Guest",uName,KEY_MemberIDN);
									Logger.d(KEY_LoginID+"KEY_LoginID");
									GameUtlis.getInstance(mActivity).showToast(String.format(LangConfig.getInstance().findMessage("gameview.login.success"), KEY_LoginID),Toast.LENGTH_SHORT);
								}
							}
					);
				}
				// Dismissing reports cancel, even though the server login succeeded and its data
				// is already saved.
				public void onCancle() {
					GameViewSDK.getLoginCallback().onCancel();
				}
			});
	        dialog.initPopupWindow(LangConfig.getInstance().findMessage("gameview.hit.guestuser"), LangConfig.getInstance().findMessage("guest.bind.go"),LangConfig.getInstance().findMessage("guest.game.go") );
	        dialog.showDialog(mActivity.getWindow().getDecorView().findViewById(android.R.id.content));
		}else{
			// The non-prompt path records the member number as GameViewIDN, marks GuestLogin as
			// "GV_login" and counts the login.
			gameInfoLogin.saveInt("GameViewIDN", result.getData().getMemberIDN());
			gameInfoLogin.saveString("GuestLogin", "GV_login");
			gameInfoLogin.saveInt("guestCount", gameInfoLogin.loadInt("guestCount")+1);
			// The content view is hidden before the ad is shown; the activity finishes once the
			// ad's runnable runs.
			mActivity.getWindow().getDecorView().findViewById(android.R.id.content).setVisibility(View.GONE);
			GameViewSDK.getInstance().showAdView(mActivity, new Runnable() {
						@Override
						public void run() {
							GameViewSDK.getLoginCallback().onSucess(bundle);
							Log.d("111", "111");
							String typeLogin="GV";
							
							// The event type defaults to "GV"; "FB" or "google" replace it, and
							// google wins if both flags are true because it is checked last.
							if(fblogin)
								typeLogin="FB";

							if(googlelogin)
								typeLogin="google";

							GameViewSDK.doevent(mActivity, "Login", typeLogin,uName,KEY_MemberIDN);
							
							Logger.d(typeLogin);
							// Here the activity finishes after the success callback, whereas the
							// guest paths finish it first.
							mActivity.finish();
							GameUtlis.getInstance(mActivity).showToast(String.format(LangConfig.getInstance().findMessage("gameview.login.success"), KEY_LoginID),Toast.LENGTH_SHORT);
						}
					}
			);
		}
	}
	
	/**
	 * 游客登录后的方法
	 * @param result
	 * @param uName    游客Id
	 * @param pwd  游客Pwd
	 * @param fblogin
	 * @param googlelogin
	 */
	private void guestRunLogin(final GuestBean result, final String uName, final String pwd,boolean fblogin,boolean googlelogin){
		// The guest ID and password are saved before the bundle is built.
		if(uName!=null&&pwd!=null){
			gameInfoLogin.saveString("id", uName);
			gameInfoLogin.saveString("pw", pwd);
		}
		
		final Bundle bundle=new Bundle();
		final String KEY_LoginID  =result.getData().getLoginID();
		final String KEY_BalancePoint  =result.getData().getBalancePoint()+"";
		final String KEY_GameID  =result.getData().getGameID();
		final int KEY_MemberIDN  =result.getData().getMemberIDN();
		final String KEY_Token  =result.getData().getToken();
		final String logIDN  =result.getLogIDN()+"";
		final String GameUserName=result.getData().getMoredata().getName();
		bundle.putString("GameUserName",GameUserName);
		bundle.putString("LoginID",KEY_LoginID);
		bundle.putString("BalancePoint",KEY_BalancePoint);
		bundle.putString("GameID",KEY_GameID);
		bundle.putInt("MemberIDN",KEY_MemberIDN);
		bundle.putString("Token",KEY_Token);
		bundle.putString("logIDN",logIDN);
		bundle.putBoolean("FackbookLogin", fblogin);
		bundle.putBoolean("GoogleLogin", googlelogin);
		bundle.putString("facebookid", SDKConfig.getFacebookId());
		bundle.putString("FacebookName", SDKConfig.getFacebookName());
		gameInfoLogin.saveString("FacebookName", SDKConfig.getFacebookName());
		gameInfoLogin.saveString("facebookid", SDKConfig.getFacebookId());
		gameInfoLogin.saveString("GameUserName", GameUserName);
	
		gameInfoLogin.saveString("LoginID", result.getData().getLoginID());
		gameInfoLogin.saveString("BalancePoint", result.getData().getBalancePoint()+"");
		gameInfoLogin.saveString("GameID", result.getData().getGameID());
		gameInfoLogin.saveInt("MemberIDN", result.getData().getMemberIDN());
		gameInfoLogin.saveString("Token", result.getData().getToken());
		gameInfoLogin.saveString("logIDN", result.getLogIDN()+"");
		gameInfoLogin.saveBoolean("FackbookLogin", fblogin);
		gameInfoLogin.saveBoolean("GoogleLogin", googlelogin);
		SDKConfig.setIdn(KEY_MemberIDN);
		// Same AuToken value as in runLogin, built with encode and then decoded to a String in the
		// platform charset.
		String AuToken=new String(Base64.encode((KEY_MemberIDN+IEME).getBytes(),Base64.DEFAULT));
		Logger.d(AuToken);
		gameInfoLogin.saveString("AuToken", AuToken);
		ShowButton.googleLogined=googlelogin;
		ShowButton.facebooklogined=fblogin;
		SDKConfig.setLoginFlag("Login_pw");
		final GamePopuDialog dialog=new GamePopuDialog(mActivity);
			// Same threshold as in runLogin: only more than three counted logins for a guest
			// account bring up the bind prompt.
			if(gameInfoLogin.loadInt("guestCount")>3&& result.getData()!=null &&result.getData().getIsGuest()==1){
			dialog.setDialogCallback(new DialogCallback(){
				
				public void Yes(Bundle data) {
					mActivity.findViewById(GameResUtils.getResId(mActivity, "login_size", "id")).setVisibility(View.GONE);
					mActivity.getSupportFragmentManager().beginTransaction().setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.slide_out_right).replace(GameResUtils.getResId(mActivity, "empty", "id"),BaindingFragment.newInstance()).commit();
				}
			
				@Override
				public void No(Bundle data) {
					
					GameViewSDK.getInstance().showAdView(mActivity, new Runnable() {
								@Override
								public void run() {
									mActivity.finish();
									GameViewSDK.getLoginCallback().onSucess(bundle);
									GameViewSDK.doevent(mActivity, "Login", "Guest",uName,KEY_MemberIDN);
									GameUtlis.getInstance(mActivity).showToast(String.format(LangConfig.getInstance().findMessage("gameview.login.success"), KEY_LoginID),Toast.LENGTH_SHORT);
								}
							}
					);
				}
				public void onCancle() {
					GameViewSDK.getLoginCallback().onCancel();
				}
			});
			dialog.initPopupWindow(LangConfig.getInstance().findMessage("gameview.hit.guestuser"), LangConfig.getInstance().findMessage("guest.bind.go"),LangConfig.getInstance().findMessage("guest.game.go") );
			dialog.showDialog(mActivity.getWindow().getDecorView().findViewById(android.R.id.content));
		}else{
			// The non-prompt path counts this login toward guestCount, so the prompt appears once
			// the count passes 3.
			gameInfoLogin.saveString("GuestLogin", "GuestLogin");
			gameInfoLogin.saveInt("guestCount", gameInfoLogin.loadInt("guestCount")+1);
			mActivity.getWindow().getDecorView().findViewById(android.R.id.content).setVisibility(View.GONE);
			GameViewSDK.getInstance().showAdView(mActivity, new Runnable() {
						@Override
						public void run() {
							mActivity.finish();
							GameViewSDK.getLoginCallback().onSucess(bundle);
							GameViewSDK.doevent(mActivity, "Login", "Guest",uName,KEY_MemberIDN);
							GameUtlis.getInstance(mActivity).showToast(String.format(LangConfig.getInstance().findMessage("gameview.login.success"), KEY_LoginID),Toast.LENGTH_SHORT);
							// Also closes the static auto-login activity if one is still open, so
							// neither screen remains after a guest login.
							if(GameViewLoginActivity.autoLoginActivity!=null){
								GameViewLoginActivity.autoLoginActivity.finish();
								}
						}
					}
			);
			}
		}
 
	/**
	 * Returns true only when both values are non-blank after trimming; whitespace-only input
	 * fails, and only the first failing field gets a toast.
	 */
	private boolean info(String uName,String pwd){
		boolean flag =false;
		if(uName==null||uName.trim().length()==0){
			GameUtlis.getInstance(mActivity).showToast(LangConfig.getInstance().findMessage("gameview.username.not.empty"));
		}else if(pwd==null||pwd.trim().length()==0){
			GameUtlis.getInstance(mActivity).showToast(LangConfig.getInstance().findMessage("gameview.password.not.empty"));
		}else{
			flag=true;
		}
		return flag;
	}

	/**
	 * Sets fragment tag 1, opens GameViewLoginActivity with Action "Login" using a fade
	 * transition, and finishes the calling activity.
	 */
	public static void toLogin(FragmentActivity mActivity) {
		SDKConfig.setFragmnetTag(1);
		Intent intent= new Intent(mActivity,GameViewLoginActivity.class);
		intent.putExtra("Action", "Login");
		mActivity.startActivityForResult(intent, 0);
		mActivity.overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
		mActivity.finish();
		
	}
	

	/**
	 * Reuses the existing dialog if one is showing; Cancelable decides whether the user can
	 * dismiss it.
	 */
	public void showProgrssDialog(boolean Cancelable) {
		if(progrssDialog==null){
			progrssDialog=GameProgrssDialog.createProgrssDialog(mActivity);
		}
		if(progrssDialog!=null){
			progrssDialog.show();
			progrssDialog.setCancelable(Cancelable);
		}
	}
	/**
	 * Clearing the field makes repeated calls do nothing and makes the next show build a fresh
	 * dialog.
	 */
	public void hideProgressDialog(){
		if(progrssDialog!=null){
			progrssDialog.dismiss();
			progrssDialog=null;
		}
	}
	
	/**
	 * Login the gameView platform with facebook account;
	 * @param facebookId profile
	 * @param email 
	 * @param thumb 
	 * @param token
	 */
	private void facebookCallBack(final String facebookId, final String email, final String thumb, final String token) {
		// Platform login of type "facebook", sending the picture path and the access token along
		// with the profile id and email.
		GameViewSDK.getInstance().platformlogin(facebookId, email, "facebook",IEME,thumb,token,
			 new JsonCallback<GameViewLoginData>() {
						@Override
						public void onSuccess(GameViewLoginData result) {
							Logger.d("res");
							hideProgressDialog();
							if(result==null){
								GameUtlis.getInstance(mActivity).showToast(LangConfig.getInstance().findMessage("gameview.data.err"), Toast.LENGTH_SHORT);
							}else if(result.getCode()==1000){
									Logger.d(result.getData().getMemberIDN()+"");
									// fblogin true skips the guest prompt and makes the event type
									// "FB"; null credentials leave the stored id and pw unchanged.
									runLogin(result,null,null,true,false);
							}else{
								GameUtlis.getInstance(mActivity).showToast(result.getMessage(), Toast.LENGTH_SHORT);
							}
						}
					
						@Override
						public void onFailure(AppException e) {
							hideProgressDialog();
							GameUtlis.getInstance(mActivity).showToast(LangConfig.getInstance().findMessage("gameview.data.err"), Toast.LENGTH_SHORT);
						}
					}
			);
	}
	/**
	 * show the Binding Facebook dialog;
	 * @param uName
	 * @param pwd
	 */
	public void doBind(final String uName,final String pwd){
		final GamePopuDialog dialog=new GamePopuDialog(mActivity);
		// The negative button label is the literal "No" rather than a localized message.
		dialog.initPopupWindow(LangConfig.getInstance().findMessage("facebook.bind"), LangConfig.getInstance().findMessage("gameview.fb.binds"), "No" );
		dialog.setDialogCallback(new DialogCallback(){

			public void Yes(Bundle data) {
				showProgrssDialog(true);
				// Sends the current access token together with the profile that the graph callback
				// stored in SDKConfig.
				GameViewSDK.getInstance().facebookBind(AccessToken.getCurrentAccessToken().getToken(), SDKConfig.getFacebookId(), null, SDKConfig.getFacebookName(),SDKConfig.getFacebookEmail(),uName, pwd,
						new JsonCallback<GameViewSDK.SendGameDatas>() {
							@Override
							public void onSuccess(GameViewSDK.SendGameDatas result) {
								hideProgressDialog();
								// A null result logs out and clears the profile but, unlike the
								// other replies, leaves the current screen open.
								if(result==null){
									LoginManager.getInstance().logOut();
									SDKConfig.setFacebookEmail(null);
									SDKConfig.setFacebookId(null);
									SDKConfig.setFacebookName(null);
								}else if(result.code==1000){
									GameUtlis.getInstance(mActivity).showToast(LangConfig.getInstance().findMessage("facebook.bind.success"));
									toLogin(mActivity);
								}else{
									// A bind failure code returns to login, shows the server
									// message, then logs out and clears the stored profile.
									toLogin(mActivity);
									GameUtlis.getInstance(mActivity).showToast(result.message);
									LoginManager.getInstance().logOut();
									SDKConfig.setFacebookEmail(null);
									SDKConfig.setFacebookId(null);
									SDKConfig.setFacebookName(null);
								}
							}
							@Override
							public void onFailure(AppException e) {
								hideProgressDialog();
								toLogin(mActivity);
								LoginManager.getInstance().logOut();
								SDKConfig.setFacebookEmail(null);
								SDKConfig.setFacebookId(null);
								SDKConfig.setFacebookName(null);
							}
						}
					);
			}
		
			public void No(Bundle data) {
				// Declining the bind simply returns to the login screen; no login happens.
				toLogin(mActivity);
			}
			public void onCancle() {
				GameViewSDK.getLoginCallback().onCancel();
			}
		});
		dialog.showDialog(mActivity.getWindow().getDecorView().findViewById(android.R.id.content));
	}
}
