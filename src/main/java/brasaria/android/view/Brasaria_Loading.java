/*
 * Keeps at most one ProgressDialog at a time, in a static field.
 */
package brasaria.android.view;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * One loading dialog at a time.
 */
public class Brasaria_Loading {

    private static ProgressDialog mLoading;

    @SuppressWarnings("deprecation")
    public static void show_Loading(Context context, String msg, boolean cancelable) {
        // Dismisses any dialog still showing first, so a second call replaces the first instead of
        // stacking a second dialog.
        stop_Loading();
        mLoading = new ProgressDialog(context);
        mLoading.setMessage(msg);
        mLoading.setCancelable(cancelable);
        mLoading.show();
    }

    public static void stop_Loading() {
        if (mLoading != null) {
            if (mLoading.isShowing()) {
                mLoading.dismiss();
            }
            // Cleared even when the dialog was already hidden, so the next stop does nothing.
            mLoading = null;
        }
    }
}
