// Stand-in for the platform SDK's channel-result callback interface (brasaria.android.callback),
// which comes with the SDK library that is not rebuilt.
package brasaria.android.callback;

public interface Brasaria_SpreadsCallBack {

    void Brasaria_Spreads(String params, String... spreads);
}
