/*
 * Calls OpenApplicationUtils.superVIPFunc on a plain Robolectric activity with a url and an app
 * name, and checks which activity it starts, what it copies to the clipboard and which toast it
 * shows. Each call is followed by idling the main looper so work posted there has run before the
 * checks.
 */
package com.velrara.tool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class OpenApplicationUtilsTest {

    private Activity act;

    @Before
    public void setUp() {
        act = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void installedQqIsLaunchedAndUrlCopiedTrimmed() {
        ShadowPackageManager pm = shadowOf(act.getPackageManager());
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        pm.installPackage(qq);
        ComponentName main = new ComponentName("com.tencent.mobileqq", "com.tencent.mobileqq.Main");
        // The launcher filter gives the installed package a main activity, the component the
        // launch is expected to reach.
        pm.addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(main, filter);

        // The url has spaces on both sides, so the clipboard check proves it is trimmed before
        // copying.
        OpenApplicationUtils.superVIPFunc(act, "  https://vip.example/qq  ", "QQ");
        ShadowLooper.idleMainLooper();

        assertEquals(main, shadowOf(act).getNextStartedActivity().getComponent());
        ClipboardManager cm = (ClipboardManager) act.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("https://vip.example/qq", cm.getText().toString());
    }

    @Test
    public void missingAppShowsToastAndOpensPageUnknownNameOpensNothing() {
        // No package is installed for WX here, so a toast is shown and a VIEW intent opens the web
        // page instead.
        OpenApplicationUtils.superVIPFunc(act, "u", "WX");
        ShadowLooper.idleMainLooper();
        assertEquals("您尚未安装微信 ,请先下载安装", ShadowToast.getTextOfLatestToast());
        Intent web = shadowOf(act).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("http://weixin.qq.com/", web.getDataString());

        // A name it does not know starts no activity.
        OpenApplicationUtils.superVIPFunc(act, "u", "MSN");
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(act).getNextStartedActivity());
    }
}
