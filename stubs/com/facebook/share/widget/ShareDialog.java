// Stand-in for the Facebook SDK's ShareDialog: posts the content as the signed-in profile (current
// access token) and answers the registered callback on the main thread. No signed-in profile ->
// onCancel; a photo share without a bitmap -> onError. ShareDialog.getShared() lists what was
// posted (a run or test may read or clear it).
package com.facebook.share.widget;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;

import java.util.ArrayList;
import java.util.List;

public class ShareDialog {
    public enum Mode { WEB }

    private static final List<Object> shared = new ArrayList<Object>();

    private FacebookCallback<Sharer.Result> callback;

    public ShareDialog(Activity activity) {
    }

    public static List<Object> getShared() {
        return shared;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Sharer.Result> callback) {
        this.callback = callback;
    }

    /**
     * The mode is ignored here; the Facebook SDK's ShareDialog uses it to choose how the dialog is
     * shown.
     */
    public void show(ShareLinkContent content, Mode mode) {
        share(content, null);
    }

    public void show(SharePhotoContent content, Mode mode) {
        String error = content.getPhotos().isEmpty() ? "No photo to share" : null;
        for (SharePhoto photo : content.getPhotos()) {
            if (photo.getBitmap() == null) {
                error = "The photo has no bitmap";
            }
        }
        share(content, error);
    }

    private void share(final Object content, final String error) {
        new Handler(Looper.getMainLooper()).post(() -> {
            AccessToken token = AccessToken.getCurrentAccessToken();
            if (token == null || token.isExpired()) {
                if (callback != null) {
                    callback.onCancel();
                }
            } else if (error != null) {
                if (callback != null) {
                    callback.onError(new FacebookException(error));
                }
            } else {
                shared.add(content);
                if (callback != null) {
                    callback.onSuccess(new Sharer.Result());
                }
            }
        });
    }
}
