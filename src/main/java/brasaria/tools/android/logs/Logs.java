/*
 * Wraps android.util.Log so that one static switch, isShowLog, silences every SDK info and error
 * line; it defaults to on.
 */
package brasaria.tools.android.logs;

import android.util.Log;

/**
 * The SDK's log, on while isShowLog is true.
 */
public class Logs {

    public static boolean isShowLog = true;

    public static void i(String tag, String msg) {
        if (isShowLog) {
            Log.i(tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        if (isShowLog) {
            Log.e(tag, msg);
        }
    }
}
