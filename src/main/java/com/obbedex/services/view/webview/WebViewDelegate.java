/*
 * A base class of no-op callbacks that pages subclass, overriding only what they need. The JS
 * calls take varargs, and WebViewEx passes each one a single string.
 */
package com.obbedex.services.view.webview;

import android.webkit.WebView;

/**
 * What a page using WebViewEx hears from it: the page callbacks and the page's JS calls. Every
 * callback does nothing by default.
 */
public class WebViewDelegate {

    /**
     * Returning false lets the WebView load the url itself.
     */
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return false;
    }

    public void onPageFinished(WebView view, String url) {
    }

    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
    }

    public void onReceivedTitle(WebView view, String title) {
    }

    public void closeWindow(String... args) {
    }

    public void noMoreDisplay(String... args) {
    }

    public void userCenter(String... args) {
    }

    public void onCopy(String... args) {
    }

    public void jumpLink(String... args) {
    }
}
