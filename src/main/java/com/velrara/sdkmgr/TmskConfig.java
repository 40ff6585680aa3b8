/*
 * Holds the constants the plugin uses to reach Unity: the name of the receiving object and of its
 * callback methods. It also holds the platform name and game id, and reads the app's version name.
 */
package com.velrara.sdkmgr;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.util.Log;

/**
 * The game's fixed settings: the Unity object that receives the plugin's messages, the method
 * names on it, and the platform name and game id sent with a login.
 */
public class TmskConfig {

    /**
     * Messages from the plugin go to the Unity object with this name, so it must match an object
     * in the running game.
     */
    public static final String _BackUnityObject = "SDKManager";

    /**
     * Each of these must match a method name on that object exactly, including case.
     */
    public static final String _unityLoginFunc = "OnLogin";
    public static final String _unityLoginOutFunc = "OnLogout";
    public static final String _unityEnableInterfaceFunc = "OnEnableInterface";
    public static final String _unityGiftExchangeFunc = "OnGiftExchange";
    public static final String _unityIsBindPhone = "OnIsBindPhone";
    public static final String _unityGetVerifyCode = "OnGetVerifyCode";
    public static final String _unityIscollectUserPhoneNumber = "OnCollectUserPhoneNumber";
    public static final String _unityGetFBFriendList = "OnGetFBFriendList";
    public static final String _unityFBInviteSuccess = "OnFBInviteSuccess";
    public static final String _unityIconOpenFunc = "OnIconOpen";
    public static final String _unityPhoneVerifyFunc = "OnPhoneVerify";
    public static final String _unityTotalMoneyFunc = "OnTotalMoney";
    public static final String _unityIsKFShowFunc = "OnIsKFShow";
    public static final String _unityIsWXShareFunc = "OnWXShare";

    private static final String PLAT_NAME = "brasaria";
    private static final String GAME_ID = "1001";

    public static String GetVersion(Activity act) {
        try {
            return act.getPackageManager().getPackageInfo(act.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Log.d("QJS", "GetVersion error " + e.getMessage());
            // Callers get an empty string instead of null when the lookup fails, so they can
            // concatenate the result without a check.
            return "";
        }
    }

    public static String GetPlatName() {
        return PLAT_NAME;
    }

    public static String GetGameId() {
        return GAME_ID;
    }
}
