/*
 * Extends Unity's player activity to track whether the game is in the foreground. It also passes
 * every activity result to the apk installer and, when one is set, to the gateway pay dialog.
 */
package com.velrara.sdkmgr;

import android.content.Intent;

import brasaria.android.pay.Brasaria_Entry;
import brasaria.android.pay.gw.Brasaria_GW_ShowDialog;

import com.unity3d.player.UnityPlayerActivity;
import com.velrara.mutool.InstallApk;
import com.velrara.notification.AlarmReceiver;

/**
 * The game's activity: Unity's host, which hands activity results on to the plugin and the pay page.
 */
public class TmskActivity extends UnityPlayerActivity {

    @Override
    protected void onResume() {
        super.onResume();
        // AlarmReceiver's flag is true only while this activity is resumed.
        AlarmReceiver.mAppRunning = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        AlarmReceiver.mAppRunning = false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        InstallApk.onActivityResult(requestCode, resultCode, data);
        // a wallet's pay, started here by the gateway pay page, answers here
        Brasaria_GW_ShowDialog payDialog = Brasaria_Entry.getInstance(this).mPayDialog;
        // A null mPayDialog skips the pay step. The installer has already received the result.
        if (payDialog != null) {
            payDialog.onActivityResultBrasariaPay(requestCode, resultCode, data);
        }
    }
}
