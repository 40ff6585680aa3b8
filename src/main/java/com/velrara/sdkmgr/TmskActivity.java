package com.velrara.sdkmgr;

import android.content.Intent;

import com.unity3d.player.UnityPlayerActivity;
import com.velrara.mutool.InstallApk;

/**
 * The game's activity: Unity's host, which hands activity results on to the plugin.
 */
public class TmskActivity extends UnityPlayerActivity {

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        InstallApk.onActivityResult(requestCode, resultCode, data);
    }
}
