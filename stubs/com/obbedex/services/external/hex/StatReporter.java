// Stand-in for the second SDK's statistics service (popup and event stats sent to its servers).
// It logs each call and keeps it in calls: [method, arguments...].
package com.obbedex.services.external.hex;

import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class StatReporter {

    private static final String TAG = "StatReporter";

    public static final List<List<Object>> calls = new ArrayList<>();

    public static void onPopupEvent(String event, String popupId) {
        keep("onPopupEvent", event, popupId);
    }

    public static void onPopupClick(String event, String popupId, String userCenter, String jumpLink, String copy) {
        keep("onPopupClick", event, popupId, userCenter, jumpLink, copy);
    }

    public static void onEvent(String event, HashMap<String, Object> extras) {
        keep("onEvent", event, extras);
    }

    private static synchronized void keep(Object... call) {
        Log.i(TAG, Arrays.toString(call));
        calls.add(Arrays.asList(call));
    }
}
