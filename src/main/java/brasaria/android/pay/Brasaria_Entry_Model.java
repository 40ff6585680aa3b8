/*
 * Process-wide model shared across the SDK. The singleton owns one order, update, init, user and
 * game-role holder each, all created empty with it, plus the ids that Brasaria_Statics.getHeader
 * sends. mActivity is static, separate from the instance, and serves as the context for resource,
 * asset and page code.
 */
package brasaria.android.pay;

import android.app.Activity;

/**
 * What the SDK knows at run time: the game's activity, the current order, user, game role,
 * update and init data, and the ids sent in the page headers.
 */
public class Brasaria_Entry_Model {

    /**
     * Must be set before GetString, the asset helpers or OpenSpecificWebView are used; among them,
     * only IsLANDSCAPE checks it for null.
     */
    public static Activity mActivity;

    private static Brasaria_Entry_Model mInstance;

    public Brasaria_ChargeInfo mChargeInfo = new Brasaria_ChargeInfo();
    public Brasaria_UpdateInfo mUpdateInfo = new Brasaria_UpdateInfo();
    public Brasaria_NetInitData netInitData = new Brasaria_NetInitData();
    public Brasaria_UserInfo userInfo = new Brasaria_UserInfo();
    public Brasaria_GameInfo mGameInfo = new Brasaria_GameInfo();

    public String opid = "";
    public String serviceId = "";
    public String channelId = "";
    public String channelName = "";
    public String deviceGroupId = "";
    public String localeId = "";
    public String version = "";
    public String gameType = "";

    public static Brasaria_Entry_Model getInstance() {
        if (mInstance == null) {
            mInstance = new Brasaria_Entry_Model();
        }
        return mInstance;
    }
}
