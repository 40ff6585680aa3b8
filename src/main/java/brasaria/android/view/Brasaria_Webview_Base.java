/*
 * Shows web pages in a full-screen dialog and connects them to native SDK features through a
 * JavaScript bridge. The dialog is built on first show, where init finds the views and
 * init_webview sets up the WebView and registers one bridge handler for each invokeSdk* name. When
 * each page finishes loading, the client sends "pageInit" with a JSON bundle of SDK, user, game
 * and device data and starts a 20 second timer. The page stops that timer through
 * invokeSdkPageLoadNotify, or the Brasaria_Meta meta callback stops it. Dismissing the dialog runs
 * onStop, which destroys the WebView and resets the static isShowing guard so the next
 * show_webview can run.
 */
package brasaria.android.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.io.File;
import java.io.InputStream;
import java.net.URISyntaxException;
import java.net.URLDecoder;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.FloatWin.BrasariaFloatManager;
import brasaria.android.account.Brasaria_Account;
import brasaria.android.account.ui.Brasaria_Account_Webview;
import org.apache.commons.codec.binary.Base64;
import brasaria.android.opservice.Brasaria_OpService_Activity;
import brasaria.android.opservice.Brasaria_OpService_Update_Image_Model;
import brasaria.android.pay.Brasaria_Entry;
import brasaria.android.pay.Brasaria_Entry_Account;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_Init_Net;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.qiyu.Brasaria_Base_Qiyu;
import brasaria.android.sdkjni.brasaria_android_SdkJni;
import brasaria.android.utils.jsbridge.BridgeHandler;
import brasaria.android.utils.jsbridge.BridgeWebView;
import brasaria.android.utils.jsbridge.CallBackFunction;
import brasaria.tools.android.logs.Logs;
import brasaria.tools.android.phoneinfo.DK_GetPhoneInfo;

public class Brasaria_Webview_Base extends Dialog {

    /**
     * Notified from onStop after the WebView has been destroyed, so an implementation must not
     * touch mWebView.
     */
    public interface Brasaria_Webview_Base_Close_callback {
        void Close_Webview();
    }

    /**
     * Handles navigation, page start and finish, and load errors for mWebView. It drives the
     * loading indicator, the pageInit handshake and the detection of payment result pages.
     */
    private class Brasaria_BridgeWebViewClient extends WebViewClient {

        /**
         * Reset on every onPageStarted and set after the first onPageFinished that follows it, so
         * callJS_pageInit runs once per start/finish pair even if finish is reported more than
         * once.
         */
        private boolean isPageStart = false;

        /**
         * Cancelling the handler stops the load on any certificate error; the page never proceeds
         * and no error page is shown from here.
         */
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler,
                                       SslError error) {

            handler.cancel();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Logs.i("msg", "shouldOverrideUrlLoading onPageStarted, url == " + url);
            if (mWebView == null || view == null) {
                return true;
            }

            if (url != null && url.startsWith("intent://")) {
                try {
                    Intent intent = Intent.parseUri(url,
                            Intent.URI_INTENT_SCHEME);
                    // Adding CATEGORY_BROWSABLE and clearing the component and selector limits the
                    // intent to activities that accept browsable links, whatever the page wrote
                    // into the URI.
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    intent.setComponent(null);
                    intent.setSelector(null);
                    Brasaria_Entry_Model.mActivity.startActivityIfNeeded(intent, -1);
                } catch (URISyntaxException e) {
                    e.printStackTrace();
                }
                return true;
            } else if (url.startsWith("alipay://")
                    || url.startsWith("alipays://")) {
                // Starting the external payment app closes this dialog at once and reports the
                // order as placed. If startActivity throws, for example because no app handles the
                // scheme, only a short toast is shown and the dialog stays open.
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse(url));
                    Brasaria_Entry_Model.mActivity.startActivity(intent);
                    closeDialog();
                    Brasaria_Statics.PaymentOrderSuccess();
                } catch (Exception e) {
                    Toast.makeText(Brasaria_Entry_Model.mActivity, "请安装支付宝APP",
                            Toast.LENGTH_SHORT).show();
                }
                return true;
            }
            // Any other URL, such as http or file, goes to the superclass, which returns false so
            // the WebView loads it normally.
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // A new load clears the error flag, so MetaCallback results are accepted again for
            // this page.
            isError = false;
            super.onPageStarted(view, url, favicon);
            Logs.i("msg", "Brasaria_Webview_Base onPageStarted, url == " + url);

            // Re-arms the one-shot pageInit for this page and shows the shared loading indicator
            // until onPageFinished or an error handler stops it.
            isPageStart = false;
            Brasaria_Loading.show_Loading(mContext,
                    mContext.getString(Brasaria_GetResId.GetId(mContext,
                            "brasaria_tip_loading", "string")), false);
        }

        /**
         * Runs the meta probe first, then the pageInit handshake, then checks the URL for a close
         * request and for a payment result page.
         */
        @Override
        public void onPageFinished(WebView view, String url) {
            if (mWebView != null) {
                // Reads the "oppage-usetype" meta tag and reports it back through Brasaria_Meta
                String js = "javascript:( " +
                        "function () { " +
                        "var resultSrc = ''; " +
                        "try {" +
                        "resultSrc = document.querySelector('meta[name=\"oppage-usetype\"]').getAttribute('content');" +
                        "}catch(e){ resultSrc = ''; }" +
                        " window.Brasaria_Meta.MetaCallback(resultSrc);" +
                        " })()";
                // The script reads the oppage-usetype meta content, or '' if the tag is missing,
                // and passes it to Brasaria_Base_JavaScriptInterface.MetaCallback. That name must
                // match the one given to addJavascriptInterface.
                mWebView.loadUrl(js);
            }

            super.onPageFinished(view, url);
            // Guards the handshake so one started page sends pageInit at most once.
            if (!isPageStart) {
                callJS_pageInit();
                isPageStart = true;
            }
            Logs.i("msg", "Brasaria_Webview_Base onPageFinished, url == " + url);
            // Any finished URL that contains event=close dismisses the dialog, for example a
            // redirect ending in ?event=close.
            if (url
                    .indexOf("event=close") != -1) {
                closeDialog();
            }
            // With the bundled bridge page present, the indicator stops as soon as the page
            // finishes; otherwise it stays for another 1000 ms.
            if (isExist_brasaria_jsBridge) {
                Brasaria_Loading.stop_Loading();
            }
            else {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Brasaria_Loading.stop_Loading();
                    }
                }, 1000);
            }

            if (url.contains("file:///android_asset/") && url.contains("paystatus") && url.contains("orderId") && url.contains("price") && url.contains("goodsId") && url.contains("goodsName")) {
                closeDialog();
                // Any other paystatus value reports failure with code -4.
                if (url.contains("paystatus=1")) {
                    Brasaria_Statics.PaymentSuccess();
                } else {
                    Brasaria_Statics.PaymentFail(-4);
                }
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode,
                                    String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);

            Logs.i("info", "BridgeWebViewClient onReceivedError, errorCode =  " + errorCode + " description = " + description + " failingUrl = " + failingUrl);

            // Real load errors replace the page with the bundled error page. An unsupported scheme
            // error only stops the indicator, because such URLs are left to other apps rather than
            // shown as a failure.
            if (errorCode != WebViewClient.ERROR_UNSUPPORTED_SCHEME) {
                isError = true;
                view.loadUrl("file:///android_asset/ourpalmbase_html/brasaria_error.html");
            } else {
                Brasaria_Loading.stop_Loading();

            }
        }

        /**
         * HTTP error statuses leave the page as it is and only stop the loading indicator.
         */
        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse){
            super.onReceivedHttpError(view,request,errorResponse);
            Brasaria_Loading.stop_Loading();
        }

    }


    /**
     * Set only by the second constructor; may be null, and onStop checks for that.
     */
    protected Brasaria_Webview_Base_Close_callback mClose_callback;
    /**
     * true means the page declared itself a bridge page, so Back asks the page to go back; false
     * means Back closes the dialog. MetaCallback sets it after each page load.
     */
    protected boolean isBrasaria_Web = true;

    /**
     * Set by onReceivedError and cleared by onPageStarted; while set, MetaCallback ignores the
     * meta result.
     */
    protected boolean isError = false;
    public BridgeWebView mWebView;

    protected ImageView mClosebtn;
    protected RelativeLayout mcloselayout;

    /**
     * true when the bundled brasaria_jsBridge/index.html asset exists. It decides whether
     * show_webview rewrites SDK URLs to the local page and how quickly the loading indicator
     * stops.
     */
    private boolean isExist_brasaria_jsBridge = false;

    /**
     * Static, so it is shared by every instance: only one dialog of this type can be shown at a
     * time, and only onStop clears it.
     */
    public static boolean isShowing = false;

    /**
     * Leaves mClose_callback null, so closing notifies no one.
     */
    public Brasaria_Webview_Base(Context context, int theme) {
        super(context, theme);
        mContext = context;
    }

    public Brasaria_Webview_Base(Context context, int theme,
                                Brasaria_Webview_Base_Close_callback callback) {
        super(context, theme);
        mContext = context;
        mClose_callback = callback;
    }

    /**
     * Stored by both constructors; used for resources, the cache directory and starting activities
     * from the bridge.
     */
    private Context mContext;

    /**
     * Dialog.show() calls onCreate on the first show, so the views and WebView exist before
     * show_webview loads its URL.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    /**
     * Loads the layout, wires the close button, looks up the BridgeWebView and configures it.
     * Every field used by the handlers is assigned here.
     */
    public void init() {
        // Checked once per dialog; the result is reused for the URL rewrite and the loading
        // indicator delay.
        if(Brasaria_Statics.FileIsExist_Assets("brasaria_jsBridge/index.html")) {
            isExist_brasaria_jsBridge = true;
        }
        setContentView(Brasaria_GetResId.GetId(mContext,
                "brasaria_ui_baseview_webview", "layout"));

        mClosebtn = (ImageView) findViewById(Brasaria_GetResId.GetId(mContext,
                "brasaria_ui_webview_closebtn", "id"));
        mcloselayout = (RelativeLayout) findViewById(Brasaria_GetResId.GetId(
                mContext, "brasaria_ui_webview_closelayout", "id"));
        // The close bar starts hidden and becomes visible only when MetaCallback sees a page that
        // is not marked sdk2.0.
        mcloselayout.setVisibility(View.GONE);
        mClosebtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                closeBtnOnClick();
            }
        });


        // The layout must contain a BridgeWebView with this id; the cast fails otherwise.
        mWebView = (BridgeWebView) findViewById(Brasaria_GetResId.GetId(
                mContext, "brasaria_ui_webview", "id"));

        // Runs after mWebView is assigned, because init_webview dereferences it throughout.
        init_webview();

    }

    /**
     * Configures the WebView, installs both clients and the Brasaria_Meta interface, and registers
     * every bridge handler. The timeout handler calls it again after clearing the cache, which
     * re-registers the handlers and re-creates the cache directory.
     */
    @SuppressWarnings("deprecation")
    @SuppressLint("SetJavaScriptEnabled")
    private void init_webview() {

        mWebView.setBackgroundColor(0x7A);
        mWebView.setVisibility(View.VISIBLE);

        // Gives the WebView focus so the page's input fields receive key input inside the dialog.
        mWebView.requestFocus(View.FOCUS_DOWN | View.FOCUS_UP);
        mWebView.resumeTimers();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            // A fixed text zoom of 100 keeps page layout independent of the system font size
            // setting.
            mWebView.getSettings().setTextZoom(100);
        }



        // Every override only calls the superclass, so alerts, confirms, prompts and progress keep
        // the default WebChromeClient behaviour.
        WebChromeClient wvcc = new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message,
                                     final JsResult result) {
                return super.onJsAlert(view, url, message, result);
            }

            @Override
            public boolean onJsConfirm(WebView view, String url,
                                       String message, final JsResult result) {
                return super.onJsConfirm(view, url, message, result);
            }

            @Override
            public boolean onJsPrompt(WebView view, String url, String message,
                                      String defaultValue, JsPromptResult result) {
                return super.onJsPrompt(view, url, message, defaultValue,
                        result);
            }
        };

        mWebView.setWebChromeClient(wvcc);

        // A new client instance per call, so a call to init_webview from the timeout handler also
        // resets isPageStart.
        mWebView.setWebViewClient(new Brasaria_BridgeWebViewClient());

        mWebView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        mWebView.getSettings().setSupportZoom(false);
        mWebView.getSettings().setBuiltInZoomControls(false);
        mWebView.getSettings().setLoadsImagesAutomatically(true);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setVerticalScrollBarEnabled(false);
        mWebView.setHorizontalScrollBarEnabled(false);
        mWebView.getSettings().setAppCacheEnabled(true);
        // Same path that clearWebviewCacheFile deletes; it is re-created here whenever
        // init_webview runs.
        String webviewCacheDir = mContext.getCacheDir().getAbsolutePath()
                + "/webviewCache";

        File webviewCacheFile = new File(webviewCacheDir);
        if (!webviewCacheFile.exists()) {
            webviewCacheFile.mkdirs();
        }

        mWebView.getSettings().setAppCachePath(webviewCacheDir);
        mWebView.getSettings().setDatabasePath(webviewCacheDir);
        // 1024 * 1024 * 5 = 5,242,880 bytes for the app cache.
        mWebView.getSettings().setAppCacheMaxSize(1024 * 1024 * 5);
        mWebView.getSettings().setDatabaseEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.getSettings().setSavePassword(false);
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            WebSettings webSettings = mWebView.getSettings();
            // On API 21 and above, pages may load http resources while the page itself is https.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }

        // JELLY_BEAN_MR2 is API 18, so software rendering is used from API 19 upward.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2) {
            mWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        // Exposes MetaCallback to page scripts as window.Brasaria_Meta, which the script injected
        // in onPageFinished calls.
        mWebView.addJavascriptInterface(new Brasaria_Base_JavaScriptInterface(), "Brasaria_Meta");


        // Each call registers one named handler. The functionData list in callJS_pageInit is built
        // separately, so a new handler needs its name added in both places.
        invokeSdkGameUpdateInfo();
        invokeSdkSetUpdatePrompt();
        invokeSdkOpenBrowser();
        invokeSdkEncryptData();
        invokeSdkDecodeData();
        invokeSdkNativeToast();
        invokeSdkCloseWebiew();
        invokeSdkQuitApp();
        invokeSdkGetCurrentUser();
        invokeSdkGetActivateInfo();
        invokeSdkCloseKeyboard();
        invokeSdkClipboardCopy();
        invokeSdkOPenKeyboard();
        invokeSdkUploadImg();
        invokeSdkClearAppcache();
        invokeSdkIdentityAuthBindNotify();
        invokeSdkReloadSessionId();
        invokeSdkDelUserByUserName();
        invokeSdkPageLoadNotify();
        invokeSdkPrintConsole();
        invokeSdkLogOut();
        invokeSdkSwitchAccount();
        invokeSdkGetStaticSource();
        invokeSdkOpenWebview();
        invokeSdkScreenShot();
        invokeEnterServiceQuestion();
    }

    /**
     * Shows the dialog and loads the URL with the SDK header map; does nothing while any instance
     * is showing.
     */
    public void show_webview(String url) {
        // The guard is set before show() and cleared only in onStop, so a second call before the
        // first dialog is dismissed is dropped.
        if (isShowing) {
            return;
        }
        isShowing = true;
        show();
        setCanceledOnTouchOutside(false);
        // Hides the floating SDK window while the dialog is up; onStop shows it again.
        BrasariaFloatManager.getInstance().gone(true);
        Logs.i("msg", "show_webview, url == " + url);
        String tmpurl = url;
        // Remote SDK pages are served from the bundled jsBridge page when it is present
        if(isExist_brasaria_jsBridge && !Brasaria_Statics.IsNull(url) && url.contains("sdk.vendor.example")) {
            tmpurl = "file:///android_asset/brasaria_jsBridge/index.html#" + url.substring(url.indexOf("index.html#") + 11);
        }
        Logs.i("msg", "show_webview, tmpurl == " + tmpurl);
        // The header map is sent with the request, so the server receives the same values that
        // pageInit later passes to the page.
        mWebView.loadUrl(tmpurl,Brasaria_Statics.getHeader());
    }


    /**
     * Runs when the dialog is dismissed. It tears down the WebView, notifies the close callback,
     * restores the floating window and resets shared flags.
     */
    protected void onStop() {
        super.onStop();

        // After destroy, mWebView is set to null; the timeout handler and page callbacks check for
        // null so late events do nothing.
        mWebView.removeAllViews();
        mWebView.destroy();
        mWebView = null;
        // Notified after the WebView is gone, so the receiver can open another dialog, which the
        // isShowing reset below then allows.
        if (mClose_callback != null) {
            mClose_callback.Close_Webview();
        }
        Brasaria_OpService_Update_Image_Model.getInstance()
                .cleanUpdateImageModel();
        BrasariaFloatManager.getInstance().show(false);
        // Only this line reopens show_webview for every instance.
        isShowing = false;
        Brasaria_Account.isGoUserCenter_Menu = false;
        System.gc();
    }


    /**
     * Back is swallowed on key down and handled on key up: a bridge page is asked to go back, any
     * other page closes the dialog. Menu and Search are swallowed; Enter is swallowed only on key
     * up.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        Logs.i("info", "webviewbase dispatchKeyEvent，event.getKeyCode() == " + event.getKeyCode());
        switch (event.getAction()) {
            // Acting on ACTION_UP only means a single press triggers one pageBack, not two.
            case KeyEvent.ACTION_UP:
                if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                    if (isBrasaria_Web) {
                        pageBack();
                    } else {
                        closeBtnOnClick();
                    }
                    return true;
                }
                if (event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
                    return true;
                }

                if (event.getKeyCode() == KeyEvent.KEYCODE_SEARCH) {
                    return true;
                }


                // Enter key down still reaches super, so the WebView receives the press, while the
                // matching key up is consumed here.
                if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    return true;
                }
                break;
            // Down and repeated events for Back, Menu and Search are consumed so the Dialog's own
            // Back handling never cancels the dialog.
            case KeyEvent.ACTION_DOWN:
            case KeyEvent.ACTION_MULTIPLE:
                if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                    return true;
                }
                if (event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
                    return true;
                }

                if (event.getKeyCode() == KeyEvent.KEYCODE_SEARCH) {
                    return true;
                }

                break;
            default:
                if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                    return true;
                }
                break;
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * The page closes the dialog through closeDialog; no reply is sent to the callback.
     */
    protected void invokeSdkCloseWebiew() {
        mWebView.registerHandler("invokeSdkCloseWebiew", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction callback) {
                closeDialog();
            }
        });
    }


    /**
     * Clears Brasaria_Statics.IsExecute before dismiss; dismiss then triggers onStop, which does
     * the rest of the teardown.
     */
    protected void closeDialog() {
        Brasaria_Statics.IsExecute = false;
        dismiss();
    }


    /**
     * Decodes the page's data, encrypts it natively with Brasaria_Statics.SecretKey and replies
     * with the encoded cipher text.
     */
    protected void invokeSdkEncryptData() {
        mWebView.registerHandler("invokeSdkEncryptData", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction callback) {
                data = Brasaria_Statics.WebViewDataDeCode(data);
                String WebViewDeDATA = "";
                if (!Brasaria_Statics.IsNull(data)) {
                    WebViewDeDATA = brasaria_android_SdkJni
                            .EncryptToDESFromKey(data,
                                    Brasaria_Statics.SecretKey);
                    WebViewDeDATA = Brasaria_Statics
                            .WebViewDataEnCode(WebViewDeDATA);
                    callback.onCallBack(WebViewDeDATA);
                } else {
                    // Empty input gets a raw empty reply, which is not passed through
                    // WebViewDataEnCode, unlike every other reply here.
                    callback.onCallBack("");
                }
            }
        });
    }

    /**
     * Mirror of invokeSdkEncryptData: decodes the transport wrapper, decrypts natively and
     * re-encodes the result.
     */
    protected void invokeSdkDecodeData() {
        mWebView.registerHandler("invokeSdkDecodeData", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction callback) {
                data = Brasaria_Statics.WebViewDataDeCode(data);
                // Empty input skips the native call and an empty string is encoded and returned.
                data = Brasaria_Statics.IsNull(data) ? ""
                        : brasaria_android_SdkJni.DecryptByDESFromKey(data);
                data = Brasaria_Statics.WebViewDataEnCode(data);
                callback.onCallBack(data);
            }
        });
    }

    /**
     * Shows the decoded text as a short toast and always replies "true".
     */
    protected void invokeSdkNativeToast() {
        mWebView.registerHandler("invokeSdkNativeToast", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction callback) {
                data = Brasaria_Statics.WebViewDataDeCode(data);
                Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity, data,
                        Toast.LENGTH_SHORT);
                callback.onCallBack(Brasaria_Statics.WebViewDataEnCode("true"));

            }
        });
    }

    /**
     * Opens the decoded URL with ACTION_VIEW so another app such as the system browser handles it.
     * The "true" reply is sent only if startActivity returns without throwing.
     */
    protected void invokeSdkOpenBrowser() {
        mWebView.registerHandler("invokeSdkOpenBrowser", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction callback) {
                data = Brasaria_Statics.WebViewDataDeCode(data);
                Logs.i("info", "invokeSdkOpenBrowser url = " + data);
                Uri uri = Uri.parse(data);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                mContext.startActivity(intent);
                callback.onCallBack(Brasaria_Statics.WebViewDataEnCode("true"));
            }
        });
    }

    /**
     * Exits the game through Brasaria_Statics.exitGame; the page gets no reply.
     */
    protected void invokeSdkQuitApp() {
        mWebView.registerHandler("invokeSdkQuitApp", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction callback) {
                Brasaria_Statics.exitGame();
            }
        });
    }

    /**
     * Copies the decoded text to the system clipboard with the label "text". Replies "true", or
     * "false" when the text is empty.
     */
    protected void invokeSdkClipboardCopy() {
        mWebView.registerHandler("invokeSdkClipboardCopy", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction callback) {
                data = Brasaria_Statics.WebViewDataDeCode(data);
                if (!Brasaria_Statics.IsNull(data)) {
                    ClipboardManager cmb = (ClipboardManager) Brasaria_Entry_Model.mActivity
                            .getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clip = ClipData.newPlainText("text", data);
                    cmb.setPrimaryClip(clip);
                    callback.onCallBack(Brasaria_Statics.WebViewDataEnCode("true"));
                } else {
                    callback.onCallBack(Brasaria_Statics.WebViewDataEnCode("false"));
                }
            }
        });
    }

    /**
     * Merges the current update info and the app name into the JSON object sent by the page and
     * returns it encoded.
     */
    @Deprecated
    protected void invokeSdkGameUpdateInfo() {

        mWebView.registerHandler("invokeSdkGameUpdateInfo", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction callback) {
                data = Brasaria_Statics.WebViewDataDeCode(data);
                // Starts as an empty object so that an invalid JSON input, which throws before
                // reassignment, still produces the reply "{}".
                JSONObject json_UpdateInfo = new JSONObject();
                try {
                    // An empty input is treated as "{}", so the reply then holds only the update
                    // fields and the name.
                    json_UpdateInfo = new JSONObject(Brasaria_Statics.IsNull(data) ? "{}" : data);
                    json_UpdateInfo.put("updateType",
                            Brasaria_Entry_Model.getInstance()
                                    .mUpdateInfo.getUpdateType());
                    json_UpdateInfo.put("version", Brasaria_Entry_Model
                            .getInstance().mUpdateInfo
                            .getNewVersionName());
                    json_UpdateInfo.put("description", Brasaria_Entry_Model
                            .getInstance().mUpdateInfo.getHtmlData());
                    json_UpdateInfo
                            .put("fileSize", Brasaria_Entry_Model.getInstance()
                                    .mUpdateInfo.getFileSize());
                    json_UpdateInfo.put("updateUrl", Brasaria_Entry_Model
                            .getInstance().mUpdateInfo.getUpdateUrl());
                    json_UpdateInfo.put("name",
                            Brasaria_Statics
                                    .getAppName(Brasaria_Entry_Model.mActivity));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                String updateInfo = json_UpdateInfo.toString();
                updateInfo = Brasaria_Statics.WebViewDataEnCode(updateInfo);
                callback.onCallBack(updateInfo);
            }
        });
    }


    /**
     * Stores a version to skip when the page asks not to prompt again for it. Always replies
     * "true", even when the JSON cannot be parsed.
     */
    protected void invokeSdkSetUpdatePrompt() {
        mWebView.registerHandler("invokeSdkSetUpdatePrompt", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction callback) {
                data = Brasaria_Statics.WebViewDataDeCode(data);
                Logs.i("info", " Brasaria_Webview_Base invokeSdkSetUpdatePrompt data = " + data);
                try {
                    JSONObject json = new JSONObject(data);

                    String new_version = json.getString("version");
                    boolean prompt = json.getBoolean("prompt");
                    Logs.i("info", " Brasaria_Webview_Base invokeSdkSetUpdatePrompt prompt = " + prompt);
                    // Only prompt == false writes the preference; true leaves any version stored
                    // earlier in place.
                    if (!prompt) {
                        SharedPreferences defaultSharedPreferences = PreferenceManager
                                .getDefaultSharedPreferences(Brasaria_Entry_Model.mActivity);
                        // commit writes synchronously, so the value is on disk before the reply is
                        // sent.
                        defaultSharedPreferences.edit()
                                .putString("brasaria_not_toast_version", new_version)
                                .commit();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // A missing "version" or "prompt" key throws before the write, and the same "true"
                // reply is still sent.
                callback.onCallBack(Brasaria_Statics.WebViewDataEnCode("true"));
            }
        });
    }

    /**
     * Sets up image upload. The reply does not come from here: the callback is handed to
     * Brasaria_OpService_Update_Image_Model together with the upload URL and size.
     */
    protected void invokeSdkUploadImg() {
        // The flag is reset every time init_webview registers handlers, so the upload activity can
        // be started again after a re-init.
        Brasaria_OpService_Update_Image_Model.getInstance().setOpServiceActFlag(
                false);
        mWebView.registerHandler("invokeSdkUploadImg", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction callback) {
                data = Brasaria_Statics.WebViewDataDeCode(data);
                try {
                    JSONObject json = new JSONObject(data);
                    String uploadUrl = json.getString("uploadurl");
                    String fileSize = json.getString("filesize");
                    // The model now owns the bridge callback; if "uploadurl" or "filesize" is
                    // missing, parsing throws first and the activity is not started.
                    Brasaria_OpService_Update_Image_Model.getInstance()
                            .setUpdateImageInfo(uploadUrl, fileSize, callback);
                    // The flag is read and set on the UI thread, so two quick requests still start
                    // Brasaria_OpService_Activity only once.
                    Brasaria_Entry_Model.mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            boolean checkFlag = Brasaria_OpService_Update_Image_Model
                                    .getInstance().getOpServiceActFlag();
                            Logs.i("info",
                                    "invokeSdkUploadImg checkFlag=, opServiceFlag=" + checkFlag);
                            // The upload activity is started only once
                            if (checkFlag) {
                                return;
                            }
                            Logs.i("info", "invokeSdkUploadImg startActivity");
                            Brasaria_OpService_Update_Image_Model.getInstance()
                                    .setOpServiceActFlag(true);
                            Intent intent = new Intent(
                                    Brasaria_Entry_Model.mActivity,
                                    Brasaria_OpService_Activity.class);
                            Brasaria_Entry_Model.mActivity.startActivity(intent);
                        }
                    });
                } catch (Exception e) {
                    Logs.e("info", "opservice updateImage e =" + e);
                }
            }
        });
    }

    /**
     * Clears the WebView's caches, history, cookies and cache files, then replies "true".
     */
    protected void invokeSdkClearAppcache() {
        mWebView.registerHandler("invokeSdkClearAppcache", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction callback) {
                clearWebViewCache();
                callback.onCallBack(Brasaria_Statics.WebViewDataEnCode("true"));
            }
        });
    }

    /**
     * Replies with the activation code and token id from the init data; a JSON error leaves an
     * empty or partial object, which is still sent.
     */
    protected void invokeSdkGetActivateInfo() {
        mWebView.registerHandler("invokeSdkGetActivateInfo",
                new BridgeHandler() {
                    @Override
                    public void handler(String data, CallBackFunction callback) {
                        JSONObject json = new JSONObject();
                        try {
                            json.put("activateCode",Brasaria_Entry_Model.getInstance().netInitData.getActivateCode());
                            json.put("activateTokenId", Brasaria_Entry_Model.getInstance().netInitData.getActivateTokenId());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        callback.onCallBack(Brasaria_Statics.WebViewDataEnCode(json.toString()));
                    }
                });
    }

    // Fired when the page has not confirmed loading in time: logs it, resets the webview and offers a reload
    protected Handler mHandler = new Handler() {
        // Message 1 comes only from the pageInit timeout runnable. It reports the stall, clears
        // the cache, re-initializes the WebView and shows a tip whose confirm button reloads the
        // page.
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                Logs.i("info", "pageInit mHandler mHandler 清楚缓存并提示错误页面");
                HashMap<String, Object> loghashMap = new HashMap<String, Object>();
                // The WebView may already be destroyed by onStop, so an empty page URL is logged
                // in that case.
                loghashMap.put("pageUrl", mWebView != null ? mWebView.getUrl() : "");
                loghashMap.put("waitTime", "20");
                loghashMap.put("errorType", "0");
                loghashMap.put("errorInfo", "");
                Brasaria_Entry.getInstance(
                        Brasaria_Entry_Model.mActivity)
                        .Brasaria_SendGameInfoLog("11003", "sdk-crash-page", loghashMap);
                if (mWebView != null) {
                    // The cache is cleared before init_webview, and init_webview then re-creates
                    // the webviewCache directory.
                    clearWebViewCache();
                    // Re-installs both clients and every bridge handler on the same WebView before
                    // the reload is offered.
                    init_webview();
                    new Brasaria_Tip(Brasaria_Entry_Model.mActivity, true, Brasaria_GetResId.GetString("brasaria_dialog_confirm"), "", Brasaria_GetResId.GetString("brasaria_basewebview_loadurl_error_msg"), new Brasaria_Tip.OnTipClickListener() {
                        @Override
                        public void onClickConfirm() {
                            if (mWebView != null) {
                                // Reloads whatever URL the WebView currently shows, with the same
                                // headers as show_webview.
                                mWebView.loadUrl(mWebView.getUrl(),Brasaria_Statics.getHeader());
                            }
                        }

                        @Override
                        public void onClickCancel() {

                        }
                    }).show();
                }
            }
        }
    };
    /**
     * Holds only the most recent timeout runnable; invokeSdkPageLoadNotify and MetaCallback can
     * cancel only that one.
     */
    protected Runnable runnable = null;

    /**
     * Builds the pageInit payload from the header map, the init data, game info and phone info,
     * sends it encoded to the page, and starts the 20 second load timeout.
     */
    protected void callJS_pageInit() {

        Logs.i("info",
                "  Brasaria_Webview_Base  callJS_pageInit " );
        ConnectivityManager connectivityManager = (ConnectivityManager) Brasaria_Entry_Model.mActivity
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Null when there is no active network; getType below then throws, the exception is
        // caught, and workNetType stays 0.
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        HashMap<String, String> mHeader = Brasaria_Statics.getHeader();
        JSONObject initData = new JSONObject();

        // The active network's type ends up under "networkSubType"; the "workNetType" key carries
        // the device type.
        int workNetType = 0;
        try {
            workNetType = info.getType();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            JSONObject sdkData, brasariaUserInfo, gameInfo, userDeviceInfo;
            JSONArray functionDataJson;
            // Read first inside the try block: if the package lookup fails, no key is added and
            // the page receives "{}".
            String gameName = Brasaria_Entry_Model.mActivity.getPackageManager()
                    .getPackageInfo(Brasaria_Entry_Model.mActivity.getPackageName(), 0).applicationInfo
                    .loadLabel(Brasaria_Entry_Model.mActivity.getPackageManager())
                    .toString();

            // Values read from mHeader may be null; org.json put with a null value removes the key
            // instead of storing null, so such keys are simply missing.
            sdkData = new JSONObject();
            sdkData.put("devicePlatformId", "0");
            sdkData.put("opid", mHeader.get("opid"));
            sdkData.put("advertising", "0");
            sdkData.put("oService",mHeader.get("oService"));
            sdkData.put("deviceGroupId",mHeader.get("deviceGroupId"));
            sdkData.put("localeId", mHeader.get("localeId"));
            sdkData.put("oChannel",mHeader.get("oChannel"));
            sdkData.put("version", mHeader.get("version"));
            sdkData.put("gameType", mHeader.get("gameType"));
            sdkData.put("ucenterEntryUrl",
                    Brasaria_Statics.getNotNull(Brasaria_Entry_Model.getInstance()
                            .netInitData.getUser_url()));
            sdkData.put("ucenterCoreUrl",
                    Brasaria_Statics.getNotNull(Brasaria_Entry_Model.getInstance()
                            .netInitData.getUserCore_url()));
            sdkData.put("bcenterUrl",
                    Brasaria_Statics.getNotNull(Brasaria_Entry_Model.getInstance()
                            .netInitData.getBilling_Url()));
            sdkData.put("statisUrl",
                    Brasaria_Statics.getNotNull(Brasaria_Entry_Model.getInstance()
                            .netInitData.getStatistics_url()));
            sdkData.put("sdkLogSwitch",
                    Brasaria_Statics.getNotNull(Brasaria_Entry_Model.getInstance()
                            .netInitData.getLogSwitch()));
            sdkData.put("protocolSwitch", Brasaria_Entry_Model.getInstance()
                    .netInitData.getProtocolSwitch());
            sdkData.put("gscFrontUrl",
                    Brasaria_Statics.getNotNull(Brasaria_Entry_Model.getInstance()
                            .netInitData.getGscFrontUrl()));
            sdkData.put("actionId", "01");
            // Locale.toString, for example "en_US", gives the page the device language.
            sdkData.put("nativeLanguage", Brasaria_Entry_Model.mActivity.getResources().getConfiguration().locale.toString());
            sdkData.put("screenOrientation", Brasaria_Statics.IsLANDSCAPE() ? "landscape" : "portrait");
            sdkData.put("pushServerUrl", Brasaria_Entry_Model.getInstance().netInitData.getPushServer_Url());
            sdkData.put("identityAuthUrl", Brasaria_Entry_Model.getInstance().netInitData.getIdentityAuthUrl());
            sdkData.put("identityAuth", Brasaria_Entry_Model.getInstance().netInitData.getIdentityAuth());
            sdkData.put("debug", Logs.isShowLog);
            sdkData.put("forceBindUIShowSwitch", Brasaria_Entry_Model.getInstance().netInitData.getPayUpgrade_switch());
            sdkData.put("sandBoxSwitch", Brasaria_Entry_Model.getInstance().netInitData.getSandBoxSwitch());
            sdkData.put("forceTouristBindSwitch", Brasaria_Entry_Model.getInstance().netInitData.getForceTouristBindSwitch());
            // Sent as a string, while the other switches are put as returned by netInitData.
            sdkData.put("forceIdentityAuthBindSwitch", String.valueOf(Brasaria_Entry_Model.getInstance().netInitData.getPayIdentityAuth()));


            initData.put("sdkData", sdkData);

            brasariaUserInfo = new JSONObject();
            // These user fields come from the same header map that is sent with page requests.
            brasariaUserInfo.put("sessionId", mHeader.get("sessionId"));
            brasariaUserInfo.put("oUser", mHeader.get("oUser"));
            brasariaUserInfo.put("userName", mHeader.get("userName"));
            brasariaUserInfo.put("palmId", mHeader.get("palmId"));
            brasariaUserInfo.put("userPhone", "0");
            brasariaUserInfo.put("userEmail", mHeader.get("userEmail"));
            initData.put("userData", brasariaUserInfo);

            gameInfo = new JSONObject();
            gameInfo.put("gameName", gameName);
            gameInfo.put("oServer", mHeader.get("oServer"));
            gameInfo.put("oRole", mHeader.get("oRole"));
            gameInfo.put(
                    "oRoleName",
                    Brasaria_Statics.getHeaderValue(Brasaria_Entry_Model.getInstance()
                            .mGameInfo.getRoleName()));
            // Tells the page with "1" or "0" whether the Qiyu customer service SDK is present.
            if (Brasaria_Base_Qiyu.ishasQiYu_SDK) {
                gameInfo.put("useQiyu", "1");
            } else {
                gameInfo.put("useQiyu", "0");
            }
            initData.put("gameData", gameInfo);

            userDeviceInfo = new JSONObject();
            userDeviceInfo.put("device", "0");
            userDeviceInfo.put("deviceIM", "0");
            // getHeaderValue is applied to each phone info value before it is placed in the device
            // data.
            userDeviceInfo
                    .put("workNetType", Brasaria_Statics.getHeaderValue(DK_GetPhoneInfo.getInstance(
                            Brasaria_Entry_Model.mActivity).getDeviceType()));
            userDeviceInfo.put("networkSubType", workNetType);
            // Eight pipe-separated fields: a leading 0, then model, OS, screen size, udid and SIM
            // type, then two more fields from getHeaderValue.
            userDeviceInfo
                    .put("oUa",
                            "0|"
                                    + Brasaria_Statics
                                    .getHeaderValue(Brasaria_Statics.mMapPhoneInfo
                                            .get("p_info_model"))
                                    + "|"
                                    + Brasaria_Statics
                                    .getHeaderValue(Brasaria_Statics.mMapPhoneInfo
                                            .get("p_info_os"))
                                    + "|"
                                    + Brasaria_Statics
                                    .getHeaderValue(Brasaria_Statics.mMapPhoneInfo
                                            .get("p_info_screensize"))
                                    + "|"
                                    + Brasaria_Statics
                                    .getHeaderValue(Brasaria_Statics.mMapPhoneInfo
                                            .get("p_info_udid"))
                                    + "|"
                                    + Brasaria_Statics
                                    .getHeaderValue(Brasaria_Statics.mMapPhoneInfo
                                            .get("p_info_simtype")) + "|"
                                    + Brasaria_Statics.getHeaderValue("") + "|"
                                    + Brasaria_Statics.getHeaderValue(""));
            userDeviceInfo.put("mac", "0");
            userDeviceInfo.put("idfa", "0");
            userDeviceInfo.put("device_IDFV", "0");
            userDeviceInfo.put("deviceUniqueId",
                    mHeader.get("deviceUniqueID"));
            userDeviceInfo
                    .put("ISEmulator",
                            Brasaria_Statics.getHeaderValue(Brasaria_Statics.mMapPhoneInfo
                                    .get("p_info_ISEmulator")));
            userDeviceInfo.put("oaid",
                    Brasaria_Statics.getHeaderValue(Brasaria_Statics.mMapPhoneInfo
                            .get("p_info_OAID")));
            userDeviceInfo.put("newMac", "0");
            // The device object is serialized and passed through Brasaria_Statics.getNewReq before
            // it is added, not embedded as a JSON object.
            initData.put("deviceData", Brasaria_Statics.getNewReq(userDeviceInfo.toString()));
            initData.put("ojmi", "1");
            // Passes the server's init response on to the page as the "initData" field.
            initData.put("initData", Brasaria_Entry_Model.getInstance()
                    .netInitData.getInitNetRes());
            initData.put("cpuInfo", Brasaria_Statics.GetHeaderCpuInfo());
            // Tells the page which bridge names it may call. The list is kept by hand, apart from
            // the registrations in init_webview.
            functionDataJson = new JSONArray();
            functionDataJson.put("invokeSdkGameUpdateInfo");
            functionDataJson.put("invokeSdkSetUpdatePrompt");
            functionDataJson.put("invokeSdkOpenBrowser");
            functionDataJson.put("invokeSdkEncryptData");
            functionDataJson.put("invokeSdkDecodeData");
            functionDataJson.put("invokeSdkNativeToast");
            functionDataJson.put("invokeSdkCloseWebiew");
            functionDataJson.put("invokeSdkQuitApp");
            functionDataJson.put("invokeSdkGetCurrentUser");
            functionDataJson.put("invokeSdkGetActivateInfo");
            functionDataJson.put("invokeSdkCloseKeyboard");
            functionDataJson.put("invokeSdkClipboardCopy");
            functionDataJson.put("invokeSdkOPenKeyboard");
            functionDataJson.put("invokeSdkUploadImg");
            functionDataJson.put("invokeSdkClearAppcache");
            functionDataJson.put("invokeSdkIdentityAuthBindNotify");
            functionDataJson.put("invokeSdkReloadSessionId");
            functionDataJson.put("invokeSdkDelUserByUserName");
            functionDataJson.put("invokeSdkPageLoadNotify");

            functionDataJson.put("invokeSdkLogOut");
            functionDataJson.put("invokeSdkSwitchAccount");

            functionDataJson.put("invokeSdkLoginFinished");
            functionDataJson.put("invokeSdkLoginSuccess");
            functionDataJson.put("invokeSdkGetFastLoginDeviceId");
            functionDataJson.put("invokeSdkGetLoginedUsers");
            functionDataJson.put("invokeSdkDelUser");
            functionDataJson.put("invokeSdkUserModifyNickNameNotify");
            functionDataJson.put("invokeSdkUserModifyPasswordNotify");
            functionDataJson.put("invokeSdkUserBindNotify");
            functionDataJson.put("invokeSdkUserUpgradeNotify");
            functionDataJson.put("invokeSdkUserLogin");
            functionDataJson.put("invokeSdkUserUnBindNotify");
            functionDataJson.put("invokeSdkRegisterNotify");
            functionDataJson.put("invokeSdkGetOrderInfo");
            functionDataJson.put("invokeSdkOpenNativePay");
            functionDataJson.put("invokeSdkPayResult");
            functionDataJson.put("invokeSdkGetPromptInfo");
            functionDataJson.put("invokeSdkActivateNotify");
            functionDataJson.put("invokeSdkDownloadGame");
            functionDataJson.put("invokeSdkUnreadMessageStatus");
            functionDataJson.put("invokeSdkGetStaticSource");
            functionDataJson.put("invokeSdkOpenWebview");
            functionDataJson.put("invokeSdkAgree");
            functionDataJson.put("invokeSdkScreenShot");
            functionDataJson.put("invokeEnterServiceQuestion");
            // A JSONException part-way through leaves every key added before it, and that partial
            // object is still sent below.
            initData.put("functionData", functionDataJson);

        } catch (JSONException e) {

            e.printStackTrace();
            Logs.i("info",
                    "Brasaria_Authority_Webview callJS == " + e.toString());

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            Logs.i("info",
                    "Brasaria_Authority_Webview callJS == " + e.toString());

        }

        // Sending and the timeout are skipped once the WebView has been destroyed.
        Logs.i("info", " Init = " + initData.toString());
        if (mWebView != null) {
            // The page's reply to pageInit is only logged.
            mWebView.callHandler("pageInit", Brasaria_Statics.WebViewDataEnCode(initData.toString()),
                    new CallBackFunction() {
                        @Override
                        public void onCallBack(String data) {
                            Logs.i("info", "pageInit CallBackFunction  == "
                                    + data);
                        }
                    });
            // Cancelled by invokeSdkPageLoadNotify; otherwise the error handling runs after 20 seconds
            runnable = new Runnable() {
                @Override
                public void run() {
                    Message message = new Message();
                    message.what = 1;
                    mHandler.sendMessage(message);
                }
            };
            // 20000 ms matches the waitTime "20" that the timeout handler reports.
            mHandler.postDelayed(runnable, 20000);
        }
    }

    /**
     * Asks the page to handle Back. A decoded reply of "false" means the page has nothing to go
     * back to, so the dialog closes; any other reply keeps it open.
     */
    protected boolean pageBack() {
        mWebView.callHandler("pageBack", "", new CallBackFunction() {
            @Override
            public void onCallBack(String data) {
                data = Brasaria_Statics.WebViewDataDeCode(data);
                Logs.i("info", "pageBack CallBackFunction  == " + data);
                if (data.equals("false")) {
                    closeDialog();
                }
            }
        });
        return true;
    }


    /**
     * Tells the page that Enter was pressed; the reply is only logged and the method always
     * returns true.
     */
    @SuppressWarnings("unused")
    protected boolean pressEnter() {
        mWebView.callHandler("pressEnter", "", new CallBackFunction() {
            @Override
            public void onCallBack(String data) {
                data = Brasaria_Statics.WebViewDataDeCode(data);
                Logs.i("info", "pressEnter CallBackFunction  == " + data);

            }
        });
        return true;
    }

    /**
     * Replies with the current user converted by Brasaria_Account_Webview.JSpraseToBaseInfo and
     * encoded.
     */
    protected void invokeSdkGetCurrentUser() {

        mWebView.registerHandler("invokeSdkGetCurrentUser", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction callback) {

                String userinfo = Brasaria_Account_Webview.JSpraseToBaseInfo(
                        Brasaria_Entry_Model.getInstance().userInfo).toString();
                Logs.i("info", "invokeSdkGetCurrentUser  userinfo = "
                        + userinfo);
                callback.onCallBack(Brasaria_Statics.WebViewDataEnCode(userinfo));

            }
        });
    }

    /**
     * Hides the soft keyboard for the WebView's window when an input method is active, then
     * replies "true".
     */
    protected void invokeSdkCloseKeyboard() {
        mWebView.registerHandler("invokeSdkCloseKeyboard", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction callback) {
                InputMethodManager imm = (InputMethodManager) mWebView
                        .getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm.isActive()) {
                    imm.hideSoftInputFromWindow(
                            mWebView.getApplicationWindowToken(), 0);
                }
                callback.onCallBack(Brasaria_Statics.WebViewDataEnCode("true"));
            }
        });
    }

    /**
     * Forces the soft keyboard on for the WebView only when no input method is active, then
     * replies "true".
     */
    protected void invokeSdkOPenKeyboard() {
        mWebView.registerHandler("invokeSdkOPenKeyboard", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction callback) {
                InputMethodManager imm = (InputMethodManager) mWebView
                        .getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (!imm.isActive()) {
                    imm.showSoftInput(mWebView, InputMethodManager.SHOW_FORCED);
                }
                callback.onCallBack(Brasaria_Statics.WebViewDataEnCode("true"));
            }
        });
    }

    /**
     * Updates the stored identity status, ID number and real name only when the notified userId
     * matches the current user; always replies "true".
     */
    protected void invokeSdkIdentityAuthBindNotify() {
        mWebView.registerHandler("invokeSdkIdentityAuthBindNotify",
                new BridgeHandler() {
                    @Override
                    public void handler(String data, CallBackFunction callback) {
                        data = Brasaria_Statics.WebViewDataDeCode(data);
                        try {
                            JSONObject json = new JSONObject(data);
                            // The three setters run in order, so a missing later key throws after
                            // the earlier fields are already updated.
                            if (json
                                    .getString("userId")
                                    .equals(Brasaria_Entry_Model.getInstance()
                                            .userInfo.getUserID())) {
                                Brasaria_Entry_Model
                                        .getInstance()
                                        .userInfo
                                        .setUserIdentity(
                                                json.getString("identityAuthStatus"));
                                Brasaria_Entry_Model
                                        .getInstance()
                                        .userInfo
                                        .setUserIdentity_IdNum(
                                                json.getString("identityAuthIdNum"));
                                Brasaria_Entry_Model
                                        .getInstance()
                                        .userInfo
                                        .setUserIdentity_RealName(
                                                json.getString("identityAuthRealName"));

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        callback.onCallBack(Brasaria_Statics
                                .WebViewDataEnCode("true"));
                    }
                });

    }


    /**
     * Re-runs the network init and replies with the fresh session id once it succeeds.
     */
    protected void invokeSdkReloadSessionId() {
        mWebView.registerHandler("invokeSdkReloadSessionId", new BridgeHandler() {
            @Override
            public void handler(String data, final CallBackFunction callback) {
                // The callback is final so the init callback can reply after the handler has
                // returned.
                final Brasaria_Init_Net mBrasaria_InitNet = new Brasaria_Init_Net(
                        new Brasaria_Init_Net.Init_Net_callback() {

                            @Override
                            public void InitSuccess(int state) {
                                Logs.i("info",
                                        " Brasaria_Webview_Base  >>  mBrasaria_Init_NetmBrasaria_Init_Net  ");
                                try {
                                    JSONObject json = new JSONObject();
                                    json.put("sessionId", Brasaria_Entry_Model
                                            .getInstance().netInitData
                                            .getSessionId());
                                    callback.onCallBack(Brasaria_Statics
                                            .WebViewDataEnCode(json.toString()));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            // On failure no reply is sent, so the page's callback never fires.
                            @Override
                            public void InitFail(int state) {

                            }
                        });
                // Starts the request with INIT_NET_INIT; the reply arrives later through
                // InitSuccess.
                mBrasaria_InitNet.start(Brasaria_Init_Net.INIT_NET_INIT);
            }
        });
    }

    /**
     * Ignores the data and always replies "true".
     */
    protected void invokeSdkDelUserByUserName() {
        mWebView.registerHandler("invokeSdkDelUserByUserName",
                new BridgeHandler() {

                    @Override
                    public void handler(String data, CallBackFunction callback) {
                        Logs.i("info", "invokeSdkDelUserByUserName ");
                        callback.onCallBack(Brasaria_Statics
                                .WebViewDataEnCode("true"));
                    }
                });
    }

    /**
     * The page's signal that loading succeeded; cancelling the pending runnable stops the 20
     * second error path.
     */
    protected void invokeSdkPageLoadNotify() {
        mWebView.registerHandler("invokeSdkPageLoadNotify",
                new BridgeHandler() {

                    @Override
                    public void handler(String data, CallBackFunction callback) {
                        Logs.i("info", "pageInit invokeSdkPageLoadNotify");
                        try {
                            if (mHandler != null) {
                                // removeCallbacks with a null runnable, before any pageInit,
                                // removes nothing.
                                mHandler.removeCallbacks(runnable);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        callback.onCallBack(Brasaria_Statics
                                .WebViewDataEnCode("true"));
                    }
                });
    }

    /**
     * Replies first so the page gets its answer, then shows the loading indicator and logs out
     * 4000 ms later.
     */
    protected void invokeSdkLogOut() {
        mWebView.registerHandler("invokeSdkLogOut", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction callback) {

                callback.onCallBack(Brasaria_Statics.WebViewDataEnCode("true"));
                Brasaria_Loading.show_Loading(Brasaria_Entry_Model.mActivity,
                        Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity,
                                "brasaria_tip_loading"),false
                );
                // The Handler is bound to the calling thread's looper, so the delayed logout runs
                // on that thread.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Brasaria_Loading.stop_Loading();
                        Brasaria_Entry_Account.Brasaria_Logout();
                    }
                },4000);

            }
        });

    }

    /**
     * Same pattern as invokeSdkLogOut: reply, loading indicator, then after 4000 ms it stops and
     * switches account.
     */
    protected void invokeSdkSwitchAccount() {

        mWebView.registerHandler("invokeSdkSwitchAccount", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction callback) {

                callback.onCallBack(Brasaria_Statics.WebViewDataEnCode("true"));

                Brasaria_Loading.show_Loading(Brasaria_Entry_Model.mActivity,
                        Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity,
                                "brasaria_tip_loading"),false
                );
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Brasaria_Loading.stop_Loading();
                        Brasaria_Entry_Account.Brasaria_SwitchAccount();
                    }
                },4000);
            }
        });

    }

    /**
     * Ignores the data and always replies "true".
     */
    protected void invokeSdkPrintConsole() {
        mWebView.registerHandler("invokeSdkPrintConsole", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction callback) {
                callback.onCallBack(Brasaria_Statics.WebViewDataEnCode("true"));
            }
        });
    }

    /**
     * Returns a file from assets/brasaria_web_file. Type "content" returns the text as read; any
     * other type returns the file's bytes as Base64.
     */
    protected void invokeSdkGetStaticSource() {
        mWebView.registerHandler("invokeSdkGetStaticSource", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction callback) {
                Logs.i("info", " invokeSdkGetStaticSource data = " + data);
                String fileContent = "";
                data = Brasaria_Statics.WebViewDataDeCode(data);
                try {
                    JSONObject mJson = new JSONObject(data);
                    String name = mJson.getString("name");
                    String type = mJson.getString("type");

                    // The reply is passed through this class's WebViewDataEnCode, so a Base64 file
                    // is encoded twice. For example, the bytes "ok" become "b2s=" and then
                    // "YjJzPQ==".
                    if (type.equals("content")) {
                        fileContent = Brasaria_Statics
                                .getFile_Assets("brasaria_web_file/" + name);
                    } else {
                        fileContent = getFile_Assets_Base64("brasaria_web_file/"
                                + name);
                    }
                    callback.onCallBack(WebViewDataEnCode(fileContent));
                } catch (JSONException e) {
                    // Invalid JSON or a missing name or type key sends no reply at all.
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Opens another web view through Brasaria_WebView_Entry, optionally closing this one first.
     * Replies "true", or "false" if anything throws.
     */
    protected void invokeSdkOpenWebview() {
        mWebView.registerHandler("invokeSdkOpenWebview", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction callback) {
                data = Brasaria_Statics.WebViewDataDeCode(data);
                Logs.i("info", " Brasaria_Webview_Base invokeSdkOpenWebview data = " + data);
                try {
                    JSONObject mJson = new JSONObject(data);
                    // The url is URL-decoded before use; the single-argument decode uses the
                    // platform default charset.
                    String webUrl = URLDecoder.decode(mJson.getString("url"));
                    String closeCurrentWebview = mJson.getString("closeCurrentWebview");
                    String navbarView = mJson.getString("navbarView");
                    // Only the exact string "1" closes this dialog before the new view opens.
                    if (closeCurrentWebview.equals("1")) {
                        closeDialog();
                    }
                    // Any navbarView value other than "0" turns the tab bar on.
                    boolean tabflag = !navbarView.equals("0");

                    Logs.i("info", " Brasaria_Webview_Base invokeSdkOpenWebview webUrl = " + webUrl + ", tabflag=" + tabflag);
                    Brasaria_WebView_Entry.getInstance().OpenSpecificWebView(webUrl, tabflag);
                    callback.onCallBack(Brasaria_Statics
                            .WebViewDataEnCode("true"));
                } catch (Exception e) {
                    // A missing url, closeCurrentWebview or navbarView key ends here, and the page
                    // receives "false".
                    Logs.e("info", "Brasaria_Webview_Base Brasaria_Webview_Base e="
                            + e);
                    callback.onCallBack(Brasaria_Statics.WebViewDataEnCode("false"));
                }
            }
        });
    }

    /**
     * Saves a capture of the WebView as accountinfo_<current millis>.png and replies "true" or
     * "false" depending on the result of Brasaria_Statics.screenShot.
     */
    protected void invokeSdkScreenShot() {
        mWebView.registerHandler("invokeSdkScreenShot", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction callback) {
                String shotname = "accountinfo_" + System.currentTimeMillis() + ".png";

                if (Brasaria_Statics.screenShot(mWebView, shotname)) {
                    callback.onCallBack(Brasaria_Statics.WebViewDataEnCode("true"));
                } else {
                    callback.onCallBack(Brasaria_Statics.WebViewDataEnCode("false"));
                }
            }
        });
    }

    /**
     * Opens the Qiyu service activity with a fixed title and empty extra arguments, then replies
     * "true".
     */
    protected void invokeEnterServiceQuestion() {
        mWebView.registerHandler("invokeEnterServiceQuestion", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction callback) {
                Brasaria_Base_Qiyu.openServiceActivityForQiYu(Brasaria_Entry_Model.mActivity, "问题反馈", "", "");
                callback.onCallBack(Brasaria_Statics.WebViewDataEnCode("true"));
            }
        });
    }

    /**
     * Base64 of the string's bytes in the platform default charset; null or empty input gives "".
     * For example, "ok" encodes to "b2s=".
     */
    public String WebViewDataEnCode(String data) {
        byte[] bytes = null;
        String encoded = "";

        if (!Brasaria_Statics.IsNull(data)) {
            bytes = data.getBytes();
            bytes = Base64.encodeBase64(bytes);
            encoded = new String(bytes);
        }

        return encoded;
    }

    /**
     * Close button action. It only closes the dialog, which lets subclasses override it separately
     * from closeDialog.
     */
    protected void closeBtnOnClick() {
        closeDialog();
    }

    /**
     * Receives the oppage-usetype meta value from the script run in onPageFinished.
     */
    class Brasaria_Base_JavaScriptInterface {
        @JavascriptInterface
        public void MetaCallback(final String jsResult) {
            // Called from page script on a WebView background thread, so the view changes are
            // posted to the UI thread below.
            Logs.i("info", "BridgeWebViewClient Brasaria_Base_JavaScriptInterface, MetaCallback == " + jsResult);
            // Results from a page that failed to load are ignored, so the close bar and Back mode
            // stay as they were.
            if(isError) return;
            Brasaria_Entry_Model.mActivity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    // "sdk2.0" marks a bridge page: the close bar is hidden and Back is handed to
                    // the page through pageBack.
                    if ("sdk2.0".equals(jsResult)) {
                        mcloselayout.setVisibility(View.GONE);
                        isBrasaria_Web = true;
                    } else {
                        // Any other page is not expected to send invokeSdkPageLoadNotify, so the
                        // timeout is cancelled here, the close bar is shown and Back closes the
                        // dialog.
                        if(mHandler != null) {
                            mHandler.removeCallbacks(runnable);
                        }
                        mcloselayout.setVisibility(View.VISIBLE);
                        isBrasaria_Web = false;
                    }
                }
            });
        }
    }

    /**
     * Clears the WebView's own state and then deletes cookies, databases and cache directories on
     * disk; mWebView must not be null.
     */
    private void clearWebViewCache() {
        mWebView.clearCache(true);
        mWebView.clearHistory();
        mWebView.clearFormData();
        mWebView.clearDisappearingChildren();
        mWebView.clearFocus();
        mWebView.clearMatches();
        mWebView.clearSslPreferences();
        // Deletes files for the whole app, not only this dialog.
        clearWebviewCacheFile();
    }

    /**
     * Removes WebView data on disk: the known cache directories, all cookies, the two WebView
     * database names, this class's webviewCache directory and the app_webview directory.
     */
    private void clearWebviewCacheFile() {
        // Deleting a directory that does not exist only logs a message.
        deleteFile(new File(mContext.getCacheDir(), "WebView"));
        deleteFile(new File(mContext.getCacheDir(), "org.chromium.android_webview"));

        // API 21 and above use the asynchronous CookieManager calls with no completion callback;
        // older versions use CookieSyncManager around removeAllCookie.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager.getInstance().removeAllCookies(null);
            CookieManager.getInstance().removeSessionCookies(null);
        } else {
            CookieSyncManager cookieSyncMngr = CookieSyncManager
                    .createInstance(mContext);
            cookieSyncMngr.startSync();
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.removeAllCookie();
            cookieSyncMngr.stopSync();
        }

        try {
            // deleteDatabase for a name that does not exist returns false rather than throwing;
            // the try block guards other failures.
            mContext.deleteDatabase("webview.db");
            mContext.deleteDatabase("webviewCache.db");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Same directory that init_webview sets as the app cache and database path.
        deleteFile(new File(mContext.getCacheDir()
                .getAbsolutePath() + "/webviewCache"));

        // getDir creates the directory if it is missing, so it always exists before deleteFile
        // removes it.
        deleteFile(mContext.getApplicationContext().getDir("webview",
                Context.MODE_PRIVATE));

    }

    /**
     * Deletes a file, or a directory with all its contents depth first, so each directory is empty
     * when its own delete runs.
     */
    private void deleteFile(File webviewCacheDir) {
        if (webviewCacheDir.exists()) {
            if (webviewCacheDir.isFile()) {
                webviewCacheDir.delete();
            } else if (webviewCacheDir.isDirectory()) {
                File files[] = webviewCacheDir.listFiles();
                for (int i = 0; i < files.length; i++) {
                    Logs.i("info", "BridgeWebViewClient webviewCacheDir deleteFiledeleteFile i  == " + i + " path = " + files[i].getAbsolutePath());
                    deleteFile(files[i]);
                }
            }
            // Runs for both files and directories; for a file it repeats the delete already done
            // above.
            webviewCacheDir.delete();
        } else {
            Logs.i("info", "BridgeWebViewClient webviewCacheDir deleteFile exists ");
        }
    }

    /**
     * Reads an asset fully and returns its bytes as Base64 text; any failure, such as a missing
     * asset, returns "".
     */
    public String getFile_Assets_Base64(String fileName) {
        String str = "";
        try (InputStream inputStream = Brasaria_Entry_Model.mActivity.getAssets().open(
                    fileName)) {
            // The buffer is sized by available() and filled by a single read; try-with-resources
            // closes the stream on both paths.
            byte[] b = new byte[inputStream.available()];
            inputStream.read(b);
            // Base64 output is ASCII, so decoding it as UTF-8 gives the same characters.
            b = Base64.encodeBase64(b);
            str = new String(b, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return str;
    }

}
