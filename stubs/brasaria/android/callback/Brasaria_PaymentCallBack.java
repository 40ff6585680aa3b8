// Stand-in for the platform SDK's payment callback interface (brasaria.android.callback), which
// comes with the SDK library that is not rebuilt; the game hands one to Brasaria_Entry.Brasaria_Pay.
package brasaria.android.callback;

public interface Brasaria_PaymentCallBack {

    void Brasaria_PaymentSuccess(int code, String orderId, String propId);

    void Brasaria_PaymentFail(int code, String orderId, String propId);

    void Brasaria_OrderSuccess(int code, String orderId, String propId);
}
