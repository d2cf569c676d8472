// Stand-in for the AppsFlyer SDK, an ad-attribution service that is not rebuilt: only the members the
// app calls. It logs what it would send, the event name and its values as JSON, and sends nothing.
package com.appsflyer;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;

import java.util.Map;

public final class AppsFlyerLib {
    private static final String TAG = "AppsFlyer";
    private static AppsFlyerLib instance;
    private String customerUserId;
    private String devKey;

    private AppsFlyerLib() {
    }

    public static synchronized AppsFlyerLib getInstance() {
        if (instance == null) {
            instance = new AppsFlyerLib();
        }
        return instance;
    }

    public void setCustomerUserId(String id) {
        customerUserId = id;
    }

    public void startTracking(Application application, String key) {
        devKey = key;
        Log.i(TAG, "startTracking " + application.getPackageName() + " user " + customerUserId);
    }

    public void trackEvent(Context context, String eventName, Map<String, Object> eventValues) {
        if (devKey == null) {
            Log.w(TAG, "trackEvent before startTracking: " + eventName);
            return;
        }
        Log.i(TAG, "trackEvent " + eventName + " " + new Gson().toJson(eventValues) + " user " + customerUserId);
    }
}
