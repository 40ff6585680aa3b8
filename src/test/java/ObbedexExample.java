/*
 * Walks the second SDK's page flow on a Robolectric host activity. A popup fragment is shown with
 * inline HTML, and its page finish and a bridge jumpLink call are simulated by hand. The link's
 * navigation is then fed to the web view client, which opens the web link page, and two back
 * presses unwind the flow. Each step idles the main looper so posted fragment transactions and
 * handlers have run before the printed state is read.
 */
import static org.robolectric.Shadows.shadowOf;

import com.obbedex.services.activity.SdkHostActivity;
import com.obbedex.services.external.hex.PopupWebFragment;
import com.obbedex.services.external.hex.StatReporter;
import com.obbedex.services.view.webview.WebViewEx;
import com.velrara.tmsk.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * The second SDK's pages: an activity shows a popup, the popup's page counts a click and follows a
 * link to the web link page, which is left with back.
 */
@RunWith(RobolectricTestRunner.class)
public class ObbedexExample {

    @Test
    public void popupThenWebLink() {
        SdkHostActivity act = Robolectric.buildActivity(SdkHostActivity.class).setup().get();
        act.api.showFragment(PopupWebFragment.newInstance("<a href='https://a.example/news'>news</a>", "p1"));
        ShadowLooper.idleMainLooper();
        WebViewEx popup = act.findViewById(R.id.mumu_sdk_activity_web);
        // The popup's HTML goes in through loadDataWithBaseURL, so the shadow's record of that
        // call gives the base URL rather than a loaded URL.
        System.out.println("popup loads on " + shadowOf(popup).getLastLoadDataWithBaseURL().baseUrl);
        // The shadow web view runs no real load, so the client's page finish is called directly to
        // let the popup react to a loaded page.
        shadowOf(popup).getWebViewClient().onPageFinished(popup, "about:blank");

        ((WebViewEx.JsBridge) shadowOf(popup).getJavascriptInterface(WebViewEx.JS_NAME)).jumpLink("news");
        // jumpLink is expected to post its work, so the looper is idled before the stat calls are
        // printed.
        ShadowLooper.idleMainLooper();
        System.out.println("stats: " + StatReporter.calls);
        // The navigation to the link is handed to the client as a real web view would hand it
        // over; the fragments printed next show what that opened.
        shadowOf(popup).getWebViewClient().shouldOverrideUrlLoading(popup, "https://a.example/news");
        ShadowLooper.idleMainLooper();
        System.out.println("pages: " + act.getSupportFragmentManager().getFragments());
        WebViewEx link = act.findViewById(R.id.mumu_sdk_uc_webview);
        System.out.println("web link page loads " + shadowOf(link).getLastLoadedUrl());

        // The two back presses are printed separately so each output shows what a single press
        // removed or finished.
        act.onBackPressed();
        System.out.println("after back: " + act.getSupportFragmentManager().getFragments());
        act.onBackPressed();
        System.out.println("after back: stats " + StatReporter.calls + ", activity finishing " + act.isFinishing());
    }
}
