// Stand-in for the platform SDK's entry point (brasaria.android.pay.Brasaria_Entry): its sign-in,
// billing, analytics and share services are not rebuilt. Each call logs and keeps what it was
// handed. It answers by itself only for: init (success), login/switch (a local guest account),
// logout, exit, the user center (Brasaria_WebView_Entry on the user url) and pay (the gateway
// dialog on the billing url; only the page can report paid).
package brasaria.android.pay;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import brasaria.android.account.Brasaria_Account;
import brasaria.android.account.ui.Brasaria_Account_Webview;
import brasaria.android.callback.Brasaria_CallBackListener;
import brasaria.android.callback.Brasaria_GiftExchangeCallBack;
import brasaria.android.callback.Brasaria_PaymentCallBack;
import brasaria.android.callback.Brasaria_SpreadsCallBack;
import brasaria.android.pay.gw.Brasaria_GW_ShowDialog;
import brasaria.android.share.Brasaria_Share_Callback;
import brasaria.android.view.Brasaria_WebView_Entry;

public class Brasaria_Entry {

    private static final String TAG = "Brasaria_Entry";

    private static Brasaria_Entry mInstance;

    public Brasaria_CallBackListener mCallBackListener;
    public Brasaria_SpreadsCallBack mSpreadsCallBack;
    public Brasaria_GiftExchangeCallBack mGiftExchangeCallBack;
    public Brasaria_Share_Callback mShareCallback;
    public Brasaria_GW_ShowDialog mPayDialog;

    // every Brasaria_Channel_Spreads call: {map, key} or the strings given
    public final List<Object[]> spreads = new ArrayList<Object[]>();
    // every analytics log: {event, map}; every game info log: {id, name, map}
    public final List<Object[]> analyticsLogs = new ArrayList<Object[]>();
    public final List<Object[]> gameInfoLogs = new ArrayList<Object[]>();

    public String initVersion;
    public String giftCode, giftUrl, giftExtendParams;
    public int shareType;
    public Bundle shareBundle;
    public int setGameInfoType;
    public String enableInterface = "";
    public int guestCount = 0;

    public static Brasaria_Entry getInstance(Activity act) {
        if (mInstance == null) {
            mInstance = new Brasaria_Entry();
        }
        if (act != null) {
            Brasaria_Entry_Model.mActivity = act;
        }
        return mInstance;
    }

    public void Brasaria_Init(String a, String version, String b, Brasaria_CallBackListener listener) {
        Log.i(TAG, "Brasaria_Init " + a + ", " + version + ", " + b);
        initVersion = version;
        Brasaria_Entry_Model.getInstance().version = version;
        mCallBackListener = listener;
        Brasaria_Statics.mCallBackListener = listener;
        listener.Brasaria_InitSuccess();
    }

    public void Brasaria_Login() {
        Log.i(TAG, "Brasaria_Login");
        Brasaria_UserInfo user = Brasaria_Entry_Model.getInstance().userInfo;
        boolean isNew = Brasaria_Statics.IsNull(user.userID);
        if (isNew) {
            user = newGuest();
        } else {
            user.loginType = "speedyLogin";
            user.token = UUID.randomUUID().toString();
        }
        mCallBackListener.Brasaria_LoginSuccess(user.token, userJson(user));
    }

    public void Brasaria_Logout() {
        Log.i(TAG, "Brasaria_Logout");
        Brasaria_Entry_Model.getInstance().userInfo.token = "";
        mCallBackListener.Brasaria_LogoutSuccess();
    }

    public void Brasaria_SwitchAccount() {
        Log.i(TAG, "Brasaria_SwitchAccount");
        Brasaria_UserInfo user = newGuest();
        mCallBackListener.Brasaria_SwitchingAccount(true, user.token, userJson(user));
    }

    private Brasaria_UserInfo newGuest() {
        guestCount++;
        Brasaria_UserInfo user = new Brasaria_UserInfo();
        user.userID = "guest" + System.currentTimeMillis() + guestCount;
        user.userName = "游客" + guestCount;
        user.loginType = "speedyRegister";
        user.token = UUID.randomUUID().toString();
        Brasaria_Entry_Model.getInstance().userInfo = user;
        return user;
    }

    private static String userJson(Brasaria_UserInfo user) {
        return Brasaria_Account_Webview.JSpraseToBaseInfo(user).toString();
    }

    public void Brasaria_ExitGame(boolean exit) {
        Log.i(TAG, "Brasaria_ExitGame " + exit);
        if (exit) {
            Brasaria_Statics.exitGame();
        }
    }

    public void Brasaria_GoCenter() {
        Log.i(TAG, "Brasaria_GoCenter");
        Brasaria_Account.isGoUserCenter_Menu = true;
        Brasaria_WebView_Entry.getInstance().OpenSpecificWebView(
                Brasaria_Entry_Model.getInstance().netInitData.getUser_url(), false);
    }

    public void Brasaria_Pay(String propId, String price, String propCount, String propName, String spare,
                             String description, String callbackUrl, String orderId,
                             Brasaria_PaymentCallBack callBack, String roleLevel, String vipLevel) {
        Log.i(TAG, "Brasaria_Pay " + propId + ", " + price + ", " + propName + ", " + orderId);
        Brasaria_ChargeInfo info = new Brasaria_ChargeInfo();
        info.propId = propId;
        info.currencyPrice = price;
        info.propCount = propCount;
        info.propName = propName;
        info.spare = spare;
        info.description = description;
        info.callbackUrl = callbackUrl;
        info.orderId = orderId;
        info.roleLevel = roleLevel;
        info.vipLevel = vipLevel;
        info.combinePrice = price + info.currencyType;
        Brasaria_Entry_Model.getInstance().mChargeInfo = info;
        Brasaria_Statics.mChargingResult = callBack;
        mPayDialog = new Brasaria_GW_ShowDialog(Brasaria_Entry_Model.mActivity) {
        };
        mPayDialog.show_webview(Brasaria_Entry_Model.getInstance().netInitData.getBilling_Url());
    }

    public void Brasaria_SetGameInfo(int type, String serverName, String serverId, String roleName,
                                     String roleId, String roleLevel, String vipLevel) {
        Log.i(TAG, "Brasaria_SetGameInfo " + type + ", " + serverName + ", " + roleName);
        setGameInfoType = type;
        Brasaria_GameInfo game = Brasaria_Entry_Model.getInstance().mGameInfo;
        game.serverName = serverName;
        game.serverId = serverId;
        game.roleName = roleName;
        game.roleId = roleId;
        game.roleLevel = roleLevel;
        game.vipLevel = vipLevel;
    }

    public String Brasaria_GetEnableInterface() {
        Log.i(TAG, "Brasaria_GetEnableInterface " + enableInterface);
        return enableInterface;
    }

    public void Brasaria_GiftExchange(String code, String url, String extendParams, Brasaria_GiftExchangeCallBack callBack) {
        Log.i(TAG, "Brasaria_GiftExchange " + code);
        giftCode = code;
        giftUrl = url;
        giftExtendParams = extendParams;
        mGiftExchangeCallBack = callBack;
    }

    public String getServiceId() {
        return Brasaria_Entry_Model.getInstance().serviceId;
    }

    public String getChannelId() {
        return Brasaria_Entry_Model.getInstance().channelId;
    }

    public String getChannelName() {
        return Brasaria_Entry_Model.getInstance().channelName;
    }

    public void Brasaria_SetSpreadsCallBack(Brasaria_SpreadsCallBack callBack) {
        Log.i(TAG, "Brasaria_SetSpreadsCallBack");
        mSpreadsCallBack = callBack;
    }

    public void Brasaria_SendShare(int type, Bundle bundle, Brasaria_Share_Callback callback) {
        Log.i(TAG, "Brasaria_SendShare " + type + " " + bundle);
        shareType = type;
        shareBundle = bundle;
        mShareCallback = callback;
    }

    public void Brasaria_SendAnalyticsInfoLog(String event, HashMap<String, Object> map) {
        Log.i(TAG, "Brasaria_SendAnalyticsInfoLog " + event + " " + map);
        analyticsLogs.add(new Object[]{event, map});
    }

    public void Brasaria_SendGameInfoLog(String id, String name, HashMap<String, Object> map) {
        Log.i(TAG, "Brasaria_SendGameInfoLog " + id + ", " + name + " " + map);
        gameInfoLogs.add(new Object[]{id, name, map});
    }

    public void Brasaria_Channel_Spreads(HashMap<String, Object> map, String key) {
        Log.i(TAG, "Brasaria_Channel_Spreads " + key + " " + map);
        spreads.add(new Object[]{map, key});
    }

    public void Brasaria_Channel_Spreads(String... params) {
        Log.i(TAG, "Brasaria_Channel_Spreads " + java.util.Arrays.toString(params));
        spreads.add(params);
    }
}
