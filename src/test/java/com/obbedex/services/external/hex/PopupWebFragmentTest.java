/*
 * Drives a popup fragment hosted in SdkHostActivity by calling its web view client and its
 * JavaScript bridge directly, the way page script would. showPopup resets the static StatReporter
 * call log and the disabled popup id before every test, so calls can be indexed from zero. The
 * tests check that the popup stays hidden until the page finishes and which bridge calls are
 * reported under which popup id. They also check that closing finishes the activity and that only
 * some load errors dismiss the popup.
 */
package com.obbedex.services.external.hex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.obbedex.services.activity.SdkHostActivity;
import com.obbedex.services.view.webview.WebViewEx;
import com.velrara.tmsk.R;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class PopupWebFragmentTest {

    private SdkHostActivity act;
    private WebViewEx web;
    private WebViewEx.JsBridge js;

    @Before
    public void showPopup() {
        // StatReporter.calls is static and outlives each test, so it is cleared to let assertCall
        // count from zero.
        StatReporter.calls.clear();
        // disabledPopupId lives on the ApiClient singleton; a value left by an earlier test would
        // break the null checks below.
        ApiClient.getInstance().disabledPopupId = null;
        act = Robolectric.buildActivity(SdkHostActivity.class).setup().get();
        act.api.showFragment(PopupWebFragment.newInstance("<p>hi</p>", "p1"));
        // Runs the pending fragment transaction so the web view exists before findViewById.
        ShadowLooper.idleMainLooper();
        web = act.findViewById(R.id.mumu_sdk_activity_web);
        // The bridge is read from the shadow under WebViewEx.JS_NAME, so the tests can invoke it
        // without running any script.
        js = (WebViewEx.JsBridge) shadowOf(web).getJavascriptInterface(WebViewEx.JS_NAME);
    }

    /**
     * Each recorded call is a list of the method name followed by its arguments, and nulls must
     * match by position; for example userCenter("uc") is expected as [onPopupClick, popup_click,
     * p1, uc, null, null].
     */
    private static void assertCall(int i, Object... call) {
        assertEquals(Arrays.asList(call), StatReporter.calls.get(i));
    }

    @Test
    public void popupLoadsCountsClicksAndDisablesOnClose() throws Exception {
        ShadowWebView.LoadDataWithBaseURL load = shadowOf(web).getLastLoadDataWithBaseURL();
        assertEquals(ApiClient.getInstance().getBaseUrl(), load.baseUrl);
        assertEquals("<p>hi</p>", load.data);
        View loading = act.findViewById(R.id.mumu_sdk_activity_web_loading);
        assertEquals(View.VISIBLE, loading.getVisibility());
        // Until the page finishes, the loading view is shown and the web view is INVISIBLE rather
        // than GONE.
        assertEquals(View.INVISIBLE, web.getVisibility());

        shadowOf(web).getWebViewClient().onPageFinished(web, "about:blank");
        assertEquals(View.GONE, loading.getVisibility());
        assertEquals(View.VISIBLE, web.getVisibility());

        js.userCenter("uc");
        js.jumpLink("jl");
        js.onCopy("cp");
        // An empty argument records nothing, which is why five calls are expected rather than six.
        js.userCenter("");
        // The popup_id in this JSON replaces p1, so both the no_more_display and the close events
        // carry p2.
        js.noMoreDisplay("{\"no_more_display\":true,\"popup_id\":\"p2\"}");
        js.closeWindow(null);
        ShadowLooper.idleMainLooper();
        assertCall(0, "onPopupClick", "popup_click", "p1", "uc", null, null);
        assertCall(1, "onPopupClick", "popup_click", "p1", null, "jl", null);
        assertCall(2, "onPopupClick", "popup_click", "p1", null, null, "cp");
        assertCall(3, "onPopupEvent", "popup_no_more_display", "p2");
        assertCall(4, "onPopupEvent", "popup_close", "p2");
        assertEquals(5, StatReporter.calls.size());
        assertTrue(act.isFinishing());
        // The disabled id is set off the main thread, so this polls up to 100 times 20 ms, about
        // two seconds, instead of idling the looper.
        for (int i = 0; i < 100 && ApiClient.getInstance().disabledPopupId == null; i++) {
            Thread.sleep(20);
        }
        assertEquals("p2", ApiClient.getInstance().disabledPopupId);
    }

    @Test
    public void noMoreDisplayWithoutIdSendsNoDisableAndBackCloses() throws Exception {
        // Without a popup_id both events carry an empty id, and the later null check shows that
        // nothing gets disabled.
        js.noMoreDisplay("{\"no_more_display\":true}");
        ShadowLooper.idleMainLooper();
        // A back press closes the popup the same way closeWindow does and records popup_close.
        act.onBackPressed();
        assertCall(0, "onPopupEvent", "popup_no_more_display", "");
        assertCall(1, "onPopupEvent", "popup_close", "");
        assertTrue(act.isFinishing());
        // A fixed wait gives any background disable time to land before asserting that none did.
        Thread.sleep(200);
        assertNull(ApiClient.getInstance().disabledPopupId);
    }

    @Test
    public void linksGoToLinkRouterAndOnlyHttpErrorsDismiss() {
        // True means the web view does not load the link itself; a UcWebLinkFragment is added
        // above the popup at index 1.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://a.example/x"));
        ShadowLooper.idleMainLooper();
        assertTrue(act.getSupportFragmentManager().getFragments().get(1) instanceof UcWebLinkFragment);

        // Back pops the link fragment and leaves the popup on top.
        act.onBackPressed();
        // An error on a file URL leaves the popup open, while the same error on an https URL
        // finishes the activity.
        shadowOf(web).getWebViewClient().onReceivedError(web, -2, "dns", "file:///x.png");
        assertFalse(act.isFinishing());
        shadowOf(web).getWebViewClient().onReceivedError(web, -2, "dns", "https://a.example/y");
        assertTrue(act.isFinishing());
    }
}
