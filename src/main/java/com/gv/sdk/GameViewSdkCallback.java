/*
 * Callback contract with three outcomes: success carrying a Bundle of results, failure, and
 * cancel.
 */
package com.gv.sdk;

import android.os.Bundle;

public interface GameViewSdkCallback {
    void onSucess(Bundle params);
    void onFial();
    void onCancel();
}
