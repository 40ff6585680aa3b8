// Stand-in for the platform SDK's floating button (brasaria.android.FloatWin), not rebuilt: it
// logs and keeps whether it is shown.
package brasaria.android.FloatWin;

import android.util.Log;

public class BrasariaFloatManager {

    private static final String TAG = "BrasariaFloatManager";

    private static BrasariaFloatManager mInstance;

    public boolean shown = false;

    public static BrasariaFloatManager getInstance() {
        if (mInstance == null) {
            mInstance = new BrasariaFloatManager();
        }
        return mInstance;
    }

    public void show(boolean flag) {
        Log.i(TAG, "show " + flag);
        shown = true;
    }

    public void gone(boolean flag) {
        Log.i(TAG, "gone " + flag);
        shown = false;
    }
}
