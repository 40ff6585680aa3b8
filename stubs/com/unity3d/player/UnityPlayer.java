// Stand-in for the Unity engine's player view (com.unity3d.player.UnityPlayer); the engine is not
// rebuilt. It keeps the current activity and logs each message sent to a Unity object.
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;
import android.widget.FrameLayout;

public class UnityPlayer extends FrameLayout {

    public static Activity currentActivity;

    public UnityPlayer(Activity activity) {
        super(activity);
        currentActivity = activity;
    }

    /**
     * This stub only logs, while Unity's method delivers the message to the named method of the
     * named GameObject.
     */
    public static void UnitySendMessage(String obj, String method, String msg) {
        Log.i("Unity", obj + "." + method + "(" + msg + ")");
    }
}
