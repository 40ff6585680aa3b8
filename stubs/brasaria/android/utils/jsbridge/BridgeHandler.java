// Replacement for the open-source JsBridge's BridgeHandler (not served by a registry): a native
// handler the page calls by name.
package brasaria.android.utils.jsbridge;

public interface BridgeHandler {

    void handler(String data, CallBackFunction function);
}
