/*
 * Wraps Facebook login, sharing, inviting, liking and friend lookup for a host activity. Most
 * actions store the caller's callback in a static field and start ShareActivity with an "Action"
 * extra that names the task, plus its arguments as extras. The static getters hand out those
 * stored callbacks without needing this instance. Liking and friend lookup instead call the
 * Facebook SDK directly and depend on the current access token. The host must forward its
 * onActivityResult here so that the login started by like reaches its callback.
 */
package com.gv.utils;

import android.app.Activity;
import android.content.Intent;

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
import com.facebook.share.widget.LikeView;
import com.gv.bean.FaceBookShare;
import com.gv.fragment.ShareActivity;
import com.gv.sdk.GameViewSdkCallback;

import java.util.Arrays;

import org.json.JSONArray;

public class GameViewFacebookSupport {
    private final Activity mActivity;
    /**
     * Receives login results only through onActivityResult below; one is created per instance in
     * the constructor.
     */
    private CallbackManager callbackManager;
    /**
     * Static, so only the latest invite or like callback is kept, and each call overwrites the
     * previous one.
     */
    private  static GameViewSdkCallback callback;
    private static FacebookLoginCallback facebookLoginCallback;
    /**
     * Overwritten by each share call, so overlapping shares report to the last caller.
     */
    private static ShareCallBack shareCallBack;
    public static FacebookLoginCallback getFacebookLoginCallback() {
        return facebookLoginCallback;
    }

public GameViewFacebookSupport(Activity activity){
    // Uses the activity parameter because mActivity is not assigned yet, so the no-argument
    // overload cannot be used here. The SDK is set up before the callback manager and event logger
    // are created.
    initFbSDK(activity);
    callbackManager = CallbackManager.Factory.create();
    mActivity = activity;
    AppEventsLogger.activateApp(activity);
    }
    public  void initFbSDK(Activity activity){
        if(!FacebookSdk.isInitialized()){
            FacebookSdk.sdkInitialize(activity.getApplicationContext());
        }
    }
    public static  ShareCallBack getShareCallBack() {
        return shareCallBack;
    }
    public static final String FriendeNum         = "FriendeNum";
    public static final String FriendeLike          = "FriendeNum";
    public static final String onCancel           = "onCancel";
    public static final String onError            = "onError";
    public static  GameViewSdkCallback getGvFaceCallback(){return callback; }


    /**
     * Reads mActivity, so it works only after the constructor has run.
     */
    public void initFbSDK(){
        if(!FacebookSdk.isInitialized()){
            FacebookSdk.sdkInitialize(mActivity.getApplicationContext());
        }
    }

    /**
     * Stores the shared callback, then starts ShareActivity with action "FBInvite". The request
     * code 0 result goes to the host activity's onActivityResult.
     */
    public void FbInvitePublish(String ApplinkUrl,String PreviewImageUrl,GameViewSdkCallback callbacks){
        callback = callbacks;
        Intent intent = new Intent(mActivity, ShareActivity.class);
        intent.putExtra("ApplinkUrl",ApplinkUrl);
        intent.putExtra("PreviewImageUrl",PreviewImageUrl);
        intent.putExtra("Action","FBInvite");
        mActivity.startActivityForResult(intent,0);
    }

    /**
     * Started without asking for a result, so the outcome can arrive only through the stored share
     * callback.
     */
    public void FbSharePublishLocationPhoto(String bitmapLocal,ShareCallBack shareCallBacks){
        shareCallBack =shareCallBacks;
        Intent intent = new Intent(mActivity, ShareActivity.class);
        intent.putExtra("Action","FBSharePhoto");
        intent.putExtra("LocationPhoto",bitmapLocal);
        mActivity.startActivity(intent);
    }
    /*
*   分享Link
* */
    public void FbSharePublish(String name, String link, String picture, String description, String caption, ShareCallBack shareCallBacks){
        FaceBookShare faceBookShare = new FaceBookShare();
        faceBookShare.setName(name);
        faceBookShare.setLink(link);
        faceBookShare.setPicture(picture);
        faceBookShare.setDescription(description);
        faceBookShare.setCaption(caption);
        shareCallBack =shareCallBacks;
        Intent intent = new Intent(mActivity, ShareActivity.class);
        // Each field is added as an extra only when it is non-null, so any omitted argument shows
        // up as a missing key rather than a null value.
        if(faceBookShare.name!=null){
            intent.putExtra("name",faceBookShare.name);
        }
        if(faceBookShare.caption!=null){
            intent.putExtra("caption",faceBookShare.caption);
        }
        if(faceBookShare.description!=null){
            intent.putExtra("description",faceBookShare.description);
        }
        if(faceBookShare.link!=null){
            intent.putExtra("link",faceBookShare.link);
        }
        if(faceBookShare.picture!=null){
            intent.putExtra("picture",faceBookShare.picture);
        }
        intent.putExtra("Action","FBShare");
        mActivity.startActivityForResult(intent,0);
    }

    private void setFbLikeCallback(GameViewSdkCallback callbackLike){
        callback = callbackLike;
    }
/*
*   分享Like
* */
    public void like(final LikeView lieView, final String likeUrk,final GameViewSdkCallback callbackLike) {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        // With a present, unexpired token, the like target is set at once and no login is started.
        if(accessToken!=null&&!accessToken.isExpired()){
            lieView.setObjectIdAndType(likeUrk, LikeView.ObjectType.OPEN_GRAPH);
            setFbLikeCallback(callbackLike);
        }
        // This is the exact negation of the check above, so exactly one branch runs per call.
        if(accessToken==null||accessToken.isExpired()){

            // The callback is registered before logging in so that the login result, delivered
            // through onActivityResult, finds it.
            LoginManager.getInstance().registerCallback(callbackManager,
                    new FacebookCallback<LoginResult>() {
                        @Override
                        public void onSuccess(LoginResult loginResult) {
                            // Without a valid token the like target is set once login succeeds;
                            // cancel and error are passed on to callbackLike.
                            lieView.setObjectIdAndType(likeUrk, LikeView.ObjectType.OPEN_GRAPH);
                            setFbLikeCallback(callbackLike);
                        }
                        @Override
                        public void onCancel() {
                            callbackLike.onCancel();
                        }

                        @Override
                        public void onError(FacebookException exception) {
                            callbackLike.onFial();
                        }
                    });

            // The login screen's result returns to the host activity, which must pass it to
            // onActivityResult here for the callback above to fire.
            LoginManager.getInstance().logInWithReadPermissions(mActivity, Arrays.asList("email","public_profile","user_friends","invitable_friends","user_status"));
        }
    }

    /*
*   获取FaceBook登录信息
* */
    public void startFbLogin(FacebookLoginCallback callbacks){
        // Login outcomes are reported only through this stored static callback, which is read back
        // through getFacebookLoginCallback.
        facebookLoginCallback = callbacks;
        Intent intent = new Intent(mActivity, ShareActivity.class);
        intent.putExtra("Action","startFbLogin");
        mActivity.startActivity(intent);
    }
/*
*   获取朋友圈
* */
    public void getFriendeNum(final FacebookFriendInfo callbacks){
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        // With no token or an expired one, nothing is requested and callbacks is never called.
        if(accessToken!=null && !(accessToken.isExpired())) {
            GraphRequest req = GraphRequest.newMyFriendsRequest(accessToken, new GraphRequest.GraphJSONArrayCallback() {
                @Override
                public void onCompleted(JSONArray objects, GraphResponse response) {
                    callbacks.onResult(objects);
                }
            });
            // Sent asynchronously; onResult receives the array the SDK passes to onCompleted.
            req.executeAsync();
        }
    }

    /**
     * Feeds the callback manager so that the login registered in like can complete.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Receives the friends array from getFriendeNum.
     */
    public interface  FacebookFriendInfo{
        void onResult(JSONArray objects);
    }

}
