/*
 * Tests the shared SDK web dialog through the page side of its bridge. It covers opening pages,
 * the pageInit call native makes after a load, back handling through the page, error pages, the
 * load watchdog, and the data, device, account and window handlers. Each test builds a plain
 * activity, creates the entry singleton against it and resets the static showing flag; open() goes
 * through Brasaria_WebView_Entry, so the dialog under test is the last one that entry created.
 * Handlers answer on the bridge, so Page.call returns their decoded answers, and the state they
 * change is read back from the model singleton, statics, preferences or files.
 */
package brasaria.android.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebViewClient;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import brasaria.Page;
import brasaria.android.account.Brasaria_Account;
import brasaria.android.pay.Brasaria_ChargeInfo;
import brasaria.android.pay.Brasaria_Entry;
import brasaria.android.callback.Brasaria_CallBackListener;
import brasaria.android.callback.Brasaria_PaymentCallBack;
import brasaria.android.opservice.Brasaria_OpService_Activity;
import brasaria.android.opservice.Brasaria_OpService_Update_Image_Model;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.pay.Brasaria_UserInfo;
import brasaria.android.qiyu.Brasaria_Base_Qiyu;
import brasaria.android.sdkjni.brasaria_android_SdkJni;

@RunWith(RobolectricTestRunner.class)
public class Brasaria_Webview_BaseTest {

    private Activity act;

    @Before
    public void setUp() {
        act = Robolectric.buildActivity(Activity.class).setup().get();
        // The entry singleton is created against this test's activity before any dialog opens;
        // started activities are later looked up on that same activity.
        Brasaria_Entry.getInstance(act);
        Brasaria_Webview_Base.isShowing = false;
    }

    private Brasaria_Webview_Base open(String url) {
        // Every page here is opened with false as the second argument, and the new dialog is read
        // back from the entry instance.
        Brasaria_WebView_Entry.getInstance().OpenSpecificWebView(url, false);
        return Brasaria_WebView_Entry.getInstance().mWebview;
    }

    @Test
    public void showsLoadsWithHeadersSendsPageInitTogglesCloseBarAndClosesOnEventClose() throws Exception {
        // The session id, user center URL and Android ID are set before the user center opens. The
        // phone info map is cleared so the header values are built again and pick up the new
        // Android ID, as the deviceUniqueID check below shows.
        Brasaria_Entry_Model.getInstance().netInitData.sessionId = "sess-1";
        Brasaria_Entry_Model.getInstance().netInitData.user_url = "https://pages.example/uc";
        Brasaria_Statics.mMapPhoneInfo.clear();
        Settings.Secure.putString(act.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4");
        Brasaria_Entry.getInstance(act).Brasaria_GoCenter();
        Brasaria_Webview_Base d = Brasaria_WebView_Entry.getInstance().mWebview;
        assertTrue(d.isShowing());
        assertTrue(Brasaria_Account.isGoUserCenter_Menu);
        ShadowWebView web = shadowOf(d.mWebView);
        assertEquals("https://pages.example/uc", web.getLastLoadedUrl());
        // The session id travels as an extra HTTP header on the load, not in the URL.
        assertEquals("sess-1", web.getLastAdditionalHttpHeaders().get("sessionId"));

        WebViewClient client = web.getWebViewClient();
        // The page lifecycle is driven by hand. After onPageFinished, native loads a pageInit
        // call, which lastCall parses from the last loaded URL into name, decoded data and
        // callback id.
        client.onPageStarted(d.mWebView, "https://pages.example/uc", null);
        client.onPageFinished(d.mWebView, "https://pages.example/uc");
        String[] call = new Page(d.mWebView).lastCall();
        assertEquals("pageInit", call[0]);
        JSONObject init = new JSONObject(call[1]);
        assertEquals("https://pages.example/uc", init.getJSONObject("sdkData").getString("ucenterEntryUrl"));
        assertEquals("sess-1", init.getJSONObject("userData").getString("sessionId"));
        String oUa = new JSONObject(init.getString("deviceData")).getString("oUa");
        // oUa is bar-separated and starts with 0, the device model and the OS release; the message
        // argument prints the actual value if the check fails.
        assertTrue(oUa, oUa.startsWith("0|" + Build.MODEL + "|" + Build.VERSION.RELEASE + "|"));
        assertEquals("a1b2c3d4", Brasaria_Statics.getHeader().get("deviceUniqueID"));

        Brasaria_Webview_Base.Brasaria_Base_JavaScriptInterface meta =
                (Brasaria_Webview_Base.Brasaria_Base_JavaScriptInterface) web.getJavascriptInterface("Brasaria_Meta");
        // An empty meta value shows the close bar and "sdk2.0" hides it; each callback posts its
        // change to the main looper, hence the idle after each one.
        meta.MetaCallback("");
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, d.mcloselayout.getVisibility());
        meta.MetaCallback("sdk2.0");
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, d.mcloselayout.getVisibility());

        // A finished URL carrying event=close closes the dialog and clears both the static showing
        // flag and the user center menu flag.
        client.onPageFinished(d.mWebView, "https://pages.example/uc?event=close");
        assertFalse(d.isShowing());
        assertFalse(Brasaria_Webview_Base.isShowing);
        assertFalse(Brasaria_Account.isGoUserCenter_Menu);
    }

    @Test
    public void backKeyAsksThePageLoadErrorShowsErrorPageAndPayResultPageReports() {
        Brasaria_Webview_Base d = open("https://pages.example/a");
        Page page = new Page(d.mWebView);
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK);
        // Back is not handled natively: it sends pageBack to the page and waits for the answer. An
        // answer of true keeps the dialog open, while false closes it, as the two presses show.
        d.dispatchKeyEvent(back);
        String[] call = page.lastCall();
        assertEquals("pageBack", call[0]);
        page.answer(call[2], "true");
        assertTrue(d.isShowing());
        d.dispatchKeyEvent(back);
        page.answer(page.lastCall()[2], "false");
        assertFalse(d.isShowing());

        d = open("https://pages.example/b");
        WebViewClient client = shadowOf(d.mWebView).getWebViewClient();
        // Error -10 for an unsupported scheme on another URL leaves the page as loaded, while -2,
        // a host lookup failure on the page's own URL, swaps in the bundled error page from
        // assets.
        client.onReceivedError(d.mWebView, -10, "unsupported scheme", "weird://x");
        assertEquals("https://pages.example/b", shadowOf(d.mWebView).getLastLoadedUrl());
        client.onReceivedError(d.mWebView, -2, "host lookup", "https://pages.example/b");
        assertEquals("file:///android_asset/ourpalmbase_html/brasaria_error.html", shadowOf(d.mWebView).getLastLoadedUrl());
        assertTrue(Brasaria_Statics.FileIsExist_Assets("ourpalmbase_html/brasaria_error.html"));
        d.closeDialog();

        List<String> log = new ArrayList<String>();
        // Pay result callbacks go to the static mChargingResult, and they report the charge info's
        // orderId and propId rather than the URL's goodsId.
        Brasaria_Statics.mChargingResult = Page.recorder(Brasaria_PaymentCallBack.class, log);
        Brasaria_Entry_Model.getInstance().mChargeInfo = new Brasaria_ChargeInfo();
        Brasaria_Entry_Model.getInstance().mChargeInfo.orderId = "o-9";
        Brasaria_Entry_Model.getInstance().mChargeInfo.propId = "g1";
        // The pay status comes last in the result URL, so appending 1 or 0 chooses the case.
        String result = "file:///android_asset/pay/result.html?orderId=o-9&price=600&goodsId=g1&goodsName=n&paystatus=";
        d = open("https://pages.example/pay");
        // paystatus 1 reports PaymentSuccess 101 for o-9 and g1 and closes the dialog; 0 below
        // reports PaymentFail -4 instead.
        shadowOf(d.mWebView).getWebViewClient().onPageFinished(d.mWebView, result + "1");
        assertFalse(d.isShowing());
        d = open("https://pages.example/pay");
        shadowOf(d.mWebView).getWebViewClient().onPageFinished(d.mWebView, result + "0");
        assertEquals(Arrays.asList("Brasaria_PaymentSuccess [101, o-9, g1]", "Brasaria_PaymentFail [-4, o-9, g1]"), log);
    }

    @Test
    public void withoutPageLoadNotifyIn20sTheCrashLogIsSentAndTheTipOffersAReload() {
        Brasaria_Entry entry = Brasaria_Entry.getInstance(act);
        // gameInfoLogs lives on the entry singleton and may hold entries from earlier tests, so it
        // is cleared first.
        entry.gameInfoLogs.clear();
        Brasaria_Webview_Base d = open("https://pages.example/slow");
        WebViewClient client = shadowOf(d.mWebView).getWebViewClient();
        client.onPageFinished(d.mWebView, "https://pages.example/slow");
        // A page load notify after the finish cancels the watchdog, so even after 21 seconds no
        // crash log has been sent.
        new Page(d.mWebView).call("invokeSdkPageLoadNotify", "");
        ShadowLooper.idleMainLooper(21, TimeUnit.SECONDS);
        assertTrue(entry.gameInfoLogs.isEmpty());
        d.closeDialog();

        d = open("https://pages.example/slow");
        shadowOf(d.mWebView).getWebViewClient().onPageFinished(d.mWebView, "https://pages.example/slow");
        // Without the notify, 19 seconds pass with no log. The 20th second sends log 11003 with
        // sdk-crash-page and shows the reload tip.
        ShadowLooper.idleMainLooper(19, TimeUnit.SECONDS);
        assertTrue(entry.gameInfoLogs.isEmpty());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("11003", entry.gameInfoLogs.get(0)[0]);
        assertEquals("sdk-crash-page", entry.gameInfoLogs.get(0)[1]);
        AlertDialog tip = ShadowAlertDialog.getLatestAlertDialog();
        // The tip is the SDK's own AlertDialog subclass, found as the newest alert dialog.
        assertTrue(tip instanceof Brasaria_Tip);
        assertEquals("页面加载失败，请重新加载", shadowOf(tip).getMessage().toString());
        // The session id is changed before the reload to prove the reload builds its headers
        // afresh instead of reusing the first load's headers.
        Brasaria_Entry_Model.getInstance().netInitData.sessionId = "sess-2";
        tip.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("sess-2", shadowOf(d.mWebView).getLastAdditionalHttpHeaders().get("sessionId"));
    }

    @Test
    public void dataHandlers() throws Exception {
        Brasaria_Entry_Model m = Brasaria_Entry_Model.getInstance();
        m.userInfo = new Brasaria_UserInfo();
        m.userInfo.userID = "u-1";
        m.mUpdateInfo.newVersionName = "2.1";
        m.netInitData.activateCode = "AC";
        m.netInitData.sessionId = "sess-3";
        Page page = new Page(open("https://pages.example/d").mWebView);

        // Encrypted text decrypts back with the DES key and is reversed by invokeSdkDecodeData; an
        // empty input gives an empty answer instead of ciphertext.
        String hex = page.call("invokeSdkEncryptData", "secret text");
        assertEquals("secret text", brasaria_android_SdkJni.DecryptByDESFromKey(hex));
        assertEquals("secret text", page.call("invokeSdkDecodeData", hex));
        assertEquals("", page.call("invokeSdkEncryptData", ""));
        // Update info takes its version from the update model and its name from the app's label.
        JSONObject update = new JSONObject(page.call("invokeSdkGameUpdateInfo", "{}"));
        assertEquals("2.1", update.getString("version"));
        assertEquals(act.getApplicationInfo().loadLabel(act.getPackageManager()).toString(), update.getString("name"));
        // The activate code and the session id come straight from the model's init data.
        assertEquals("AC", new JSONObject(page.call("invokeSdkGetActivateInfo", "")).getString("activateCode"));
        assertEquals("sess-3", new JSONObject(page.call("invokeSdkReloadSessionId", "")).getString("sessionId"));
        // The bind notify for the current user's id updates the user model, and the current-user
        // answer and the stored real name then reflect it.
        assertEquals("true", page.call("invokeSdkIdentityAuthBindNotify",
                "{userId:'u-1',identityAuthStatus:'1',identityAuthIdNum:'110',identityAuthRealName:'张三'}"));
        JSONObject user = new JSONObject(page.call("invokeSdkGetCurrentUser", ""));
        assertEquals("u-1", user.getString("userId"));
        assertEquals("1", user.getString("identityAuthStatus"));
        assertEquals("张三", m.userInfo.userIdentity_RealName);
        // The asset is looked up under brasaria_web_file. Type content returns its text as it is,
        // while type file returns the same text encoded as bridge data.
        assertEquals(Brasaria_Statics.getFile_Assets("brasaria_web_file/brasaria_base.css"),
                page.call("invokeSdkGetStaticSource", "{name:'brasaria_base.css',type:'content'}"));
        assertTrue(page.call("invokeSdkGetStaticSource", "{name:'brasaria_base.css',type:'content'}").contains("body"));
        assertEquals(Brasaria_Statics.WebViewDataEnCode(Brasaria_Statics.getFile_Assets("brasaria_web_file/brasaria_base.css")),
                page.call("invokeSdkGetStaticSource", "{name:'brasaria_base.css',type:'file'}"));
        // These two handlers answer "true" for empty data.
        assertEquals("true", page.call("invokeSdkDelUserByUserName", ""));
        assertEquals("true", page.call("invokeSdkPrintConsole", ""));
    }

    @Test
    public void deviceHandlers() throws Exception {
        Brasaria_Webview_Base d = open("https://pages.example/e");
        Page page = new Page(d.mWebView);
        page.call("invokeSdkNativeToast", "你好");
        assertEquals("你好", ShadowToast.getTextOfLatestToast());
        // Opening a browser starts an ACTION_VIEW intent on the test activity, with the URL as its
        // data.
        page.call("invokeSdkOpenBrowser", "https://www.example.com/x");
        Intent browser = shadowOf(act).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://www.example.com/x", browser.getDataString());
        assertEquals("true", page.call("invokeSdkClipboardCopy", "CODE-1"));
        ClipboardManager cm = (ClipboardManager) act.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("CODE-1", cm.getPrimaryClip().getItemAt(0).getText().toString());
        // Copying empty text answers "false", and the clipboard keeps the earlier copy.
        assertEquals("false", page.call("invokeSdkClipboardCopy", ""));
        // With prompt false, the version is stored under brasaria_not_toast_version in the default
        // preferences.
        page.call("invokeSdkSetUpdatePrompt", "{version:'3.0',prompt:false}");
        assertEquals("3.0", PreferenceManager.getDefaultSharedPreferences(act).getString("brasaria_not_toast_version", null));
        // Two upload requests record only one start of the upload activity, and the model keeps
        // the URL of the request.
        page.call("invokeSdkUploadImg", "{uploadurl:'http://127.0.0.1:1/up',filesize:'100'}");
        page.call("invokeSdkUploadImg", "{uploadurl:'http://127.0.0.1:1/up',filesize:'100'}");
        assertEquals(Brasaria_OpService_Activity.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(act).getNextStartedActivity());
        assertEquals("http://127.0.0.1:1/up", Brasaria_OpService_Update_Image_Model.getInstance().getUploadUrl());
        // One file is placed in the web view cache folder and one in the files dir, to show which
        // of them clearing the app cache removes.
        File cached = new File(act.getCacheDir(), "webviewCache/old.txt");
        cached.getParentFile().mkdirs();
        cached.createNewFile();
        File gameData = new File(act.getFilesDir(), "tmskurl");
        gameData.createNewFile();
        assertEquals("true", page.call("invokeSdkClearAppcache", ""));
        assertFalse(cached.exists());
        assertTrue(gameData.exists()); // the web view's caches go, the game's files stay
        // Opening the keyboard shows the soft input, as the input method shadow reports.
        assertEquals("true", page.call("invokeSdkOPenKeyboard", ""));
        assertTrue(shadowOf((InputMethodManager) act.getSystemService(Context.INPUT_METHOD_SERVICE)).isSoftInputVisible());
        assertEquals("true", page.call("invokeSdkCloseKeyboard", ""));
        // Once right and bottom are set, the screenshot has 40 by 30 pixels to capture, and
        // exactly one image lands in the external Pictures dir.
        d.mWebView.setRight(40); // the web view has no size under Robolectric
        d.mWebView.setBottom(30);
        assertEquals("true", page.call("invokeSdkScreenShot", ""));
        assertEquals(1, act.getExternalFilesDir("Pictures").list().length);
        // openCount is static and may carry over from other tests, so it is checked against its
        // value before the call.
        int opened = Brasaria_Base_Qiyu.openCount;
        assertEquals("true", page.call("invokeEnterServiceQuestion", ""));
        assertEquals(opened + 1, Brasaria_Base_Qiyu.openCount);
        assertEquals("问题反馈", Brasaria_Base_Qiyu.lastTitle);
    }

    @Test
    public void accountAndWindowHandlers() {
        List<String> log = new ArrayList<String>();
        // Init registers the recording listener that receives the exit, logout and switch-account
        // callbacks.
        Brasaria_Entry.getInstance(act).Brasaria_Init("1", "1.0", "", Page.recorder(Brasaria_CallBackListener.class, log));
        Brasaria_Webview_Base d = open("https://pages.example/f");
        Page page = new Page(d.mWebView);
        page.call("invokeSdkQuitApp", "");
        // A callback without arguments is logged as its name plus a trailing space.
        assertEquals("Brasaria_ExitGame ", log.get(log.size() - 1));
        assertEquals("true", page.call("invokeSdkLogOut", ""));
        // Logout answers "true" at once but reports through the listener only after a delay, which
        // 4 seconds of idling covers; switch account works the same way.
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        assertEquals("Brasaria_LogoutSuccess ", log.get(log.size() - 1));
        page.call("invokeSdkSwitchAccount", "");
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        assertTrue(log.get(log.size() - 1).startsWith("Brasaria_SwitchingAccount [true, "));

        // The url is percent-encoded and decoded before loading. closeCurrentWebview 1 closes the
        // calling dialog, and navbarView 1 shows the close bar on the new dialog.
        assertEquals("true", page.call("invokeSdkOpenWebview",
                "{url:'https%3A%2F%2Fpages.example%2Fg%3Fa%3D1',closeCurrentWebview:'1',navbarView:'1'}"));
        assertFalse(d.isShowing());
        Brasaria_Webview_Base g = Brasaria_WebView_Entry.getInstance().mWebview;
        assertTrue(g.isShowing());
        assertEquals("https://pages.example/g?a=1", shadowOf(g.mWebView).getLastLoadedUrl());
        assertEquals(View.VISIBLE, g.mcloselayout.getVisibility());
        // Closing from the new page's own bridge hides that dialog.
        new Page(g.mWebView).call("invokeSdkCloseWebiew", "");
        assertFalse(g.isShowing());
    }
}
