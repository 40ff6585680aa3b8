// Replacement for the open-source JsBridge's BridgeWebView (not served by a registry). The page
// and native talk through the JS interface "BrasariaBridge" that the view adds itself, so it works
// whatever WebViewClient is set:
//   page -> native: BrasariaBridge.send(handlerName, data, callbackId); the handler's answer comes
//                   back as window.BrasariaBridge_onResponse(callbackId, data)
//   native -> page: window.BrasariaBridge_onCall(handlerName, data, callbackId); the page answers
//                   with BrasariaBridge.response(callbackId, data)
package brasaria.android.utils.jsbridge;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class BridgeWebView extends WebView {

    private static final String TAG = "BridgeWebView";

    public final Map<String, BridgeHandler> messageHandlers = new HashMap<String, BridgeHandler>();
    public final Map<String, CallBackFunction> responseCallbacks = new HashMap<String, CallBackFunction>();
    // callbackId -> the data a native handler answered
    public final Map<String, String> answers = new HashMap<String, String>();
    public final Bridge bridge = new Bridge();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private long uniqueId = 0;

    public BridgeWebView(Context context) {
        super(context);
        addJavascriptInterface(bridge, "BrasariaBridge");
    }

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addJavascriptInterface(bridge, "BrasariaBridge");
    }

    public void registerHandler(String handlerName, BridgeHandler handler) {
        Log.i(TAG, "registerHandler " + handlerName);
        messageHandlers.put(handlerName, handler);
    }

    public void callHandler(String handlerName, String data, CallBackFunction callBack) {
        String callbackId = "native_cb_" + (++uniqueId);
        Log.i(TAG, "callHandler " + handlerName + " " + callbackId);
        if (callBack != null) {
            responseCallbacks.put(callbackId, callBack);
        }
        // A call made before the page defines window.BrasariaBridge_onCall is dropped by the &&
        // guard, and its callback stays in responseCallbacks unanswered; JsBridge's BridgeWebView
        // instead queues such startup messages and sends them once the page has finished loading.
        loadUrl("javascript:window.BrasariaBridge_onCall && window.BrasariaBridge_onCall("
                + JSONObject.quote(handlerName) + "," + JSONObject.quote(data == null ? "" : data) + ","
                + JSONObject.quote(callbackId) + ")");
    }

    public class Bridge {

        // The page calls a native handler; runs it on the UI thread
        @JavascriptInterface
        public void send(final String handlerName, final String data, final String callbackId) {
            Log.i(TAG, "send " + handlerName + " " + callbackId);
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    BridgeHandler handler = messageHandlers.get(handlerName);
                    if (handler == null) {
                        Log.i(TAG, "no handler " + handlerName);
                        return;
                    }
                    handler.handler(data, new CallBackFunction() {
                        @Override
                        public void onCallBack(String answer) {
                            answers.put(callbackId, answer);
                            loadUrl("javascript:window.BrasariaBridge_onResponse && window.BrasariaBridge_onResponse("
                                    + JSONObject.quote(callbackId) + "," + JSONObject.quote(answer == null ? "" : answer) + ")");
                        }
                    });
                }
            });
        }

        // The page answers a callHandler
        @JavascriptInterface
        public void response(final String callbackId, final String data) {
            Log.i(TAG, "response " + callbackId);
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    CallBackFunction callBack = responseCallbacks.remove(callbackId);
                    if (callBack != null) {
                        callBack.onCallBack(data == null ? "" : data);
                    }
                }
            });
        }
    }
}
