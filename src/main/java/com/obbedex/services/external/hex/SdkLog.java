/*
 * Writes SDK messages to logcat under one tag, at debug, warning or error level.
 */
package com.obbedex.services.external.hex;

import android.util.Log;

/**
 * The SDK's log.
 */
public class SdkLog {

    private static final String TAG = "ObbedexSdk";

    public static void logDebug(String msg) {
        Log.d(TAG, msg);
    }

    public static void logWarning(String msg) {
        Log.w(TAG, msg);
    }

    public static void logException(Throwable e) {
        // String.valueOf turns a null message into the text "null", so Log.e always gets a string
        // along with the stack trace.
        Log.e(TAG, String.valueOf(e.getMessage()), e);
    }
}
