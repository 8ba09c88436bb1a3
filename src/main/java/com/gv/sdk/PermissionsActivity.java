package com.gv.sdk;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * Asks for runtime permissions and tells GameViewSDK.getPermissionCallback() the answer: onAgree
 * when all of them were granted, else onRefuse. It shows nothing of its own (translucent theme)
 * and finishes after the answer.
 */
public class PermissionsActivity extends Activity {
    private static final String EXTRA_PERMISSIONS = "com.gv.sdk.PERMISSIONS";
    private static final int PERMISSION_REQUEST_CODE = 0;

    public interface permissionCallback {
        void onAgree();

        void onRefuse();
    }

    /**
     * Starts this activity from the given one for the given permissions.
     */
    public static void startActivityForResult(Activity activity, int requestCode, String[] permissions) {
        Intent intent = new Intent(activity, PermissionsActivity.class);
        intent.putExtra(EXTRA_PERMISSIONS, permissions);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The answer comes to onRequestPermissionsResult, which takes any request code as this
        // one.
        requestPermissions(getIntent().getStringArrayExtra(EXTRA_PERMISSIONS), PERMISSION_REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // An empty result means the request was interrupted; starting from length > 0 makes it
        // onRefuse, not onAgree.
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                granted = false;
            }
        }
        if (granted) {
            GameViewSDK.getPermissionCallback().onAgree();
        } else {
            GameViewSDK.getPermissionCallback().onRefuse();
        }
        // The starter's onActivityResult gets RESULT_OK exactly when onAgree was called, then this
        // activity closes.
        setResult(granted ? RESULT_OK : RESULT_CANCELED);
        finish();
    }
}
