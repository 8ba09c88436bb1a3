package com.gv.utils;

/**
 * Implemented by the caller of a Facebook login to hear its outcome.
 */
public interface FacebookLoginCallback {
    /**
     * Receives true when the Facebook login succeeded and false otherwise.
     */
    void callBack(boolean isLoginSuccess);
}
