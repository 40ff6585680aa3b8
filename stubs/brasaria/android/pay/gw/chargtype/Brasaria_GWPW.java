// Stand-in for the platform SDK's wallet pay channel W (brasaria.android.pay.gw.chargtype.Brasaria_GWPW):
// the wallet app is not part of this project. Pay keeps what it was handed and answers unpaid.
package brasaria.android.pay.gw.chargtype;

import android.content.Intent;
import android.util.Log;

import org.json.JSONObject;

import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.pay.gw.Brasaria_GW_ShowDialog;

public class Brasaria_GWPW {

    private static final String TAG = "Brasaria_GWPW";

    public static Brasaria_GWPW last;

    public JSONObject payData;
    public Brasaria_GW_ShowDialog dialog;
    public int requestCode, resultCode;
    public Intent resultData;

    public Brasaria_GWPW() {
        last = this;
    }

    public void Pay(JSONObject data, Brasaria_GW_ShowDialog dialog) {
        Log.i(TAG, "Pay " + data);
        payData = data;
        this.dialog = dialog;
        Brasaria_Statics.PaymentFail(103);
    }

    public void onActivityResultBrasariaPay(int requestCode, int resultCode, Intent data) {
        Log.i(TAG, "onActivityResultBrasariaPay " + requestCode + ", " + resultCode);
        this.requestCode = requestCode;
        this.resultCode = resultCode;
        resultData = data;
    }
}
