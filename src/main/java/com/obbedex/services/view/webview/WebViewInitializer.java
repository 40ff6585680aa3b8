/*
 * Turns on cookie acceptance once per process. The synchronized flag makes repeat calls do
 * nothing.
 */
package com.obbedex.services.view.webview;

import android.content.Context;
import android.webkit.CookieManager;

/**
 * Sets up the process-wide WebView state the SDK pages need (cookies for the SDK's server),
 * once.
 */
public class WebViewInitializer {

    private static boolean sInited;

    public static synchronized void init(Context context) {
        // A null context returns without setting the flag, so a later call with a context still
        // runs.
        if (sInited || context == null) {
            return;
        }
        CookieManager.getInstance().setAcceptCookie(true);
        sInited = true;
    }
}
