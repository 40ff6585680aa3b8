// Stand-in for the platform SDK's account callback interface (brasaria.android.callback), which
// comes with the SDK library that is not rebuilt; the game hands one to Brasaria_Entry.Brasaria_Init.
package brasaria.android.callback;

public interface Brasaria_CallBackListener {

    void Brasaria_LogoutSuccess();

    void Brasaria_LogoutFail(int code);

    void Brasaria_LoginSuccess(String token, String info);

    void Brasaria_LoginFail(int code);

    void Brasaria_InitSuccess();

    void Brasaria_InitFail(int code);

    void Brasaria_ExitGame();

    void Brasaria_SwitchingAccount(boolean switching, String token, String info);

    void Brasaria_PayInventorySuccess(String s, String s1);
}
