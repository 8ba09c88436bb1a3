/*
 * Runs one Facebook operation chosen by the intent's "Action" extra: login, photo share, link
 * share, or app invite. onCreate sets the matching flag and stores the extras, then makes sure
 * there is a valid access token, either by calling LoginManager with read permissions or by
 * calling fblogincb.onSuccess directly with the current token. fblogincb then branches on the
 * flag: it reports the login, or shows a share or invite dialog whose result goes to the callbacks
 * held by GameViewFacebookSupport. Each branch finishes the activity once a result is delivered.
 * onActivityResult must pass results to callbackManager, or the login and dialog callbacks never
 * fire. An accepted invite also fetches the user's friend list and reports how many entries it
 * holds.
 */
package com.gv.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.model.AppInviteContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.AppInviteDialog;
import com.facebook.share.widget.ShareDialog;
import com.gv.sdk.GameViewSdkCallback;
import com.gv.sdk.Logger;
import com.gv.utils.FacebookLoginCallback;
import com.gv.utils.GameViewFacebookSupport;
import com.gv.utils.ShareCallBack;

import java.util.Arrays;

import org.json.JSONArray;

public class ShareActivity extends Activity {

	/**
	 * Created in onCreate and shared by the login, share and invite callbacks; onActivityResult
	 * feeds it.
	 */
	private CallbackManager callbackManager;
	private AppInviteDialog appInviteDialog;
	/**
	 * Set by getFriendeNum and read by the Graph callbacks, which run later than that call.
	 */
	private GameViewSdkCallback callback;
 public final  static  String FriendeLike="FriendeNum";
 /**
  * Bundle key under which getFriendeNum reports the friend count.
  */
 public final  static  String FriendeNum="FriendeNum";
 public final  static  String onCancel="onCancel";
 public final  static  String onError="onError";
	private static final String TAG = "ShareActivity";
	/**
	 * Read once when the activity object is created, not when the login finishes.
	 */
	final FacebookLoginCallback facebookLoginCallback =GameViewFacebookSupport.getFacebookLoginCallback();
	/**
	 * Called by LoginManager after a fresh login, or directly from onCreate when a valid token
	 * already exists; at most one flag is set per launch, so one branch runs.
	 */
	private FacebookCallback<LoginResult> fblogincb = new FacebookCallback<LoginResult>() {

		@Override
		public void onSuccess(final LoginResult loginResult) {

			// Finishing here does not stop the method, but the other flags are false for a login
			// launch, so no other branch runs.
			if (LoginFlag) {
				facebookLoginCallback.callBack(true);
				finish();
			}
			if (sharePhotoFlag) {
				// The bitmap is null when BitmapFactory could not decode the file path given in
				// onCreate.
				Log.d(TAG, bitmap + "");

				final ShareCallBack callbacks = GameViewFacebookSupport.getShareCallBack();
  ShareDialog shareDialog = new ShareDialog(ShareActivity.this);
  shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {

			@Override
			public void onSuccess(Sharer.Result result) {
				callbacks.callBack(true);
				sharePhotoFlag = false;
				finish();
			}

			@Override
			public void onCancel() {
				callbacks.callBack(false);
				finish();
			}

			@Override
			public void onError(FacebookException error) {
				callbacks.callBack(false);
				finish();
			}
		});

	              SharePhoto sharePhoto =new SharePhoto.Builder().setBitmap(bitmap).build();
				  SharePhotoContent content =new SharePhotoContent.Builder().addPhoto(sharePhoto).build();
				  // Mode.WEB makes the share always use the web dialog and not the native app.
				  shareDialog.show(content,ShareDialog.Mode.WEB);

			}

			if (shareFlag) {
				final ShareCallBack shareCallBack =GameViewFacebookSupport.getShareCallBack();
 ShareDialog shareDialog = new ShareDialog(ShareActivity.this);
  shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {

			@Override
			public void onSuccess(Sharer.Result result) {
				shareCallBack.callBack(true);
				shareFlag = false;
				finish();
			}

			@Override
			public void onCancel() {
				shareCallBack.callBack(false);
				finish();
			}

			@Override
			public void onError(FacebookException error) {
				shareCallBack.callBack(false);
				finish();
			}
		});
				// A missing string extra is printed as "null" by the concatenation.
				Logger.d("facebook"+faceBookShare.name+faceBookShare.picture+faceBookShare.link+faceBookShare.description);
				// A missing picture or link extra is left out, as Uri.parse throws on a null string.
				final ShareLinkContent shareLinkContent = new ShareLinkContent.Builder().setContentTitle(faceBookShare.name)
						.setContentDescription(faceBookShare.description).setImageUrl(faceBookShare.picture == null ? null : Uri.parse(faceBookShare.picture))
						.setContentUrl(faceBookShare.link == null ? null : Uri.parse(faceBookShare.link)).build();


		        shareDialog.show(shareLinkContent,ShareDialog.Mode.WEB);
			}
			if (InviteFlag) {
				
				
// This local callback hides the field; getFriendeNum stores it into the field later.
final GameViewSdkCallback callback =GameViewFacebookSupport.getGvFaceCallback();
				
			    appInviteDialog= new AppInviteDialog(ShareActivity.this);

			    appInviteDialog.registerCallback(callbackManager,
			            new FacebookCallback<AppInviteDialog.Result>() {
			                @Override
			                public void onSuccess(AppInviteDialog.Result result) {
			                	 Log.d(TAG,"onSuccess"+result);
			                	 // The activity is not finished here; getFriendeNum finishes it
			                	 // once the friend request completes.
			                	 getFriendeNum(callback);
			                }

			                @Override
			                public void onCancel() {
			                	 Log.d(TAG,"onCancel");
			                	 callback.onCancel();
			                     finish();
			                }

			                @Override
			                public void onError(FacebookException error) {
			                	 Log.d(TAG,"onCancel");
			                	 callback.onFial();
			                     finish();
			                }
			            });
				// Both URLs come from the intent and are null when the matching extra was not
				// sent.
				AppInviteContent content =new AppInviteContent.Builder().setApplinkUrl(ApplinkUrl)
				        .setPreviewImageUrl(PreviewImageUrl)
				        .build();

				// When the dialog cannot be shown, the invite fails and the activity closes.
				if(AppInviteDialog.canShow()){
					 appInviteDialog.show(content);
				} else {
					 callback.onFial();
					 finish();
				}



						}
		}

		@Override
		public void onCancel() {
			// A login cancelled by the user reports false to whichever feature started this
			// activity.
			if (LoginFlag) {
				facebookLoginCallback.callBack(false);
				finish();
			}
			if (shareFlag) {
				ShareCallBack shareCallBack =GameViewFacebookSupport.getShareCallBack();
				shareCallBack.callBack(false);
				finish();
			}
			if (InviteFlag) {

				GameViewSdkCallback gvFaceCallback = GameViewFacebookSupport.getGvFaceCallback();
				gvFaceCallback.onCancel();
				finish();
			}

			if (sharePhotoFlag) {
				ShareCallBack shareCallBack =GameViewFacebookSupport.getShareCallBack();
				shareCallBack.callBack(false);
				finish();
			
			}
		}

		@Override
		public void onError(FacebookException exception) {
			Log.d(TAG,"onError");
		
			 // Each flag reports failure to its own callback; the invite path calls onFial.
			 if(LoginFlag){
				 facebookLoginCallback.callBack(false);
				 finish();
					 
				}
				if(shareFlag){
					ShareCallBack shareCallBack =GameViewFacebookSupport.getShareCallBack();
					shareCallBack.callBack(false);
					finish();
				}
				if (InviteFlag) {
					

					GameViewSdkCallback gvFaceCallback = GameViewFacebookSupport.getGvFaceCallback();
					Bundle b =new Bundle();
                    b.putString(onError, onError);
					gvFaceCallback.onFial();
					finish();
				}

				if(sharePhotoFlag){
					ShareCallBack shareCallBack =GameViewFacebookSupport.getShareCallBack();
					shareCallBack.callBack(false);
					finish();
				
				}
		}


	};



	private FaceBookShare faceBookShare;
 
	private Bitmap bitmap;
    private  boolean flag =false;
    boolean shareFlag =false;
    boolean sharePhotoFlag =false;
    boolean InviteFlag = false;
    boolean LoginFlag = false;
    /**
     * Both start empty and are overwritten in onCreate only for an "FBInvite" launch.
     */
    private String ApplinkUrl ="";
    private String PreviewImageUrl ="";
    
     
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FacebookSdk.sdkInitialize(getApplicationContext());
		callbackManager = CallbackManager.Factory.create();
		Intent intent =getIntent();
		// The intent must carry an "Action" extra, because every branch calls equals on it.
		if(intent.getStringExtra("Action").equals("startFbLogin")){
			LoginFlag =true;
			final AccessToken accessToken = AccessToken.getCurrentAccessToken();
			if (!flag) {
				// A login is only needed when there is no token or it has expired; otherwise
				// success is simulated with the current token and its granted and declined
				// permissions.
				if (accessToken == null || accessToken.isExpired()) {
					final LoginManager loginManager = LoginManager.getInstance();
					loginManager.registerCallback(callbackManager, fblogincb);
					final String[] array = { "email", "public_profile", "user_friends" };
					loginManager.logInWithReadPermissions(this, Arrays.asList(array));
				} else {
					fblogincb.onSuccess(new LoginResult(accessToken, accessToken.getPermissions(),
							accessToken.getDeclinedPermissions()));
				}
			}
		
			
		}else{
		 // Exactly one of the three comparisons can match, so only one flag is set before the
		 // token check below.
		 if(intent.getStringExtra("Action").equals("FBSharePhoto")){
			 sharePhotoFlag =true;
			 bitmap=BitmapFactory.decodeFile(intent.getStringExtra("LocationPhoto"));
		}
		 if(intent.getStringExtra("Action").equals("FBShare")){
		    shareFlag =true;
		    faceBookShare = new FaceBookShare();
		    faceBookShare.name =intent.getStringExtra("name");
		    faceBookShare.caption =intent.getStringExtra("caption");
		    faceBookShare.description =intent.getStringExtra("description");
		    faceBookShare.link =intent.getStringExtra("link");
		    faceBookShare.picture =intent.getStringExtra("picture");
		    
		}
		 
		 if(intent.getStringExtra("Action").equals("FBInvite")){
			 InviteFlag=true;
			 ApplinkUrl = intent.getStringExtra("ApplinkUrl");
			 PreviewImageUrl = intent.getStringExtra("PreviewImageUrl");
		}
		 
		// Every non-login action also needs a valid token, so each of them goes through
		// fblogincb.onSuccess.
		final AccessToken accessToken = AccessToken.getCurrentAccessToken();
		if (!flag) {
			if (accessToken == null || accessToken.isExpired()) {
				final LoginManager loginManager = LoginManager.getInstance();
				 loginManager.registerCallback(callbackManager, fblogincb);
				final String[] array = { "email", "public_profile", "user_friends" };
				loginManager.logInWithReadPermissions(this, Arrays.asList(array));
			} else {
				fblogincb.onSuccess(new LoginResult(accessToken, accessToken.getPermissions(),
						accessToken.getDeclinedPermissions()));

			}
		}
		 
		 
		 
		}
		

	}
	
	
	
	/**
	 * Stores the callback, makes sure there is a valid token (logging in again, with "user_status"
	 * added, if needed), then asks the Graph API for the friend list. The count is delivered
	 * asynchronously under FriendeNum, for example 3 when the array holds three entries. A null
	 * array reports onFial. The activity finishes in every outcome.
	 */
	public void getFriendeNum(GameViewSdkCallback callbacks){
		
	    callback =callbacks;
		final AccessToken accessToken = AccessToken.getCurrentAccessToken();
			if (accessToken == null || accessToken.isExpired()) {
				final LoginManager loginManager = LoginManager.getInstance();
				loginManager.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
					@Override
					public void onSuccess(LoginResult loginResult) {
						GraphRequest req = GraphRequest.newMyFriendsRequest(loginResult.getAccessToken(),
								new GraphRequest.GraphJSONArrayCallback() {
									@Override
									public void onCompleted(JSONArray array, GraphResponse response) {
										if (array == null) {
											callback.onFial();
											finish();
											return;
										}
										Bundle bundle = new Bundle();
										bundle.putInt(FriendeNum, array.length());
										callback.onSucess(bundle);
										finish();
									}
								});
						req.executeAsync();
					}

					@Override
					public void onCancel() {
						
						GameViewSdkCallback gvFaceCallback =GameViewFacebookSupport.getGvFaceCallback();
                         // Cancel and error in this login report to the GameViewFacebookSupport
                         // callback, not to the stored field.
                         gvFaceCallback.onCancel();
                         finish();
					}

					@Override
					public void onError(FacebookException error) {
						GameViewSdkCallback gvFaceCallback = GameViewFacebookSupport.getGvFaceCallback();
						gvFaceCallback.onFial();
                         finish();
					}
				});

				final String[] array = { "email", "public_profile", "user_friends", "user_status" };
				loginManager.logInWithReadPermissions(this, Arrays.asList(array));

			} else {
				GraphRequest req = GraphRequest.newMyFriendsRequest(accessToken,
						new GraphRequest.GraphJSONArrayCallback() {
							@Override
							public void onCompleted(JSONArray array, GraphResponse response) {
								if (array == null) {
									callback.onFial();
									finish();
									return;
								}
								Bundle bundle = new Bundle();
								bundle.putInt(FriendeNum, array.length());
								callback.onSucess(bundle);
								finish();
							}
						});
				req.executeAsync();

			}
	}
	
	

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results can arrive only after onCreate has created callbackManager; the check guards any
		// earlier call.
		if (callbackManager != null) {
			callbackManager.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Lets the Facebook SDK log the app as active while this activity is in front; onPause
		// reverses it.
		AppEventsLogger.activateApp(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		AppEventsLogger.deactivateApp(this);
	}

	/**
	 * Holds the link-share extras copied from the intent in onCreate.
	 */
	private class FaceBookShare {
		String name;
		String caption;
		String description;
		String link;
		String picture;
		@Override
		public String toString() {
			return "FaceBookShare [name=" + name + ", caption=" + caption + ", description=" + description + ", link="
					+ link + ", picture=" + picture + "]";
		}

	
	}
}
