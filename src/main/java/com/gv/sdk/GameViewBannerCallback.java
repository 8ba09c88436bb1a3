/*
 * Lets callers receive video completion, failure or interruption, each with an extra-data Bundle.
 */
package com.gv.sdk;

import android.os.Bundle;

public interface GameViewBannerCallback {
    public void onVideoPlayComplete(Bundle extraData);
    public void onVideoPlayFail(Bundle extraData);
    public void onVideoPlayInterrupt(Bundle extraData);
}
