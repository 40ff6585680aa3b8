// Stand-in for the platform SDK's string decoder (brasaria.tools.android.secret.DK_CreateSecret).
// It decodes nothing and holds no decoder: it returns its input, so the pay channels named by
// hidden strings are not found and fail as disabled (107).
package brasaria.tools.android.secret;

import android.util.Log;

public class DK_CreateSecret {

    private static final String TAG = "DK_CreateSecret";

    public static String DecryptByDESFromStringKey(String hex, String key) {
        Log.i(TAG, "DecryptByDESFromStringKey (not decoded)");
        return hex;
    }
}
