// Stand-in for the support library's ActivityCompat. support-v4 r7 (on the classpath) has a class of
// this name without the runtime-permission helpers; this one takes its place, so it keeps r7's two
// members (r7's TaskStackBuilder calls startActivities) and adds the permission ones, all handing
// on to the platform.
package android.support.v4.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class ActivityCompat {
    public static boolean invalidateOptionsMenu(Activity activity) {
        activity.invalidateOptionsMenu();
        return true;
    }

    public static boolean startActivities(Activity activity, Intent[] intents) {
        activity.startActivities(intents);
        return true;
    }

    public static int checkSelfPermission(Context context, String permission) {
        return context.checkSelfPermission(permission);
    }

    /**
     * Needs API 23; the support library also handles older platforms.
     */
    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        activity.requestPermissions(permissions, requestCode);
    }
}
