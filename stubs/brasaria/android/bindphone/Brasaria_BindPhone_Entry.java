// Stand-in for the platform SDK's phone-binding service (brasaria.android.bindphone), not rebuilt:
// each call logs and keeps its arguments and listener; a test or the example answers through
// the listener.
package brasaria.android.bindphone;

import android.app.Activity;
import android.util.Log;

public class Brasaria_BindPhone_Entry {

    private static final String TAG = "Brasaria_BindPhone";

    public interface Brasaria_BindphoneCallBackListener {
        void callback(String result);
    }

    private static Brasaria_BindPhone_Entry mInstance;

    public Brasaria_BindphoneCallBackListener mListener;
    public String lastCall, phone, verifyCode;

    public static Brasaria_BindPhone_Entry getInstance() {
        if (mInstance == null) {
            mInstance = new Brasaria_BindPhone_Entry();
        }
        return mInstance;
    }

    public void isBindPhone(Activity act, Brasaria_BindphoneCallBackListener listener) {
        Log.i(TAG, "isBindPhone");
        lastCall = "isBindPhone";
        mListener = listener;
    }

    public void getVerifyCode(Activity act, String phone, Brasaria_BindphoneCallBackListener listener) {
        Log.i(TAG, "getVerifyCode " + phone);
        lastCall = "getVerifyCode";
        this.phone = phone;
        mListener = listener;
    }

    public void collectUserPhoneNumber(Activity act, String phone, String code, Brasaria_BindphoneCallBackListener listener) {
        Log.i(TAG, "collectUserPhoneNumber " + phone + ", " + code);
        lastCall = "collectUserPhoneNumber";
        this.phone = phone;
        verifyCode = code;
        mListener = listener;
    }
}
