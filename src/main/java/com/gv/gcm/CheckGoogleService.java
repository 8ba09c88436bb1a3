package com.gv.gcm;

import android.content.Context;

import com.google.android.gcm.GCMRegistrar;

/**
 * Whether GCM push can be used here: GCMRegistrar's device and manifest checks, which throw
 * where it can't. Set mContext before calling them.
 */
public class CheckGoogleService {
    public static Context mContext;

    public static boolean checkDevice() {
        // Every Exception is caught, so any failure, not only an unsupported device, reads as
        // false.
        try {
            GCMRegistrar.checkDevice(mContext);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean checkManifest() {
        try {
            GCMRegistrar.checkManifest(mContext);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
