// Stand-in for the Facebook SDK's GraphRequest: "me" and "my friends" answered from the profile set
// with FacebookSdk.setProfile, for a token of that profile; otherwise the result is null with an
// error response. Callbacks run on the main thread.
package com.facebook;

import android.os.Handler;
import android.os.Looper;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GraphRequest {

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    public interface GraphJSONArrayCallback {
        void onCompleted(JSONArray objects, GraphResponse response);
    }

    private final AccessToken accessToken;
    private final GraphJSONObjectCallback objectCallback;
    private final GraphJSONArrayCallback arrayCallback;

    private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback objectCallback,
            GraphJSONArrayCallback arrayCallback) {
        this.accessToken = accessToken;
        this.objectCallback = objectCallback;
        this.arrayCallback = arrayCallback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback, null);
    }

    public static GraphRequest newMyFriendsRequest(AccessToken accessToken, GraphJSONArrayCallback callback) {
        return new GraphRequest(accessToken, null, callback);
    }

    /**
     * Returns nothing and runs the whole request on the main thread; the SDK's executeAsync does
     * the work on a background thread and returns its task.
     */
    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(this::execute);
    }

    private void execute() {
        FacebookSdk.Profile profile = FacebookSdk.getProfile();
        boolean valid = profile != null && accessToken != null && !accessToken.isExpired()
                && accessToken.getToken().equals(profile.token);
        Object result = null;
        if (valid) {
            try {
                result = objectCallback != null ? me(profile) : friends(profile);
            } catch (JSONException e) {
                result = null;
            }
        }
        // The error is only a message string, while the SDK's response carries a
        // FacebookRequestError.
        GraphResponse response = new GraphResponse(result == null ? null : result.toString(),
                result == null ? "Invalid OAuth access token" : null);
        if (objectCallback != null) {
            objectCallback.onCompleted((JSONObject) result, response);
        } else {
            arrayCallback.onCompleted((JSONArray) result, response);
        }
    }

    private static JSONObject me(FacebookSdk.Profile profile) throws JSONException {
        JSONObject me = new JSONObject().put("id", profile.userId).put("name", profile.name);
        if (profile.email != null && profile.email.length() > 0) {
            me.put("email", profile.email);
        }
        return me;
    }

    private static JSONArray friends(FacebookSdk.Profile profile) throws JSONException {
        JSONArray friends = new JSONArray();
        for (Map.Entry<String, String> friend : profile.friends.entrySet()) {
            friends.put(new JSONObject().put("id", friend.getKey()).put("name", friend.getValue()));
        }
        return friends;
    }
}
