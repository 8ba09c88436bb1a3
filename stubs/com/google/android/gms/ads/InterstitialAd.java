// Stand-in for Google Mobile Ads' InterstitialAd. There is no ad network here: a load fails with
// ERROR_CODE_NETWORK_ERROR, reported to the listener on the main thread after LOAD_FAILURE_DELAY_MS
// (as a network attempt would take; a listener that loads again on failure retries at that pace).
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class InterstitialAd {
    public static final long LOAD_FAILURE_DELAY_MS = 2000;

    private String adUnitId;
    private AdListener adListener;
    private boolean loading;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * An unset ad unit id is not checked here; the SDK throws IllegalStateException.
     */
    public void loadAd(AdRequest request) {
        if (loading) {
            return;
        }
        loading = true;
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            loading = false;
            Log.d("InterstitialAd", "no ad network: load failed for " + adUnitId);
            if (adListener != null) {
                adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NETWORK_ERROR);
            }
        }, LOAD_FAILURE_DELAY_MS);
    }
}
