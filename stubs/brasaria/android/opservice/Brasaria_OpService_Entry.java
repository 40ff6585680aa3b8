// Stand-in for the platform SDK's customer-service entry (brasaria.android.opservice), whose
// service is not rebuilt: it logs, counts the question-page calls and keeps the reply callback.
package brasaria.android.opservice;

import android.util.Log;

public class Brasaria_OpService_Entry {

    private static final String TAG = "Brasaria_OpService";

    public interface BrasariaOpServiceCallBack {
        void Brasaria_OpServiceResult(int count);
    }

    private static Brasaria_OpService_Entry mInstance;

    public int enterServiceQuestionCount = 0;
    public BrasariaOpServiceCallBack mCallBack;

    public static Brasaria_OpService_Entry getInstance() {
        if (mInstance == null) {
            mInstance = new Brasaria_OpService_Entry();
        }
        return mInstance;
    }

    public void EnterServiceQuestion() {
        Log.i(TAG, "EnterServiceQuestion");
        enterServiceQuestionCount++;
    }

    public void GetNewReplyInfo(BrasariaOpServiceCallBack callBack) {
        Log.i(TAG, "GetNewReplyInfo");
        mCallBack = callBack;
    }
}
