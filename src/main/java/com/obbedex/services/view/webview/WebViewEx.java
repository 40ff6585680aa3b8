/*
 * Wraps a WebView with JavaScript and DOM storage turned on, and routes its client callbacks and a
 * JS bridge object to one replaceable WebViewDelegate. Client callbacks are forwarded directly on
 * the thread the WebView calls them on, while bridge calls are posted to the main looper. The
 * delegate field is never null, so the forwarding code needs no checks.
 */
package com.obbedex.services.view.webview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The SDK's web view: forwards the page callbacks and the page's JS calls (through the object
 * {@link #JS_NAME}) to its WebViewDelegate, on the UI thread.
 */
public class WebViewEx extends WebView {

    public static final String JS_NAME = "mumuSdk";

    /**
     * Bound to the main looper, so posted bridge calls run on the UI thread whichever thread built
     * the view.
     */
    private final Handler uiHandler = new Handler(Looper.getMainLooper());
    /**
     * Starts as a no-op delegate, so callbacks that arrive before setDelegate do nothing instead
     * of failing.
     */
    private WebViewDelegate delegate = new WebViewDelegate();

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public WebViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return delegate.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                delegate.onPageFinished(view, url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                delegate.onReceivedError(view, errorCode, description, failingUrl);
            }
        });
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                delegate.onReceivedTitle(view, title);
            }
        });
        // Registered under JS_NAME, so the page calls these methods on that global object. Only
        // methods annotated with JavascriptInterface are reachable from the page.
        addJavascriptInterface(new JsBridge(), JS_NAME);
    }

    public void setDelegate(WebViewDelegate delegate) {
        // A null argument resets to the no-op delegate, which keeps the field non-null.
        this.delegate = delegate == null ? new WebViewDelegate() : delegate;
    }

    /**
     * The page's calls arrive on the JS thread; each is handed to the delegate on the UI thread.
     */
    public class JsBridge {

        @JavascriptInterface
        public void closeWindow(final String arg) {
            // The delegate is read when the Runnable runs, not when it is posted, so a setDelegate
            // call in between receives the call.
            uiHandler.post(new Runnable() {
                public void run() {
                    delegate.closeWindow(arg);
                }
            });
        }

        @JavascriptInterface
        public void noMoreDisplay(final String arg) {
            uiHandler.post(new Runnable() {
                public void run() {
                    delegate.noMoreDisplay(arg);
                }
            });
        }

        @JavascriptInterface
        public void userCenter(final String arg) {
            uiHandler.post(new Runnable() {
                public void run() {
                    delegate.userCenter(arg);
                }
            });
        }

        @JavascriptInterface
        public void onCopy(final String arg) {
            uiHandler.post(new Runnable() {
                public void run() {
                    delegate.onCopy(arg);
                }
            });
        }

        @JavascriptInterface
        public void jumpLink(final String arg) {
            uiHandler.post(new Runnable() {
                public void run() {
                    delegate.jumpLink(arg);
                }
            });
        }
    }
}
