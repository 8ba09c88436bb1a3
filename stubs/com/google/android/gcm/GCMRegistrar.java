// Stand-in for the GCM client library's GCMRegistrar, with this device's GCM service folded in:
// register makes a registration id for the app at once and keeps it, with the "registered on the
// app's server" mark, in the app's SharedPreferences. The checks throw where GCM can't be used.
package com.google.android.gcm;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.os.Build;
import android.util.Log;

import java.util.Arrays;
import java.util.UUID;

public final class GCMRegistrar {
    private static final String TAG = "GCMRegistrar";
    private static final String PREFS = "gcm_registrar";
    private static final String KEY_REG_ID = "regId";
    private static final String KEY_ON_SERVER = "onServer";
    private static final String RECEIVE = "com.google.android.c2dm.permission.RECEIVE";

    private GCMRegistrar() {
    }

    /** GCM needs Android 2.2 (API 8) or later. */
    public static void checkDevice(Context context) {
        // Only the API level is checked here; the GCM library also throws when the Google Services
        // Framework package is missing.
        if (Build.VERSION.SDK_INT < 8) {
            throw new UnsupportedOperationException("GCM needs API 8, device has " + Build.VERSION.SDK_INT);
        }
    }

    /** The app must declare and use <package>.permission.C2D_MESSAGE and use the GCM receive permission. */
    public static void checkManifest(Context context) {
        String pkg = context.getPackageName();
        String c2dm = pkg + ".permission.C2D_MESSAGE";
        PackageInfo info;
        try {
            info = context.getPackageManager().getPackageInfo(pkg, PackageManager.GET_PERMISSIONS);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException("package not found: " + pkg);
        }
        boolean declared = false;
        if (info.permissions != null) {
            for (PermissionInfo p : info.permissions) {
                if (c2dm.equals(p.name)) {
                    declared = true;
                }
            }
        }
        if (!declared) {
            throw new IllegalStateException("manifest does not declare " + c2dm);
        }
        String[] used = info.requestedPermissions == null ? new String[0] : info.requestedPermissions;
        for (String needed : new String[] {c2dm, RECEIVE}) {
            if (!Arrays.asList(used).contains(needed)) {
                throw new IllegalStateException("manifest does not use " + needed);
            }
        }
    }

    /** The app's registration id, or "" when it is not registered. */
    public static String getRegistrationId(Context context) {
        return prefs(context).getString(KEY_REG_ID, "");
    }

    /** Registers the app for the given senders; the new id is kept for getRegistrationId. */
    public static void register(Context context, String... senderIds) {
        String senders = String.join(",", senderIds);
        // The id is kept at once here; the library's register only sends a request, and the id
        // reaches the app's GCMBaseIntentService later.
        String regId = UUID.randomUUID().toString();
        prefs(context).edit()
                .putString(KEY_REG_ID, regId)
                .putBoolean(KEY_ON_SERVER, false)
                .commit();
        Log.d(TAG, "registered " + context.getPackageName() + " for " + senders + ": " + regId);
    }

    public static boolean isRegisteredOnServer(Context context) {
        return prefs(context).getBoolean(KEY_ON_SERVER, false);
    }

    public static void setRegisteredOnServer(Context context, boolean flag) {
        prefs(context).edit().putBoolean(KEY_ON_SERVER, flag).commit();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
