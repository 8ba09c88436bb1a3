// Stand-in for Google Mobile Ads' AdListener: the events of an ad, each ignored unless overridden.
package com.google.android.gms.ads;

public class AdListener {
    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdClosed() {
    }
}
