package com.gv.sdk;

import android.app.Activity;
import android.content.pm.PackageManager;

/**
 * Tells whether runtime permissions are still missing.
 */
public class PermissionsChecker {
    private Activity mActivity;

    public PermissionsChecker(Activity activity) {
        mActivity = activity;
    }

    /**
     * True when at least one of the permissions is not granted.
     */
    public boolean lacksPermissions(String... permissions) {
        // Stops at the first denied permission; an empty list lacks nothing and gives false.
        for (String permission : permissions) {
            if (mActivity.checkSelfPermission(permission) == PackageManager.PERMISSION_DENIED) {
                return true;
            }
        }
        return false;
    }
}
