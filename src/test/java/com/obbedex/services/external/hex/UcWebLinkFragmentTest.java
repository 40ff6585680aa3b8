/*
 * Opens a URL through LinkRouter in a fresh SdkHostActivity and checks the link page that results.
 * The tests cover loading the URL, switching to a refresh layout when the main page fails,
 * reloading on refresh and taking the page title. They also cover stepping back through web
 * history with the title bar before closing. The web view client and chrome client are taken from
 * the shadow and called directly to simulate page events. The stored controller lets one test
 * recreate the activity.
 */
package com.obbedex.services.external.hex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.obbedex.services.activity.LinkRouter;
import com.obbedex.services.activity.SdkHostActivity;
import com.obbedex.services.view.TitleBarView;
import com.obbedex.services.view.webview.WebViewEx;
import com.velrara.tmsk.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class UcWebLinkFragmentTest {

    private static final String URL = "https://a.example/page";

    /**
     * Kept so that aRecreatedLinkPageLoadsItsUrlAgain can recreate the activity.
     */
    private ActivityController<SdkHostActivity> controller;
    private SdkHostActivity act;
    private WebViewEx web;
    private WebViewClient client;
    private View refreshLayout;

    @Before
    public void openLink() {
        controller = Robolectric.buildActivity(SdkHostActivity.class).setup();
        act = controller.get();
        LinkRouter.open(act, URL);
        // Commits the fragment opened by LinkRouter before its views are looked up.
        ShadowLooper.idleMainLooper();
        web = act.findViewById(R.id.mumu_sdk_uc_webview);
        client = shadowOf(web).getWebViewClient();
        refreshLayout = act.findViewById(R.id.mumu_sdk_uc_webview_refresh_layout);
    }

    @Test
    public void linkPageRefreshesAfterMainErrorAndBackStepsThroughHistory() {
        assertEquals(URL, shadowOf(web).getLastLoadedUrl());
        // An error whose URL is the page URL counts as a main-page failure: the refresh layout
        // shows and the web view becomes GONE.
        client.onReceivedError(web, -2, "dns", URL);
        assertEquals(View.VISIBLE, refreshLayout.getVisibility());
        assertEquals(View.GONE, web.getVisibility());
        act.findViewById(R.id.mumu_sdk_uc_webview_refresh).performClick();
        assertEquals(View.GONE, refreshLayout.getVisibility());
        assertEquals(View.VISIBLE, web.getVisibility());
        // Refresh reloads the same URL rather than a blank page.
        assertEquals(URL, shadowOf(web).getLastLoadedUrl());
        // Finishing the load clears the error state before the history is built.
        client.onPageFinished(web, URL);

        // Two history entries make canGoBack true, so the first back click steps the web view back
        // instead of closing.
        shadowOf(web).pushEntryToHistory(URL);
        shadowOf(web).pushEntryToHistory("https://a.example/next");
        shadowOf(web).getWebChromeClient().onReceivedTitle(web, "Next");
        TitleBarView bar = act.findViewById(R.id.mumu_sdk_feedback_title_bar_view);
        // In the title bar, child 1 is the title text and child 0 is the back button, as the
        // indices here rely on.
        assertEquals("Next", ((TextView) bar.getChildAt(1)).getText().toString());
        bar.getChildAt(0).performClick();
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertFalse(act.isFinishing());
        // After one goBack only one entry is left, so this click finishes the activity without
        // calling goBack again.
        bar.getChildAt(0).performClick();
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertTrue(act.isFinishing());
    }

    @Test
    public void errorOfAnotherUrlLeavesPageAndBackPressedLeaves() {
        // An error on a different URL, such as a script, leaves the page and its web view as they
        // were.
        client.onReceivedError(web, -2, "dns", "https://a.example/other.js");
        assertEquals(View.GONE, refreshLayout.getVisibility());
        assertEquals(View.VISIBLE, web.getVisibility());
        act.onBackPressed();
        assertTrue(act.isFinishing());
    }

    @Test
    public void aRecreatedLinkPageLoadsItsUrlAgain() {
        controller.recreate();
        ShadowLooper.idleMainLooper();
        WebViewEx again = controller.get().findViewById(R.id.mumu_sdk_uc_webview);
        // The new activity's web view loads URL again, so the link survives recreation.
        assertEquals(URL, shadowOf(again).getLastLoadedUrl());
    }
}
