// Stand-in for the platform SDK's init request to its server (brasaria.android.pay.Brasaria_Init_Net),
// not rebuilt: start answers InitSuccess with the state it was given.
package brasaria.android.pay;

import android.util.Log;

public class Brasaria_Init_Net {

    private static final String TAG = "Brasaria_Init_Net";

    public static final int INIT_NET_INIT = 1;

    public interface Init_Net_callback {
        void InitSuccess(int state);

        void InitFail(int state);
    }

    public Init_Net_callback mCallback;
    public int lastState;

    public Brasaria_Init_Net(Init_Net_callback callback) {
        mCallback = callback;
    }

    public void start(int state) {
        Log.i(TAG, "start " + state);
        lastState = state;
        mCallback.InitSuccess(state);
    }
}
