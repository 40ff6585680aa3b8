// Stand-in for the Unity engine's host activity (com.unity3d.player.UnityPlayerActivity): it
// creates the player and shows it, nothing more.
package com.unity3d.player;

import android.app.Activity;
import android.os.Bundle;

public class UnityPlayerActivity extends Activity {

    protected UnityPlayer mUnityPlayer;

    /**
     * Only onCreate is overridden, unlike Unity's activity, which also passes pause, resume, focus
     * and destroy on to the player.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mUnityPlayer = new UnityPlayer(this);
        setContentView(mUnityPlayer);
    }
}
