/*
 * Collects device facts once into Brasaria_Statics.mMapPhoneInfo under p_info_* keys and answers
 * network-type queries. getInstance stores the context on the shared instance on every call. It
 * fills the map only while it is empty, so the first non-null context decides the values.
 * getHeader later reads p_info_udid from that map.
 */
package brasaria.tools.android.phoneinfo;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import java.util.Map;

import brasaria.android.pay.Brasaria_Statics;

/**
 * Facts about the device the SDK sends to its pages.
 */
public class DK_GetPhoneInfo {

    private static DK_GetPhoneInfo mInstance;

    private Context mContext;

    /**
     * Each call replaces mContext, so getDeviceType uses the latest caller's context; a null
     * context skips filling the map but is still stored.
     */
    public static DK_GetPhoneInfo getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new DK_GetPhoneInfo();
        }
        mInstance.mContext = context;
        if (Brasaria_Statics.mMapPhoneInfo.isEmpty() && context != null) {
            mInstance.fillPhoneInfo(Brasaria_Statics.mMapPhoneInfo);
        }
        return mInstance;
    }

    // Model, Android version, screen size, ANDROID_ID, SIM operator and emulator or not, read once
    private void fillPhoneInfo(Map<String, String> info) {
        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
        TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        info.put("p_info_model", Build.MODEL);
        info.put("p_info_os", Build.VERSION.RELEASE);
        // Width comes first, e.g. "1080x2400", taken from the current display metrics.
        info.put("p_info_screensize", dm.widthPixels + "x" + dm.heightPixels);
        // ANDROID_ID can come back null, in which case getHeader sends "".
        info.put("p_info_udid", Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID));
        info.put("p_info_simtype", tm == null ? "" : tm.getSimOperatorName());
        // A name-based check: a generic fingerprint, the goldfish or ranchu hardware names, or
        // "sdk" in the product name marks an emulator, stored as "1", otherwise "0".
        boolean emulator = Build.FINGERPRINT.startsWith("generic") || Build.HARDWARE.contains("goldfish")
                || Build.HARDWARE.contains("ranchu") || Build.PRODUCT.contains("sdk");
        info.put("p_info_ISEmulator", emulator ? "1" : "0");
    }

    // The active network's type name ("WIFI", "MOBILE"), "" when there is none
    public String getDeviceType() {
        // Needs the ACCESS_NETWORK_STATE permission; with no active network, or no
        // ConnectivityManager, this returns "".
        ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info == null ? "" : info.getTypeName();
    }
}
