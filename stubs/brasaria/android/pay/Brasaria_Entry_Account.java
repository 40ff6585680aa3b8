// Stand-in for the platform SDK's account service (brasaria.android.pay.Brasaria_Entry_Account):
// log out and switch account go through the Brasaria_Entry stand-in.
package brasaria.android.pay;

import android.util.Log;

public class Brasaria_Entry_Account {

    private static final String TAG = "Brasaria_Entry_Account";

    public static void Brasaria_Logout() {
        Log.i(TAG, "Brasaria_Logout");
        Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_Logout();
    }

    public static void Brasaria_SwitchAccount() {
        Log.i(TAG, "Brasaria_SwitchAccount");
        Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_SwitchAccount();
    }
}
