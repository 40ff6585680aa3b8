/*
 * Checks InstallApk.InstallApk against the TmskActivity built in setUp. When the app may request
 * package installs, it returns true and starts an ACTION_VIEW intent with a FileProvider content
 * URI and read permission. Otherwise it returns false, and a dialog's positive button opens the
 * unknown-sources settings for a result; that result then starts the installer. Because the method
 * takes only a path, the tests look at this activity's started intents to see what it did.
 */
package com.velrara.mutool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.support.v4.content.FileProvider;

import com.velrara.sdkmgr.TmskActivity;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class InstallApkTest {

    private TmskActivity act;
    private String apk;

    @Before
    public void setUp() throws Exception {
        // FileProvider caches its roots per authority; each Robolectric test has a new files dir.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        // sCache is private, so reflection is needed; clearing it makes FileProvider rebuild its
        // roots from this test's files dir instead of reusing an earlier test's paths.
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        act = Robolectric.buildActivity(TmskActivity.class).setup().get();
        // The file is never written; only the intents are checked, and for this path the content
        // URI ends in files/update.apk.
        apk = new File(act.getFilesDir(), "update.apk").getPath();
    }

    private void assertInstallerStarted(Intent intent) {
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("content://com.velrara.tmsk.ApolloFileprovider/files/update.apk", intent.getDataString());
        assertEquals("application/vnd.android.package-archive", intent.getType());
        // Without the read grant the installer could not open the content URI.
        assertTrue((intent.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void withPermissionStartsInstallerWithContentUri() {
        shadowOf(act.getPackageManager()).setCanRequestPackageInstalls(true);
        assertTrue(InstallApk.InstallApk(apk));
        assertInstallerStarted(shadowOf(act).getNextStartedActivity());
    }

    @Test
    public void withoutPermissionDialogOpensSettingsAndResultRetries() {
        shadowOf(act.getPackageManager()).setCanRequestPackageInstalls(false);
        // False with nothing started means the install is waiting on the permission.
        assertEquals(false, InstallApk.InstallApk(apk));
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(act).getNextStartedActivity());

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        ShadowActivity.IntentForResult forResult = shadowOf(act).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, forResult.intent.getAction());
        assertEquals("package:com.velrara.tmsk", forResult.intent.getDataString());
        // The settings screen is started for a result under this fixed request code.
        assertEquals(20200520, forResult.requestCode);

        // Delivering RESULT_OK for that intent makes the activity try again, and this time the
        // installer intent is started.
        shadowOf(act).receiveResult(forResult.intent, android.app.Activity.RESULT_OK, null);
        assertInstallerStarted(shadowOf(act).getNextStartedActivity());
    }

    @Test
    public void emptyPathStartsNothing() {
        shadowOf(act.getPackageManager()).setCanRequestPackageInstalls(true);
        // The return value is not checked; the only requirement is that nothing starts.
        InstallApk.InstallApk("");
        assertNull(shadowOf(act).getNextStartedActivity());
    }
}
