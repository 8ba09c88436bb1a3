// Stand-in for Helpshift's Support: the SDK language, and the FAQ screen shown in it. Showing the
// FAQ is recorded (language and options) in public statics runs and tests can read, and logged;
// no screen opens.
package com.helpshift.support;

import android.app.Activity;
import android.util.Log;

public class Support {
    private static final String TAG = "Helpshift";

    /** The language set by setSDKLanguage. */
    public static volatile String language;
    /** The language the FAQ was last shown in; null until it is shown. */
    public static volatile String lastShownLanguage;
    /** The options the FAQ was last shown with. */
    public static volatile ApiConfig lastShownConfig;

    public static void setSDKLanguage(String lang) {
        language = lang;
    }

    public static void showFAQs(Activity activity, ApiConfig config) {
        lastShownLanguage = language;
        lastShownConfig = config;
        Log.i(TAG, "FAQ shown over " + activity.getClass().getSimpleName() + " in language " + language
                + ", email required: " + config.requireEmail);
    }
}
