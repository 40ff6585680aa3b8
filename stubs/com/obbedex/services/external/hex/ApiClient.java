// Stand-in for the second SDK's server client. The base url comes from the system property
// obbedex.api.base_url; disablePopup keeps the popup id and answers success by itself.
package com.obbedex.services.external.hex;

import android.util.Log;

public class ApiClient {

    private static final String TAG = "ApiClient";
    private static final ApiClient INSTANCE = new ApiClient();

    public String baseUrl = System.getProperty("obbedex.api.base_url", "https://sdk.obbedex.example/");
    public volatile String disabledPopupId;
    public DefaultRequestCallback lastCallback;

    public static ApiClient getInstance() {
        return INSTANCE;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public void disablePopup(String popupId, DefaultRequestCallback callback) {
        Log.i(TAG, "disablePopup " + popupId + " on " + Thread.currentThread().getName());
        disabledPopupId = popupId;
        lastCallback = callback;
        callback.onSuccess("{\"code\":0}");
    }
}
