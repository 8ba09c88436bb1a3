// Stand-in for the Facebook SDK's AppInviteDialog: sends the invite as the signed-in profile (current
// access token) and answers the registered callback on the main thread; no signed-in profile ->
// onCancel. AppInviteDialog.getInvites() lists the invites sent (a run or test may read or clear it).
package com.facebook.share.widget;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.model.AppInviteContent;

import java.util.ArrayList;
import java.util.List;

public class AppInviteDialog {
    private static final List<AppInviteContent> invites = new ArrayList<AppInviteContent>();

    private FacebookCallback<Result> callback;

    public AppInviteDialog(Activity activity) {
    }

    public static List<AppInviteContent> getInvites() {
        return invites;
    }

    public static boolean canShow() {
        // Always true here; the SDK's answer depends on what the device can show.
        return true;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Result> callback) {
        this.callback = callback;
    }

    public void show(final AppInviteContent content) {
        new Handler(Looper.getMainLooper()).post(() -> {
            AccessToken token = AccessToken.getCurrentAccessToken();
            if (token == null || token.isExpired()) {
                if (callback != null) {
                    callback.onCancel();
                }
                return;
            }
            invites.add(content);
            if (callback != null) {
                callback.onSuccess(new Result(token.getUserId(), content));
            }
        });
    }

    public static final class Result {
        private final String from;
        private final AppInviteContent content;

        Result(String from, AppInviteContent content) {
            this.from = from;
            this.content = content;
        }

        @Override
        public String toString() {
            return "AppInviteDialog.Result{from=" + from + ", " + content + "}";
        }
    }
}
