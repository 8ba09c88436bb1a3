/*
 * Wraps one GoogleApiClient set up for location, Plus profile and login, and Games scopes.
 * startConnect stores an account callback and a friends callback, then connects or, if already
 * connected, runs onConnected at once. onConnected builds a GoogleAccount from the current Plus
 * person and account name, posts it, and requests the visible people, whose result reaches
 * onResult and is posted as a friends list. A connection failure that has a resolution launches it
 * with RC_SIGN_IN, so the host activity must forward onActivityResult and also call onStart and
 * onStop. Leaderboard and achievement calls act only while the client is connected.
 */
package com.gv.sdk;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.Games;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.plus.People;
import com.google.android.gms.plus.Plus;
import com.google.android.gms.plus.model.people.Person;
import com.google.android.gms.plus.model.people.PersonBuffer;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class GoogleCalls implements
		GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, ResultCallback<People.LoadPeopleResult> {

	/**
	 * Request code passed to the resolution activity; onActivityResult acts only on results
	 * carrying it.
	 */
	private static final int RC_SIGN_IN = 9001;

	// Google client to communicate with Google
	private GoogleApiClient googleApiClient;
    /**
     * Set once a resolution activity is launched so later failures do not launch another; cleared
     * in onActivityResult or when launching fails.
     */
    private boolean mResolvingConnectionFailure = false;
    /**
     * Set in onConnected and cleared by logOutGoogle; isLogin and loadMe read it, so it can be
     * null while the client is connected.
     */
    private GoogleAccount googleAccount;
    private Activity activity;
    private GoogleAccountCallback googleAccountCallback;
    private FriendsCallback friendsCallback;

    /**
     * True only after onConnected has found a current person, and false again after logOutGoogle.
     */
    public boolean isLogin(){
        if(this.googleAccount == null){
            return false;
        }
        return true;
    }

	public GoogleCalls(Activity activity) {
        this.activity = activity;
        Log.d("googleCalls", "googleCalls init");
        // Plus.API is added twice, once for each of its two scopes.
        GoogleApiClient.Builder builder = new GoogleApiClient.Builder(activity)
                .addApi(LocationServices.API)
                .addConnectionCallbacks(this).addOnConnectionFailedListener(this)
                .addApi(Plus.API).addScope(Plus.SCOPE_PLUS_PROFILE)
                .addApi(Plus.API).addScope(Plus.SCOPE_PLUS_LOGIN)
                .addApi(Games.API).addScope(Games.SCOPE_GAMES);
        googleApiClient = builder.build();
	}
    @Override
    public void onConnectionFailed(ConnectionResult result) {

        // Failures with no resolution, or any failure while a resolution is already under way, are
        // ignored.
        if (!mResolvingConnectionFailure) {
            // Check if the error can be resolved
            if (result.hasResolution()) {
                try {
                    result.startResolutionForResult (activity, RC_SIGN_IN);
                    mResolvingConnectionFailure = true;
                } catch (IntentSender.SendIntentException e) {
                    // If the resolution intent cannot be sent, connecting is retried directly and
                    // the guard is cleared.
                    googleApiClient.connect();
                    mResolvingConnectionFailure = false;
                }
            }
        }
    }

    @SuppressWarnings("unused")
    public static class GoogleAccount {
        public GoogleAccount() {

        }

        /**
         * The email may be null, as the one-argument constructor passes null for every friend
         * entry.
         */
        public GoogleAccount(Person person, String email) {
            this.id = person.getId();
            this.displayName = person.getDisplayName();
            this.email = email;
        }

        public GoogleAccount(Person person) {
            this(person, null);
        }
        public String getEmail() {
            return email;
        }

        @SerializedName("id")
        private String id;

        @SerializedName("displayName")
        private String displayName;

        @SerializedName("email")
        private String email;
        public String getId() {
            return id;
        }

        public String getDisplayName() {
            return displayName;
        }

        @Override
        public String toString() {
            return "GoogleAccount [id=" + id + ", displayName=" + displayName
                    + ", email=" + email + "]";
        }

        /**
         * Parses a JSON object string and copies only the keys present, so {"id":"7"} gives id "7"
         * with displayName and email null.
         */
        public static GoogleAccount toGoogleAccount(String googleAccount) {
            Gson gson = new Gson();
            JsonObject object = gson.fromJson(googleAccount, JsonObject.class);
            GoogleAccount account = new GoogleAccount();
            if (object.has("id")) {
                account.id = object.get("id").getAsString();
            }
            if (object.has("displayName")) {
                account.displayName = object.get("displayName").getAsString();
            }
            if (object.has("email")) {
                account.email = object.get("email").getAsString();
            }
            return account;
        }
    }
    @Override
    public void onResult(People.LoadPeopleResult peopleData) {
        List<GoogleAccount> friends = new ArrayList<GoogleAccount>();
        if (peopleData.getStatus().getStatusCode() == CommonStatusCodes.SUCCESS) {
            PersonBuffer personBuffer = peopleData.getPersonBuffer();
            try {
                int count = personBuffer.getCount();
                for (int i = 0; i < count; i++) {
                    friends.add(new GoogleAccount(personBuffer.get(i)));
                }
            } finally {
                // The buffer is closed in finally so it is released even if building an account
                // throws.
                personBuffer.close();
            }
        }
        if (friendsCallback != null) {
            friendsCallback.postFriends(friends);
        }
    }

    @Override
    public void onConnectionSuspended(int cause) {
        if(googleApiClient != null){
            googleApiClient.connect();
        }

    }

    @Override
    public void onConnected(Bundle connnectionHint) {
        // With no current person no account is posted, but the friends list below is still
        // requested.
        if(Plus.PeopleApi.getCurrentPerson(googleApiClient) != null){
            Person currentPerson = Plus.PeopleApi.getCurrentPerson(googleApiClient);
            this.googleAccount = new GoogleAccount(currentPerson, Plus.AccountApi.getAccountName(googleApiClient));
            if (googleAccountCallback != null) {
                googleAccountCallback.postGoogleAccount(googleAccount);
            }
        }
        // A null page token asks for the first page of visible people; the result comes back to
        // onResult.
        Plus.PeopleApi.loadVisible(googleApiClient, null).setResultCallback(this);
    }

    public interface FriendsCallback {
        public void postFriends(List<GoogleAccount> friends);
    }

    public interface GoogleAccountCallback {
        public void postGoogleAccount(GoogleAccount googleAccount);
    }

    /**
     * Each call replaces both callbacks, and any exception thrown while connecting is swallowed.
     */
    public void startConnect(GoogleAccountCallback googleAccountCallback,
                             FriendsCallback friendsCallback) {
        this.googleAccountCallback = googleAccountCallback;
        this.friendsCallback = friendsCallback;
        try{
            Log.d(GoogleCalls.class.getSimpleName(), "========start startConnect");
            if(googleApiClient.isConnected()){
                Log.d(GoogleCalls.class.getSimpleName(), "========isConnect");
                this.onConnected(null);
            }else{
                googleApiClient.connect();
                Log.d(GoogleCalls.class.getSimpleName(), "========start startConnected");
            }
        }catch (Exception ex){

        }
    }

    public void achievementsShow(Activity context) {
        // Request code 1, with no connection check before asking for the intent.
        context.startActivityForResult(Games.Achievements.getAchievementsIntent(googleApiClient), 1);
    }

    public void logOutGoogle() {
        // The account is cleared at once; when connected, the default account is cleared and
        // reconnected, and the client is disconnected once that reconnect completes.
        googleAccount = null;
        if (googleApiClient != null && googleApiClient.isConnected()){
            googleApiClient.clearDefaultAccountAndReconnect().setResultCallback(new ResultCallback<Status>() {
                @Override
                public void onResult(Status status) {
                    googleApiClient.disconnect();
                }
            });
        }
    }

    public void leaderboardsShow(Activity context, String lb_id) {
        // When not connected, this only starts connecting and the leaderboard is not opened, so
        // the caller must call again; request code 2.
        if (googleApiClient.isConnected()) {
            context.startActivityForResult(
                    Games.Leaderboards.getLeaderboardIntent(googleApiClient, lb_id), 2);
        } else {
            googleApiClient.connect();
        }
    }

    public void leaderboards(String lb_id, int score) {
        // A score sent while not connected is not submitted, and only a connect is started.
        if (googleApiClient.isConnected()) {
            Games.Leaderboards.submitScore(googleApiClient, lb_id, score);
        } else {
            googleApiClient.connect();
        }
    }

    public void achievements(String achievements_id) {
        // An unlock asked for while offline is dropped.
        if (googleApiClient.isConnected()) {
            Games.Achievements.unlock(googleApiClient, achievements_id);
        }
    }

    public GoogleAccount loadMe() {
        return googleAccount;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // The guard is cleared for any result code, but a connect is retried only on RESULT_OK.
        if (requestCode == RC_SIGN_IN) {
            mResolvingConnectionFailure = false;
            if (resultCode == Activity.RESULT_OK) {
                this.googleApiClient.connect();

            }
        }
    }

    /**
     * Host activity lifecycle hook that connects unless already connected.
     */
    public void onStart() {
        if (googleApiClient != null && !googleApiClient.isConnected()) {
            googleApiClient.connect();
            Log.d("jack", "onStart(): connecting");
        }

    }

    /**
     * Host activity lifecycle hook that disconnects only a connected client.
     */
    public void onStop() {
        if (googleApiClient != null && googleApiClient.isConnected()) {
            googleApiClient.disconnect();
        }
    }
}
