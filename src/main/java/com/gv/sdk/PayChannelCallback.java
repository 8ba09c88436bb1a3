/*
 * Receives a code, message and result value, or a failure message.
 */
package com.gv.sdk;

public interface PayChannelCallback {
    public void onResult(int code, String msg, int payResult);

    public void failCall(String msg);
}
