/*
 * Shows server-supplied HTML as a popup inside a transparent WebView, loaded with the API client's
 * base URL so relative references resolve against it. Page callbacks arrive through an inner
 * delegate. Clicked links go to LinkRouter instead of loading in the popup, and a finished page
 * hides the loading view. An http load error or a close request dismisses the fragment. The page's
 * noMoreDisplay call sets the flag and popup id that dismiss later reads to ask the server to
 * disable this popup before the fragment is removed. Other page actions only report statistics.
 */
package com.obbedex.services.external.hex;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import com.obbedex.services.activity.BaseActivityApi;
import com.obbedex.services.activity.LinkRouter;
import com.obbedex.services.activity.ResourceUtil;
import com.obbedex.services.core.BaseFragment;
import com.obbedex.services.core.FragmentBackHandler;
import com.obbedex.services.view.LoadingView;
import com.obbedex.services.view.webview.WebViewDelegate;
import com.obbedex.services.view.webview.WebViewEx;
import com.obbedex.services.view.webview.WebViewInitializer;

import org.json.JSONException;
import org.json.JSONObject;

public class PopupWebFragment extends BaseFragment implements FragmentBackHandler {

    private WebViewEx webView;
    private View rootView;
    private LoadingView loadingView;

    /**
     * Set by the page's noMoreDisplay callback and read in dismiss to decide whether to send the
     * disable request.
     */
    private boolean noMoreDisplay;
    /**
     * Starts as the "id" argument and may be replaced by the page's popup_id. onCreateView resets
     * it from the arguments.
     */
    private String popupId;


    public static Fragment newInstance(String content, String id) {
        PopupWebFragment baseFragment = new PopupWebFragment();
        Bundle bundle = new Bundle();
        bundle.putString("data", content);
        bundle.putString("id", id);
        baseFragment.setArguments(bundle);
        return baseFragment;
    }

    /**
     * With no activity API nothing happens, not even removal. The disable request is posted only
     * when the flag is set and the id is non-empty, and it is queued before the fragment is
     * dismissed.
     */
    @Override
    public void dismiss() {
        BaseActivityApi activityApi = getBaseActivityApi();
        if (activityApi != null) {
            if (noMoreDisplay && !TextUtils.isEmpty(popupId)) {
                activityApi.post(new Runnable() {
                    public void run() {
                        ApiClient.getInstance().disablePopup(popupId, new DefaultRequestCallback(getActivity()));
                    }
                });
            }
            activityApi.dismissFragment(mAc);
        }
    }

    @Override
    public boolean onBackPressed() {
        StatReporter.onPopupEvent("popup_close", popupId);
        dismiss();
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is kept across view re-creation. A reused view still attached to its old parent
        // is first taken out of any running transition and removed, because adding a view that
        // already has a parent throws.
        if (rootView == null) {
            rootView = inflater.inflate(ResourceUtil.getId("layout", "mumu_sdk_activity_web"), container, false);
        } else {
            ViewGroup p = (ViewGroup) rootView.getParent();
            if (p != null) {
                p.endViewTransition(rootView);
                p.removeView(rootView);
            }
        }
        String content = getArguments().getString("data", "");

        popupId = getArguments().getString("id");


        WebViewInitializer.init(getActivity());

        loadingView = rootView.findViewById(ResourceUtil.getId("id", "mumu_sdk_activity_web_loading"));
        webView = rootView.findViewById(ResourceUtil.getId("id", "mumu_sdk_activity_web"));
        webView.setBackgroundColor(Color.TRANSPARENT);
        webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        webView.setDelegate(new PopupWebDelegate());
        // The base URL lets relative links in the HTML resolve against the API host.
        webView.loadDataWithBaseURL(ApiClient.getInstance().getBaseUrl(), content, "text/html", "UTF-8", null);
        loadingView.startLoading();

        return rootView;
    }

    private class PopupWebDelegate extends WebViewDelegate {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true stops the WebView from loading the link itself, so the popup content
            // stays in place.
            LinkRouter.open(getActivity(), url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Clearing history leaves the loaded content as the only entry.
            webView.clearHistory();
            webView.setVisibility(View.VISIBLE);
            loadingView.stopLoading();
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // Only failures on URLs starting with "http", which includes https, close the popup.
            // Other failures leave it open.
            if (!TextUtils.isEmpty(failingUrl) && failingUrl.startsWith("http")) {
                SdkLog.logWarning("receive error,close popup:" + failingUrl);
                PopupWebFragment.this.dismiss();
            }
        }

        @Override
        public void closeWindow(String... argv) {
            StatReporter.onPopupEvent("popup_close", popupId);
            SdkLog.logDebug("close windows");
            PopupWebFragment.this.dismiss();
        }

        @Override
        public void noMoreDisplay(String... args) {
            // The argument is JSON. For example, {"no_more_display":true,"popup_id":"p1"} sets the
            // flag and popupId to p1. A missing popup_id leaves popupId empty, so dismiss skips
            // the request. Malformed JSON is logged and changes nothing.
            if (args.length == 0 || TextUtils.isEmpty(args[0])) {
                return;
            }

            SdkLog.logDebug("no more display:" + args[0]);

            try {
                JSONObject data = new JSONObject(args[0]);
                noMoreDisplay = data.optBoolean("no_more_display", false);
                popupId = data.optString("popup_id");
                StatReporter.onPopupEvent("popup_no_more_display", popupId);
            } catch (JSONException e) {
                SdkLog.logException(e);
            }
        }

        @Override
        public void userCenter(String... args) {
            if (args.length > 0 && !TextUtils.isEmpty(args[0])) {
                // The three click callbacks pass their argument in different slots of
                // onPopupClick: third here, fifth for onCopy and fourth for jumpLink.
                StatReporter.onPopupClick("popup_click", popupId, args[0], null, null);
            }
        }

        @Override
        public void onCopy(String... args) {
            if (args.length > 0 && !TextUtils.isEmpty(args[0])) {
                StatReporter.onPopupClick("popup_click", popupId, null, null, args[0]);
            }
        }

        @Override
        public void jumpLink(String... args) {
            if (args.length > 0 && !TextUtils.isEmpty(args[0])) {
                StatReporter.onPopupClick("popup_click", popupId, null, args[0], null);
            }
        }
    }
}
