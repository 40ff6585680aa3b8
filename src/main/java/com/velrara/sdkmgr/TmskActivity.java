package com.velrara.sdkmgr;

import android.content.Intent;

import com.unity3d.player.UnityPlayerActivity;
import com.velrara.mutool.InstallApk;
import com.velrara.notification.AlarmReceiver;

/**
 * The game's activity: Unity's host, which hands activity results on to the plugin.
 */
public class TmskActivity extends UnityPlayerActivity {

    @Override
    protected void onResume() {
        super.onResume();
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
    }
}
