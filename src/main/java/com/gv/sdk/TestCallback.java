/*
 * Three-way callback: success with a Bundle, failure, or cancel.
 */
package com.gv.sdk;

import android.os.Bundle;

public interface TestCallback {
    public void onSucess(Bundle bundle);

    public void onFial();

    public void onCancel();
}
