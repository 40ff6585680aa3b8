// Stand-in for the second SDK's default answer handler of its server requests. It logs the
// answer and keeps it with the activity it was made for.
package com.obbedex.services.external.hex;

import android.app.Activity;
import android.util.Log;

public class DefaultRequestCallback {

    private static final String TAG = "DefaultRequestCallback";

    public final Activity activity;
    public String response;

    public DefaultRequestCallback(Activity activity) {
        this.activity = activity;
    }

    public void onSuccess(String response) {
        Log.i(TAG, "onSuccess " + response);
        this.response = response;
    }
}
