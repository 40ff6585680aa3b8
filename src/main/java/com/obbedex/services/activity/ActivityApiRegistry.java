/*
 * Process-wide map from a live activity to its BaseActivityApi, so code holding only a Context,
 * such as LinkRouter, can find the api. All three methods synchronize on the single instance.
 * Registering the same activity again replaces its earlier api.
 */
package com.obbedex.services.activity;

import android.app.Activity;

import java.util.HashMap;

/**
 * Activity → its BaseActivityApi. An api registers itself when created and leaves when its
 * activity is destroyed.
 */
public class ActivityApiRegistry {

    private static final ActivityApiRegistry INSTANCE = new ActivityApiRegistry();

    private final HashMap<Activity, BaseActivityApi> apis = new HashMap<>();

    public static ActivityApiRegistry getInstance() {
        return INSTANCE;
    }

    public synchronized void register(Activity activity, BaseActivityApi api) {
        apis.put(activity, api);
    }

    public synchronized void unregister(Activity activity) {
        apis.remove(activity);
    }

    public synchronized BaseActivityApi getActivityApi(Activity activity) {
        return apis.get(activity);
    }
}
