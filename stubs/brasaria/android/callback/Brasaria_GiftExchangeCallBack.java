// Stand-in for the platform SDK's gift-code callback interface (brasaria.android.callback), which
// comes with the SDK library that is not rebuilt.
package brasaria.android.callback;

public interface Brasaria_GiftExchangeCallBack {

    void Brasaria_Fail(int code);

    void Brasaria_Success(String s, String param);
}
