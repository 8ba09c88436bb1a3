package com.gv.utils;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import java.util.UUID;

/**
 * The device id the SDK sends to its server.
 */
public class GameUUID {

    /**
     * A UUID made from the device's build fields and its ANDROID_ID, so it is the same on every
     * launch on the same device.
     */
    public static String getUniquePsuedoID(Context context) {
        // ANDROID_ID may be null; concatenation then appends the text "null".
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        String device = Build.BOARD + Build.BRAND + Build.DEVICE + Build.MANUFACTURER + Build.MODEL + Build.PRODUCT;
        // A version 3 (MD5) UUID: equal input always gives the same id.
        return UUID.nameUUIDFromBytes((device + androidId).getBytes()).toString();
    }
}
