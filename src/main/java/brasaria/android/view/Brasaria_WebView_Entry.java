/*
 * Singleton that creates a new Brasaria_Webview_Base dialog on each open, on
 * Brasaria_Entry_Model.mActivity, and keeps the latest one in mWebview so other code can reach it.
 */
package brasaria.android.view;

import android.view.View;

import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.tools.android.logs.Logs;

/**
 * Opens an SDK page in a Brasaria_Webview_Base dialog on the game's activity.
 */
public class Brasaria_WebView_Entry {

    private static Brasaria_WebView_Entry mInstance;

    public Brasaria_Webview_Base mWebview;

    public static Brasaria_WebView_Entry getInstance() {
        if (mInstance == null) {
            mInstance = new Brasaria_WebView_Entry();
        }
        return mInstance;
    }

    // showNavbar shows the close bar until the page says it is an SDK page
    public void OpenSpecificWebView(String url, boolean showNavbar) {
        Logs.i("info", "OpenSpecificWebView url = " + url + ", showNavbar = " + showNavbar);
        // Every call makes a fresh dialog and overwrites the reference in mWebview; the
        // translucent full-screen theme lets the page cover the game.
        mWebview = new Brasaria_Webview_Base(Brasaria_Entry_Model.mActivity,
                android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        mWebview.show_webview(url);
        // The close bar is shown only after show_webview, only when asked, and only when the
        // dialog has one, that is, when mcloselayout is not null.
        if (showNavbar && mWebview.mcloselayout != null) {
            mWebview.mcloselayout.setVisibility(View.VISIBLE);
        }
    }
}
