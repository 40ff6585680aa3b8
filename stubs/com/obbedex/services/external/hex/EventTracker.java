// Stand-in for the second SDK's analytics service (the event tracker that sends the SDK's events
// to its servers). It logs each event and keeps it in calls: [method, event, props].
package com.obbedex.services.external.hex;

import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

public class EventTracker {

    private static final String TAG = "EventTracker";
    private static final EventTracker INSTANCE = new EventTracker();

    public final List<List<Object>> calls = new ArrayList<>();

    public static EventTracker getInstance() {
        return INSTANCE;
    }

    public void track(String event, JSONObject props) {
        keep("track", event, props);
    }

    public void trackEvent(String event) {
        keep("trackEvent", event, null);
    }

    public void trackImmediately(String event, JSONObject props) {
        keep("trackImmediately", event, props);
    }

    private synchronized void keep(String method, String event, JSONObject props) {
        Log.i(TAG, method + " " + event + " " + props);
        calls.add(Arrays.<Object>asList(method, event, props));
    }
}
