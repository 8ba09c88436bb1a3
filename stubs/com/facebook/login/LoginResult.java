// Stand-in for the Facebook SDK's LoginResult: the token a login gave (the granted and declined
// permissions it is made with are the token's own).
package com.facebook.login;

import com.facebook.AccessToken;

import java.util.Set;

public class LoginResult {
    private final AccessToken accessToken;

    public LoginResult(AccessToken accessToken, Set<String> grantedPermissions, Set<String> declinedPermissions) {
        // Drops both sets; the SDK keeps them.
        this.accessToken = accessToken;
    }

    public AccessToken getAccessToken() {
        return accessToken;
    }
}
