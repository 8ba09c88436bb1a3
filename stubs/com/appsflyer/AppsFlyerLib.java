// Stand-in for AppsFlyer's tracking library: keeps the key it was started with, the customer user id
// and every tracked event with its values, in public statics runs and tests can read. Nothing is
// sent anywhere; each event is also logged.
package com.appsflyer;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class AppsFlyerLib {
    private static final String TAG = "AppsFlyerLib";
    private static final AppsFlyerLib instance = new AppsFlyerLib();

    /** The key given to init. */
    public static volatile String devKey;
    /** Set by startTracking. */
    public static volatile boolean tracking;
    public static volatile String customerUserId;
    /** Every tracked event, oldest first. */
    public static final List<Event> events = new CopyOnWriteArrayList<Event>();

    public static AppsFlyerLib getInstance() {
        return instance;
    }

    public AppsFlyerLib init(String key, AppsFlyerConversionListener listener, Context context) {
        // The listener is ignored, so no conversion callback is ever made, unlike the library.
        devKey = key;
        return this;
    }

    public void startTracking(Application application) {
        tracking = true;
        Log.d(TAG, "tracking started with key " + devKey);
    }

    public void setCustomerUserId(String id) {
        customerUserId = id;
    }

    public void trackEvent(Context context, String name, Map<String, Object> values) {
        Event e = new Event(name, values);
        events.add(e);
        Log.d(TAG, "event " + e);
    }

    /** One tracked event: its name and a copy of its values. */
    public static final class Event {
        public final String name;
        public final Map<String, Object> values;

        Event(String name, Map<String, Object> values) {
            this.name = name;
            this.values = values == null ? Collections.<String, Object>emptyMap()
                    : Collections.unmodifiableMap(new LinkedHashMap<String, Object>(values));
        }

        @Override
        public String toString() {
            return name + " " + values;
        }
    }
}
