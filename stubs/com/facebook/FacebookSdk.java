// Stand-in for the Facebook SDK's FacebookSdk: initialisation, plus the Facebook account that a run or
// test puts on this "device" (setProfile). Login signs in only that profile; the Graph answers from it.
package com.facebook;

import android.content.Context;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public final class FacebookSdk {
    private static Context applicationContext;
    private static Profile profile;

    private FacebookSdk() {
    }

    public static synchronized void sdkInitialize(Context context) {
        applicationContext = context.getApplicationContext();
    }

    public static synchronized boolean isInitialized() {
        return applicationContext != null;
    }

    /**
     * Sets the account a login signs in (friends: id -> name, may be null). A null userId removes
     * it, so logins are cancelled again.
     */
    public static synchronized void setProfile(String userId, String name, String email, String token,
            Map<String, String> friends) {
        profile = userId == null ? null : new Profile(userId, name, email, token, friends);
    }

    public static synchronized Profile getProfile() {
        return profile;
    }

    /** The Facebook account a run or test set. */
    public static final class Profile {
        public final String userId;
        public final String name;
        public final String email;
        public final String token;
        public final Map<String, String> friends;

        Profile(String userId, String name, String email, String token, Map<String, String> friends) {
            this.userId = userId;
            this.name = name;
            this.email = email;
            this.token = token;
            this.friends = friends == null ? Collections.<String, String>emptyMap()
                    : Collections.unmodifiableMap(new LinkedHashMap<String, String>(friends));
        }
    }
}
