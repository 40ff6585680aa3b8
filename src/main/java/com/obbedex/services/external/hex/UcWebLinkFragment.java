/*
 * Shows a single URL in a WebView under a title bar whose close and back buttons call the base
 * fragment's close and back. If the main URL fails to load, the WebView is hidden and a refresh
 * panel is shown, and its button reloads the same URL. Once the page reports its title, the title
 * bar's back button steps back through WebView history before leaving the fragment. The system
 * back key leaves directly.
 */
package com.obbedex.services.external.hex;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.obbedex.services.activity.ResourceUtil;
import com.obbedex.services.core.BaseFragment;
import com.obbedex.services.core.FragmentBackHandler;
import com.obbedex.services.view.TitleBarView;
import com.obbedex.services.view.webview.WebViewDelegate;
import com.obbedex.services.view.webview.WebViewEx;

public class UcWebLinkFragment extends BaseFragment implements FragmentBackHandler {
    private WebViewEx webView;
    private View refreshLayout;
    private TitleBarView titleBar;
    private String url;

    private View rootView;

    public static UcWebLinkFragment newInstance(String url) {
        UcWebLinkFragment ucWebLinkFragment = new UcWebLinkFragment();
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        ucWebLinkFragment.setArguments(bundle);
        return ucWebLinkFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The url travels in the arguments, so a fragment the system re-creates still has it.
        url = getArguments().getString("url");
        // The inflated view is reused across view re-creation and detached from any old parent
        // first, because adding a view that has a parent throws.
        if (rootView == null) {
            rootView = inflater.inflate(ResourceUtil.getId("layout", "mumu_sdk_uc_web_link"), container, false);
        } else {
            ViewGroup p = (ViewGroup) rootView.getParent();
            if (p != null) {
                p.endViewTransition(rootView);
                p.removeView(rootView);
            }
        }

        titleBar = rootView.findViewById(ResourceUtil.getId("id", "mumu_sdk_feedback_title_bar_view"));
        titleBar.setOnCloseClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
        titleBar.setOnBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        }, null);
        webView = rootView.findViewById(ResourceUtil.getId("id", "mumu_sdk_uc_webview"));
        webView.setBackgroundColor(Color.TRANSPARENT);
        webView.setDelegate(new WebViewDelegate() {
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Only a failure of the fragment's own URL swaps in the refresh panel. Failures of
                // other requests are ignored.
                if (!TextUtils.isEmpty(failingUrl) && failingUrl.equals(url)) {
                    webView.clearHistory();
                    webView.setVisibility(View.GONE);
                    refreshLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // The parameter url shadows the field, so the field is read through the outer
                // class. History is cleared only when the main URL finishes loading.
                if (!TextUtils.isEmpty(url) && url.equals(UcWebLinkFragment.this.url)) {
                    webView.clearHistory();
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                // Replaces the initial back listener and shows the page title. Back goes to the
                // previous page while the WebView is visible and has history, and otherwise leaves
                // the fragment unless the activity is already finishing.
                titleBar.setOnBackClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (webView.getVisibility() == View.VISIBLE && webView.canGoBack()) {
                            webView.goBack();
                            return;
                        }

                        if (!mAc.isFinishing()) {
                            back();
                        }

                    }
                }, title);
            }

        });

        // Assigned before loadUrl runs below, so the error callback can show the panel.
        refreshLayout = rootView.findViewById(ResourceUtil.getId("id", "mumu_sdk_uc_webview_refresh_layout"));
        refreshLayout.findViewById(ResourceUtil.getId("id", "mumu_sdk_uc_webview_refresh")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Restores the WebView and reloads the same URL after clearing history.
                refreshLayout.setVisibility(View.GONE);
                webView.setVisibility(View.VISIBLE);
                webView.clearHistory();
                webView.loadUrl(url);
            }
        });

        webView.loadUrl(url);

        return rootView;
    }

    @Override
    public boolean onBackPressed() {
        // The system back key skips WebView history and always calls back(). Returning true marks
        // the key as handled.
        back();
        return true;
    }
}
