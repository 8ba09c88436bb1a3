/*
 * Callback that reports, as one boolean, whether a share succeeded.
 */
package com.gv.utils;

public interface ShareCallBack {
    void callBack(boolean isShareSuccess);
}
