package com.gv.utils;

import android.os.Bundle;

/**
 * The answer of an SDK dialog: exactly one of these is called.
 */
public interface DialogCallback {
    /** The first (yes) choice was taken. */
    void Yes(Bundle bundle);

    /** The second (no) choice was taken. */
    void No(Bundle bundle);

    /** The dialog was closed without a choice. */
    void onCancle();
}
