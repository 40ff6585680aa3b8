// Replacement for the open-source JsBridge's CallBackFunction (not served by a registry): the
// answer to one bridge call.
package brasaria.android.utils.jsbridge;

public interface CallBackFunction {

    void onCallBack(String data);
}
