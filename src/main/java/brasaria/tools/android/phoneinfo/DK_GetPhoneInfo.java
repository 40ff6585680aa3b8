package brasaria.tools.android.phoneinfo;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Facts about the device the SDK sends to its pages.
 */
public class DK_GetPhoneInfo {

    private static DK_GetPhoneInfo mInstance;

    private Context mContext;

    public static DK_GetPhoneInfo getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new DK_GetPhoneInfo();
        }
        mInstance.mContext = context;
        return mInstance;
    }

    // The active network's type name ("WIFI", "MOBILE"), "" when there is none
    public String getDeviceType() {
        ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info == null ? "" : info.getTypeName();
    }
}
