// Stand-in for the platform SDK's share callback interface (brasaria.android.share), which comes
// with the SDK's share service that is not rebuilt.
package brasaria.android.share;

public interface Brasaria_Share_Callback {

    void Brasaria_Success();

    void Brasaria_Fail(int code);
}
