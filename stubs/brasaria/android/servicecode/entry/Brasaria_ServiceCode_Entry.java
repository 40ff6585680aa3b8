// Stand-in for the platform SDK's service-code service (brasaria.android.servicecode.entry), not
// rebuilt: it logs, keeps the argument and returns the field serviceCode.
package brasaria.android.servicecode.entry;

import android.app.Activity;
import android.util.Log;

public class Brasaria_ServiceCode_Entry {

    private static final String TAG = "Brasaria_ServiceCode";

    private static Brasaria_ServiceCode_Entry mInstance;

    public String serviceCode = "";
    public String lastArg;
    public int calls = 0;

    public static Brasaria_ServiceCode_Entry getInstance(Activity act) {
        if (mInstance == null) {
            mInstance = new Brasaria_ServiceCode_Entry();
        }
        return mInstance;
    }

    public String Brasaria_getServiceCode(String arg) {
        Log.i(TAG, "Brasaria_getServiceCode " + arg);
        lastArg = arg;
        calls++;
        return serviceCode;
    }
}
