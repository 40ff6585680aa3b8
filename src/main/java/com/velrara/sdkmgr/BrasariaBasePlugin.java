/*
 * Connects a Unity game to the Brasaria SDK through static methods that Unity calls with plain
 * values or JSON strings. Most methods post their work to the activity's UI thread with
 * runOnUiThread, parse the JSON arguments and forward them to Brasaria_Entry or the service,
 * bind-phone and analytics entries. Results go back to Unity asynchronously through
 * UnitySendMessage, aimed at TmskConfig._BackUnityObject with method names kept in TmskConfig.
 * Init must run first, because the listener it registers is the only place where login, logout,
 * account-switch and exit results are handled. That listener also fills the shared static token
 * and user fields.
 */
package com.velrara.sdkmgr;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.unity3d.player.UnityPlayer;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.bindphone.Brasaria_BindPhone_Entry;
import brasaria.android.callback.Brasaria_CallBackListener;
import brasaria.android.callback.Brasaria_GiftExchangeCallBack;
import brasaria.android.callback.Brasaria_PaymentCallBack;
import brasaria.android.opservice.Brasaria_OpService_Entry;
import brasaria.android.pay.Brasaria_Entry;
import brasaria.android.servicecode.entry.Brasaria_ServiceCode_Entry;
import brasaria.tools.android.thinkinganalytics.Brasaria_ThinkingAnalytics_Entry;

/**
 * Every member is static, so the init flag and the session fields are shared by all callers in the
 * process.
 */
public class BrasariaBasePlugin {
    /**
     * Some log calls use this tag and others pass "QJS" or "qjs" directly, so filtering by this
     * tag alone misses some lines.
     */
    private static final String TAG = "QJS";
    private static final String gameVer = "1.0.0";
    private static final String gameResVer = "0001";
    /**
     * The shown code sets this flag only to true, inside Brasaria_InitSuccess, and never sets it
     * back to false. Init reads it on whatever thread Unity calls from.
     */
    static boolean isInit = false;
    /**
     * Holds the empty string until the first successful login or account switch. It is sent to
     * Unity as "sid".
     */
    private static String Brasaria_Token = "";
    /**
     * Taken from "userId" in the SDK login info and passed to the register and login analytics
     * events.
     */
    private static String Brasaria_UID = "";
    /**
     * Taken from "userName" in the same login info that supplies Brasaria_UID.
     */
    private static String Brasaria_UNAME = "";


    //初始化方法
    public static void Init(final Activity act) {
        Log.d("qjs", "qjs init sdk");
        // isInit is set only inside Brasaria_InitSuccess, which runs later on the UI thread. Until
        // that callback fires, another Init call passes this check and starts initialisation
        // again. After Brasaria_InitFail, a later call retries.
        if (isInit) {
            return;
        }

        // Init returns as soon as the runnable is queued. A caller therefore cannot assume the SDK
        // is initialised when Init returns; success is only known inside Brasaria_InitSuccess.
        act.runOnUiThread(new Runnable() {
            public void run() {

                // Login, Logout and ReLogin pass no callback of their own. This listener holds the
                // handlers for login, logout, account switching and exit, so changes to those
                // flows belong here.
                Brasaria_Entry.getInstance(act).Brasaria_Init("1", TmskConfig.GetVersion(act), "",
                        new Brasaria_CallBackListener() {

                            @Override
                            public void Brasaria_LogoutSuccess() {
                                Log.d(TAG, "Log is Logout Success");
                                // Unity hears about the logout first, with an empty message. Login
                                // then starts a new login right away, so each successful logout
                                // leads straight back to the login flow.
                                UnityPlayer.UnitySendMessage(TmskConfig._BackUnityObject, TmskConfig._unityLoginOutFunc, "");
                                BrasariaBasePlugin.Login(act);
                            }

                            @Override
                            public void Brasaria_LogoutFail(int errorcode) {
                                Log.d(TAG, "Logout Fail code = " + errorcode);
                            }

                            @Override
                            public void Brasaria_LoginSuccess(String token, String info) {

                                Log.d(TAG, "Log is LoginSuccess");
                                JSONObject jsonObject;
                                try {
                                    String platName = TmskConfig.GetPlatName();
                                    String gameId = TmskConfig.GetGameId();
                                    // The token is stored before info is parsed. If parsing fails,
                                    // Brasaria_Token holds the new token while Brasaria_UID and
                                    // Brasaria_UNAME keep the previous user's values.
                                    Brasaria_Token = token;
                                    jsonObject = new JSONObject(info);
                                    Brasaria_UID = jsonObject.getString("userId");
                                    Brasaria_UNAME = jsonObject.getString("userName");

                                    // Only the five loginType values listed below add a register
                                    // event. For example, "phoneRegister" produces RegisterLog and
                                    // then LoginLog, while any other value produces LoginLog
                                    // alone.
                                    String usercode = jsonObject.getString("loginType");
                                    //账号注册登陆时多一个注册埋点，其余状态下只记录登陆日志
                                    if(usercode.equals("speedyRegister") || usercode.equals("commonRegister") || usercode.equals("phoneRegister") ||
                                            usercode.equals("thirdHiddenRegister") || usercode.equals("phoneVerifyCodeRegister")){
                                        AnalysisEvent.RegisterLog(Brasaria_UID, usercode);
                                    }

                                    AnalysisEvent.LoginLog(Brasaria_UID, usercode);

                                    // The payload Unity receives is {"sid": token, "strPlatName":
                                    // ..., "strAppId": ...}. The user id and name stay on the Java
                                    // side.
                                    JSONObject jsonSend = new JSONObject();

                                    jsonSend.put("sid", Brasaria_Token);
                                    jsonSend.put("strPlatName", platName);
                                    jsonSend.put("strAppId", gameId);
                                    Log.d("QJS", "LoginSuccess  obj = " + jsonSend.toString());
                                    UnityPlayer.UnitySendMessage(TmskConfig._BackUnityObject, TmskConfig._unityLoginFunc, jsonSend.toString());
                                    // These analytics calls run only after Unity has been sent the
                                    // login message, so a failure here does not stop the login
                                    // from reaching Unity.
                                    AnalysisEvent.SendGameInfoLog("SDKLogin", "SDK登陆成功");//记录sdk登陆成功的日志
                                    AnalysisEvent.LoginGame();//记录登陆游戏日志

                                } catch (JSONException e) {
                                    Log.d("QJS", "LoginSuccess  error " + Log.getStackTraceString(e));
                                }
                            }

                            @Override
                            public void Brasaria_LoginFail(int errorcode) {
                                Log.d(TAG, "Login Fail code = " + errorcode);
                            }

                            @Override
                            public void Brasaria_InitSuccess() {
                                // The flag is set before the steps below, so a later Init returns
                                // early even if the analytics setup below throws.
                                isInit = true;
                                // The returned code is discarded here. GetServiceCode repeats the
                                // same call when Unity asks for the value.
                                Brasaria_ServiceCode_Entry.getInstance(act).Brasaria_getServiceCode("");
                                try {
                                    JSONObject properties = new JSONObject();
                                    properties.put("sdk_service_id", Brasaria_Entry.getInstance(act).getServiceId());
                                    properties.put("sdk_channel_id", Brasaria_Entry.getInstance(act).getChannelId());
                                    properties.put("sdk_channel_name", Brasaria_Entry.getInstance(act).getChannelName());
                                    // Super properties are set before tracking, so the
                                    // BrasariaSDKInit event and every later event carry the service
                                    // and channel ids.
                                    Brasaria_ThinkingAnalytics_Entry.getThinkingAnalyticsSDK().setSuperProperties(properties);
                                    Brasaria_ThinkingAnalytics_Entry.getThinkingAnalyticsSDK().track("BrasariaSDKInit");
                                }catch (Exception e) {
                                    Log.d("QJS", "Brasaria_Init error"+e.getMessage());
                                }
                            }

                            @Override
                            public void Brasaria_InitFail(int errorcode) {
                                Log.d(TAG, "Init Fail code = " + errorcode);
                            }

                            @Override
                            public void Brasaria_ExitGame() {
                                // The process is killed right after finish, so nothing queued
                                // later on this thread runs, and Unity gets no message first.
                                act.finish();
                                android.os.Process.killProcess(android.os.Process.myPid());
                            }

                            @Override
                            public void Brasaria_SwitchingAccount(boolean switching, String token, String info) {
                                Log.d(TAG, "Log is SwitchingAccount ");
                                JSONObject jsonObject;
                                if (switching) {
                                    try {
                                        // The logout message goes out before info is parsed. If
                                        // parsing fails, Unity has been told about a logout but
                                        // receives no matching login message.
                                        UnityPlayer.UnitySendMessage(TmskConfig._BackUnityObject, TmskConfig._unityLoginOutFunc, "");
                                        String platName = TmskConfig.GetPlatName();
                                        String gameId = TmskConfig.GetGameId();
                                        Brasaria_Token = token;
                                        jsonObject = new JSONObject(info);
                                        Brasaria_UID = jsonObject.getString("userId");
                                        Brasaria_UNAME = jsonObject.getString("userName");

                                        String usercode = jsonObject.getString("loginType");
                                        //账号注册登陆时多一个注册埋点，其余状态下只记录登陆日志
                                        if(usercode.equals("speedyRegister") || usercode.equals("commonRegister") || usercode.equals("phoneRegister") ||
                                                usercode.equals("thirdHiddenRegister") || usercode.equals("phoneVerifyCodeRegister")){
                                            AnalysisEvent.RegisterLog(Brasaria_UID, usercode);
                                        }

                                        AnalysisEvent.LoginLog(Brasaria_UID, usercode);

                                        JSONObject jsonSend = new JSONObject();

                                        jsonSend.put("sid", Brasaria_Token);
                                        jsonSend.put("strPlatName", platName);
                                        jsonSend.put("strAppId", gameId);
                                        UnityPlayer.UnitySendMessage(TmskConfig._BackUnityObject, TmskConfig._unityLoginFunc, jsonSend.toString());
                                        AnalysisEvent.SendGameInfoLog("SDKLogin", "SDK登陆成功");//记录sdk登陆成功的日志
                                        AnalysisEvent.LoginGame();//记录登陆游戏日志
                                    } catch (Exception e) {
                                        Log.d("QJS", "SwitchingAccount  error " + Log.getStackTraceString(e));
                                    }

                                }
                            }

                            @Override
                            public void Brasaria_PayInventorySuccess(String s, String s1) {

                            }

                        });
            }
        });

    }

    //登陆方法
    public static void Login(final Activity act) {

        // Calls to runOnUiThread from the UI thread run at once; calls from Unity's thread are
        // queued. In both cases the login result arrives later through the Init listener.
        act.runOnUiThread(new Runnable() {

            public void run() {

                Log.d(TAG, "Log is Login ");
                Brasaria_Entry.getInstance(act).Brasaria_Login();
            }
        });
    }

    /**
     * A successful logout reaches Brasaria_LogoutSuccess, which sends Unity the logout message and
     * starts Login again.
     */
    public static void Logout(final Activity act) {

        act.runOnUiThread(new Runnable() {

            public void run() {

                Log.d(TAG, "Log is Logout ");
                Brasaria_Entry.getInstance(act).Brasaria_Logout();
            }
        });
    }

    /**
     * The result arrives through Brasaria_SwitchingAccount in the Init listener, not here.
     */
    public static void ReLogin(final Activity act) {

        act.runOnUiThread(new Runnable() {

            public void run() {

                Brasaria_Entry.getInstance(act).Brasaria_SwitchAccount();
            }
        });
    }

    /**
     * args must be JSON with integer "paymoney" and the keys "goodId", "itemId", "CallbackUrl",
     * "orderId", "lv" and "vip". "notfen" is optional. Parsing runs on the UI thread before the
     * SDK call.
     */
    public static void pay(final Activity act, final String args) {
        act.runOnUiThread(new Runnable() {
            public void run() {
                Log.d(TAG, "SDK_PAY args ==========" + args);
                JSONObject jsonObject;
                String paymoney = "";
                String vip = "";
                String lv = "";
                String orderId = "";
                String goodId = "";
                String fenAmount = "";//notfen: 0不按分来算支付，1按分来算支付
                String spare = "";
                String pid = "";
                String CallbackUrl = "";

                // These defaults survive only when nothing overwrites them. aName keeps its
                // default only in the goodId "9" with itemId "4" case; every other branch below
                // assigns it.
                String aName = "周卡";
                String aDesc = "0元购买绝版暴击足迹";
                try {
                    jsonObject = new JSONObject(args);
                    goodId = jsonObject.getString("goodId");

                    // The amount sent to the SDK is paymoney times 100 unless notfen is present
                    // and equals 1. For example, paymoney 6 gives "600", while paymoney 6 with
                    // notfen 1 gives "6". A notfen value of 0 or 2 still multiplies by 100.
                    if(jsonObject.has("notfen") && jsonObject.getInt("notfen") == 1) {
                        fenAmount = jsonObject.getInt("paymoney") * 1 + "";
                    }else {
                        fenAmount = jsonObject.getInt("paymoney") * 100 + "";
                    }
                    // For example, paymoney 6 gives "60". This value only reaches the SDK when
                    // itemId is "0", because every other branch below replaces it with "1".
                    spare = jsonObject.getInt("paymoney") * 10 + "";
                    pid = jsonObject.getString("itemId");
                    // org.json returns the integer as text here, such as "6". It is used only to
                    // build the name in the final else branch.
                    paymoney = jsonObject.getString("paymoney");
                    CallbackUrl = jsonObject.getString("CallbackUrl");
                    orderId = jsonObject.getString("orderId");
                    lv = jsonObject.getString("lv");
                    vip = jsonObject.getString("vip");
                }
                catch (JSONException e) {

                    // Args that do not parse, or lack a key, start no payment.
                    Log.d("QJS", "GO zr zhi fu error info:" + Log.getStackTraceString(e));
                    return;
                }

                // 判断拉起充值的特殊处理方式
                if (goodId.equals("9") && pid.equals("4")) {

                    aDesc = aName;
                    spare = "1";

                } else if (goodId.equals("1") && pid.equals("1")) {

                    aName = "卓越晶石礼包";
                    aDesc = aName;
                    spare = "1";
                } else if (goodId.equals("3") && pid.equals("2")) {

                    aName = "雷泽防御礼包";
                    aDesc = aName;
                    spare = "1";
                } else if (goodId.equals("4") && pid.equals("3")) {

                    aName = "雷泽晶石礼包";
                    aDesc = aName;
                    spare = "1";
                } else if (goodId.equals("4") && pid.equals("5")) {

                    aName = "月卡(亚龙特权)";
                    aDesc = aName;
                    spare = "1";
                } else if (goodId.equals("5") && pid.equals("139")) {

                    aName = "雷泽暴击礼包";
                    aDesc = aName;
                    spare = "1";
                } else if (goodId.equals("5") && pid.equals("140")) {

                    aName = "月卡(巨龙特权)";
                    aDesc = aName;
                    spare = "1";
                } else if (goodId.equals("11") && pid.equals("141")) {

                    aName = "月卡(神龙特权)";
                    aDesc = aName;
                    spare = "1";
                } else if (goodId.equals("6") && pid.equals("142")) {

                    aName = "月卡(128元团购)";
                    aDesc = aName;
                    spare = "1";
                } else if (goodId.equals("11") && pid.equals("170")) {

                    aName = "0元购买绝版暴击足迹";
                    aDesc = aName;
                    spare = "1";
                } else if (goodId.equals("11") && pid.equals("171")) {

                    aName = "至尊特权";
                    aDesc = aName;
                    spare = "1";
                } else if (goodId.equals("6") && pid.equals("172")) {

                    aName = "超值组合包";
                    aDesc = "超值组合包";
                    spare = "1";
                } else if(pid.equals("0")) {

                    aName = "金钻";
                    aDesc = "充值";

                } else {

                    // For example, paymoney "30" produces the name "30元每日直购礼包".
                    aName = paymoney + "元每日直购礼包";
                    aDesc = "直购";
                    spare = "1";
                }

                // Arguments are positional: goodId, the fen amount, a fixed "1", name, spare,
                // description, callback URL and order id, then the callback, then lv and vip after
                // it. Changing the order changes what the SDK receives.
                Brasaria_Entry.getInstance(act).Brasaria_Pay(goodId, fenAmount, "1", aName,
                        spare, aDesc, CallbackUrl, orderId, new Brasaria_PaymentCallBack() {
                            @Override
                            public void Brasaria_PaymentSuccess(int code, String orderId, String propId) {
                                Log.d("QJS", "Ourpalm_PaymentSuccess===========" + code + orderId + propId);
                                // The original args string from Unity, not the orderId or propId
                                // passed to this callback, goes to both purchase logs. Unity
                                // itself receives no payment-result message from any of these
                                // callbacks.
                                AnalysisEvent.PurchaseLog(args);//记录支付成功之后的PURCHASE日志
                                AnalysisEvent.HYPurchaseLog(args);//记录支付成功之后的PURCHASE日志
                            }

                            @Override
                            public void Brasaria_PaymentFail(int code, String orderId, String propId) {
                                Log.d("QJS", "Ourpalm_PaymentFail===========" + code + orderId + propId);
                            }

                            @Override
                            public void Brasaria_OrderSuccess(int code, String orderId, String propId) {
                                Log.d("QJS", "Ourpalm_OrderSuccess===========" + code + orderId + propId);
                            }
                        }, lv, vip);
            }

        });
    }

    /**
     * All eleven keys are required; a missing one ends the call with a log and no event. Key names
     * change on the way through: "lv" becomes RoleLevel, and the currency fields are fixed string
     * values. The values are sent as the "HUANYU_BuyGamePropsLog" channel event.
     */
    public static void GameCurrencyBuyProps(final Activity act, final String args) {
        act.runOnUiThread(new Runnable() {
            public void run() {
                try {
                    Log.d("QJS", "GameCurrencyBuyProps  args ==========" + args);
                    JSONObject jsonObject = new JSONObject(args);

                    String ServerName = jsonObject.getString("serverName");
                    String ServerID = jsonObject.getString("serverId");

                    String RoleID = jsonObject.getString("roleId");
                    String RoleName = jsonObject.getString("roleName");

                    String RoleLevel = jsonObject.getString("lv");

                    String BuyType = jsonObject.getString("BuyType");

                    String TargetID = jsonObject.getString("TargetID");
                    String TargetName = jsonObject.getString("TargetName");
                    String TargetNum = jsonObject.getString("TargetNum");
                    String CostAmount = jsonObject.getString("CostAmount");

                    HashMap<String, Object> map = new HashMap<String, Object>();
                    map.put("ServerName", ServerName);
                    map.put("ServerID", ServerID);

                    map.put("RoleID", RoleID);
                    map.put("RoleName", RoleName);

                    map.put("RoleLevel", RoleLevel);
                    map.put("BuyType", BuyType);

                    map.put("TargetID", TargetID);
                    map.put("TargetName", TargetName);
                    map.put("TargetNum", TargetNum);
                    map.put("IsVirtualCurrency", "true");
                    map.put("VirtualCurrencyName", "金钻");
                    map.put("Currency", "金钻");
                    map.put("CostAmount", CostAmount);
                    Brasaria_Entry.getInstance(act).Brasaria_Channel_Spreads(map, "HUANYU_BuyGamePropsLog");
                } catch (JSONException e) {

                    Log.d("QJS", "Gcbp info:" + Log.getStackTraceString(e));
                }
            }

        });

    }

    /**
     * Only the server and role fields come from args. The task fields sent in the "HUANYU_TaskLog"
     * event are the fixed literals below.
     */
    public static void GuanQiaCheckPoint(final Activity act, final String args) {
        act.runOnUiThread(new Runnable() {
            public void run() {
                try {
                    Log.d("QJS", "GuanQiaCheckPoint  args ==========" + args);
                    JSONObject jsonObject = new JSONObject(args);

                    String ServerName = jsonObject.getString("serverName");
                    String ServerID = jsonObject.getString("serverId");

                    String RoleID = jsonObject.getString("roleId");
                    String RoleName = jsonObject.getString("roleName");
                    String RoleLevel = jsonObject.getString("lv");

                    String TaskType = "任务";//TODO: 这个请自行判断数据
                    String TaskID = "2345"; //TODO：这个请自行判断数据
                    String TaskName = "任务1";
                    String TaskLevel = "中等"; //TODO：这个请自行判断数据
                    String TaskDesc = "任务1test"; //TODO：这个请自行判断数据

                    HashMap<String, Object> map = new HashMap<String, Object>();
                    map.put("ServerName", ServerName);
                    map.put("ServerID", ServerID);

                    map.put("RoleID", RoleID);
                    map.put("RoleName", RoleName);

                    map.put("RoleLevel", RoleLevel);
                    map.put("TaskType", TaskType);

                    map.put("TaskID", TaskID);
                    map.put("TaskName", TaskName);
                    map.put("TaskLevel", TaskLevel);
                    map.put("TaskDesc", TaskDesc);
                    Brasaria_Entry.getInstance(act).Brasaria_Channel_Spreads(map, "HUANYU_TaskLog");
                }

                catch (JSONException error) {

                    Log.d("QJS", "Gq task info:" + Log.getStackTraceString(error));
                }
            }

        });

    }

    /**
     * Unity's args string is not passed on; the call only opens the SDK user center on the UI
     * thread.
     */
    public static void ShowUserCenter(final Activity act, String args) {
        act.runOnUiThread(new Runnable() {
            public void run() {
                Brasaria_Entry.getInstance(act).Brasaria_GoCenter();
            }

        });
    }

    //上报角色升级
    public static void UserUpLevelCallBack(final Activity act, final String args) {
        // The same role data is sent twice. "ROLE_LEVEL_UP" gets camelCase keys plus roleCTime,
        // and "HUANYU_LevelUpLog" gets capitalised keys without it. Because roleCTime is read
        // first, a missing roleCTime stops both events.
        act.runOnUiThread(new Runnable() {
            public void run() {
                JSONObject jsonObject;
                try {
                    Log.d("QJS", "UserUpLevelCallBack args=" + args);
                    jsonObject = new JSONObject(args);
                    String roleId = jsonObject.getString("roleId");
                    String roleName = jsonObject.getString("roleName");
                    String roleLevel = jsonObject.getString("lv");
                    String serverId = jsonObject.getString("serverId");
                    String serverName = jsonObject.getString("serverName");
                    String roleCTime = jsonObject.getString("roleCTime");

                    HashMap<String, Object> map = new HashMap<String, Object>();
                    map.put("roleId", roleId);
                    map.put("roleName", roleName);
                    map.put("roleLevel", roleLevel);
                    map.put("serverId", serverId);
                    map.put("serverName", serverName);
                    map.put("roleCTime", roleCTime);

                    Brasaria_Entry.getInstance(act).Brasaria_Channel_Spreads(map, "ROLE_LEVEL_UP");

                    //升级
                    HashMap<String, Object> map1 = new HashMap<String, Object>();
                    map1.put("RoleID", roleId);
                    map1.put("RoleName", roleName);
                    map1.put("RoleLevel", roleLevel);
                    map1.put("ServerID", serverId);
                    map1.put("ServerName", serverName);
                    Brasaria_Entry.getInstance(act).Brasaria_Channel_Spreads(map1, "HUANYU_LevelUpLog");
                    Log.d("QJS", "Log is ROLE_LEVEL_UP");

                } catch (JSONException e) {
                    Log.d("QJS", "UserUpLevelCallBack  error " + Log.getStackTraceString(e));
                }
            }

        });
    }

    /**
     * type is passed unchanged to Brasaria_SetGameInfo and also decides which channel event, if
     * any, goes out below.
     */
    public static void SetGameInfo(final Activity act, final String args, final int type) {
        act.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                JSONObject jsobj;
                try {
                    Log.d("QJS", "type的值=" + type);
                    Log.d("QJS", "SetGameInfo args的值=" + args);
                    jsobj = new JSONObject(args);
                    String serverName = jsobj.getString("serverName");
                    String serverId = jsobj.getString("serverId");
                    String roleName = jsobj.getString("roleName");
                    String roleId = jsobj.getString("roleId");
                    String roleLevel = jsobj.getString("lv");
                    // vipLevel is required even though it only goes to Brasaria_SetGameInfo; a
                    // missing key aborts the whole report.
                    String vipLevel = jsobj.getString("vipLevel");
                    String roleCTime = jsobj.getString("roleCTime");

                    // 角色名为空时不上报
                    if (roleName.isEmpty()) {
                        return;
                    }
                    HashMap<String, Object> map = new HashMap<String, Object>();
                    map.put("roleId", roleId);
                    map.put("roleName", roleName);
                    map.put("roleLevel", roleLevel);
                    map.put("serverId", serverId);
                    map.put("serverName", serverName);
                    map.put("roleCTime", roleCTime);
                    // type 1 reports CREATE_ROLE and type 2 reports ENTER_SERVER. Any other type
                    // skips the channel event but still reaches Brasaria_SetGameInfo and the
                    // SelectRole log.
                    if (type == 1) {
                        Brasaria_Entry.getInstance(act).Brasaria_Channel_Spreads(map, "CREATE_ROLE");
                        Log.d("QJS", "Log is CREATE_ROLE");
                    } else if (type == 2) {
                        Brasaria_Entry.getInstance(act).Brasaria_Channel_Spreads(map, "ENTER_SERVER");
                        Log.d("QJS", "Log is ENTER_SERVER");
                    }
                    // This call runs for every type, including values other than 1 and 2, as long
                    // as roleName is not empty.
                    Brasaria_Entry.getInstance(act).Brasaria_SetGameInfo(type, serverName, serverId, roleName, roleId,
                            roleLevel, vipLevel);

                    //选择角色或者创建角色的日志记录
                    AnalysisEvent.SendGameInfoLog("SelectRole", "创建角色或者选择角色");
                } catch (JSONException e) {
                    Log.d("QJS", "SetGameInfo  error " + Log.getStackTraceString(e));
                }
            }
        });
    }

    /**
     * Passes true to the SDK exit call. If the SDK then calls the listener's Brasaria_ExitGame,
     * that handler finishes the activity and kills the process.
     */
    public static void OnAppQuit(final Activity act) {

        act.runOnUiThread(new Runnable() {

            public void run() {

                Brasaria_Entry.getInstance(act).Brasaria_ExitGame(true);
            }
        });
    }

    /**
     * Runs on the calling thread without runOnUiThread, and uses UnityPlayer.currentActivity
     * instead of a passed activity. The result is sent back through UnitySendMessage rather than
     * returned.
     */
    public static void GetEnableInterface() {
        String isEnable = Brasaria_Entry.getInstance(UnityPlayer.currentActivity).Brasaria_GetEnableInterface();
        Log.d("QJS", "SDK is EnableInterface enable=" + isEnable);
        UnityPlayer.UnitySendMessage(TmskConfig._BackUnityObject, TmskConfig._unityEnableInterfaceFunc, isEnable);
    }


    //跳转到问题反馈页面
    public static void EnterServiceQuestion() {
        // No activity is passed, so the entry's singleton decides where the feedback page opens.
        Brasaria_OpService_Entry.getInstance().EnterServiceQuestion();
    }

    //收到回复的类容记录
    public static void GetNewReplyInfo() {
        // Only a count above zero shows the toast; zero or a negative count does nothing. Unity is
        // not told either way.
        Brasaria_OpService_Entry.getInstance().GetNewReplyInfo(new Brasaria_OpService_Entry.BrasariaOpServiceCallBack() {
            @Override
            public void Brasaria_OpServiceResult(int count) {
                if (count > 0) {
                    Toast.makeText(UnityPlayer.currentActivity, "您在客服提的问题有回复了，请查看", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    //激活礼品码的方法
    public static void GiftExchange(final Activity act, final String giftcode, final String url, final String extendparams) {

        // Unity receives "fail|" + code, or "success|" + s + "|" + param, on the same method. The
        // receiver must split on '|' to tell the two apart.
        act.runOnUiThread(new Runnable() {
            public void run() {
                Brasaria_Entry.getInstance(act).Brasaria_GiftExchange(giftcode, url, extendparams, new Brasaria_GiftExchangeCallBack() {
                    @Override
                    public void Brasaria_Fail(int code) {
                        UnityPlayer.UnitySendMessage(TmskConfig._BackUnityObject, TmskConfig._unityGiftExchangeFunc, "fail|" + code);
                    }

                    @Override
                    public void Brasaria_Success(String s, String param) {
                        UnityPlayer.UnitySendMessage(TmskConfig._BackUnityObject, TmskConfig._unityGiftExchangeFunc, "success|" + s + "|" + param);
                    }
                });
            }

        });
    }

    /**
     * Like GetChannelId and GetServiceCode, this returns its value directly on the caller's
     * thread, without going through runOnUiThread.
     */
    public static String GetServiceId(final Activity act) {
        return Brasaria_Entry.getInstance(act).getServiceId();
    }

    /**
     * The returned code comes from the same call Brasaria_InitSuccess makes with an empty argument.
     */
    public static String GetServiceCode(final Activity act) {
        return Brasaria_ServiceCode_Entry.getInstance(act).Brasaria_getServiceCode("");
    }

    public static String GetChannelId(final Activity act) {
        return Brasaria_Entry.getInstance(act).getChannelId();
    }

    /**
     * The result is expected as JSON with "status", plus "data" when status is "1", or "errorCode"
     * and "errorDesc" otherwise. Unity is sent "1" only when isCollected is "1", and "0" for any
     * other value. A failed status shows a toast and sends Unity nothing.
     */
    public static void isBindPhone(final Activity act) {
        Brasaria_BindPhone_Entry.getInstance().isBindPhone(act, new Brasaria_BindPhone_Entry.Brasaria_BindphoneCallBackListener() {
            @Override
            public void callback(String result) {
                try {
                    if (!TextUtils.isEmpty(result)) {
                        JSONObject object = new JSONObject(result);
                        String status = object.getString("status");
                        if (status.equals("1")) {
                            // 表示查询成功
                            String data = object.getString("data");
                            // "data" is read as text and parsed a second time, so its content must
                            // itself be a JSON object holding "isCollected".
                            JSONObject dataObject = new JSONObject(data);
                            String isCollected = dataObject.getString("isCollected");
                            // 1表示已认证
                            if (isCollected.equals("1")) {
                                UnityPlayer.UnitySendMessage(TmskConfig._BackUnityObject, TmskConfig._unityIsBindPhone, "1");
                            } else {
                                UnityPlayer.UnitySendMessage(TmskConfig._BackUnityObject, TmskConfig._unityIsBindPhone, "0");
                            }
                        } else {
                            String errorCode = object.getString("errorCode");
                            Log.d("QJS", "errorCode ====" + errorCode);
                            String errorDesc = object.getString("errorDesc");
                            Toast.makeText(UnityPlayer.currentActivity, errorDesc, Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        // An empty or null result is only logged, so Unity gets no reply for that
                        // query.
                        Log.i("info", "isBindPhone callback result is null");
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Unity is sent "1" on status "1" and "0" otherwise. If a failed result lacks "errorCode" or
     * "errorDesc", the JSONException is thrown before the "0" is sent. An empty result also fails
     * to parse, and Unity gets nothing.
     */
    public static void getVerifyCode(final Activity act, String phonenumber) {
        Brasaria_BindPhone_Entry.getInstance().getVerifyCode(act, phonenumber, new Brasaria_BindPhone_Entry.Brasaria_BindphoneCallBackListener() {
            @Override
            public void callback(String result) {
                Log.i("info", "getVerifyCode result == " + result);
                try {
                    JSONObject object = new JSONObject(result);
                    String status = object.getString("status");
                    if (status.equals("1")) {
                        Log.d("QJS", "验证码发送成功");
                        Toast.makeText(UnityPlayer.currentActivity, "验证码发送成功", Toast.LENGTH_SHORT).show();
                        UnityPlayer.UnitySendMessage(TmskConfig._BackUnityObject, TmskConfig._unityGetVerifyCode, "1");
                    } else {
                        Log.d("QJS", "验证码发送失败");
                        String errorCode = object.getString("errorCode");
                        Log.d("QJS", "errorCode ====" + errorCode);
                        String errorDesc = object.getString("errorDesc");
                        Toast.makeText(UnityPlayer.currentActivity, errorDesc, Toast.LENGTH_SHORT).show();
                        UnityPlayer.UnitySendMessage(TmskConfig._BackUnityObject, TmskConfig._unityGetVerifyCode, "0");
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * The same pattern as getVerifyCode, except a success shows no toast. Unity receives "1" or
     * "0" on _unityIscollectUserPhoneNumber, unless parsing fails before that point.
     */
    public static void collectUserPhoneNumber(final Activity act, String phonenumber, String verifycode) {
        Brasaria_BindPhone_Entry.getInstance().collectUserPhoneNumber(act, phonenumber, verifycode, new Brasaria_BindPhone_Entry.Brasaria_BindphoneCallBackListener() {
            @Override
            public void callback(String result) {
                Log.i("QJS", "collectUserPhoneNumber===" + result);
                try {
                    JSONObject object = new JSONObject(result);
                    String status = object.getString("status");
                    if (status.equals("1")) {
                        Log.d("QJS", "收集成功");
                        UnityPlayer.UnitySendMessage(TmskConfig._BackUnityObject,
                                TmskConfig._unityIscollectUserPhoneNumber, "1");
                    } else {
                        Log.d("QJS", "收集失败");
                        String errorCode = object.getString("errorCode");
                        Log.d("QJS", "errorCode ====" + errorCode);
                        String errorDesc = object.getString("errorDesc");
                        Toast.makeText(UnityPlayer.currentActivity, errorDesc, Toast.LENGTH_SHORT).show();
                        UnityPlayer.UnitySendMessage(TmskConfig._BackUnityObject,
                                TmskConfig._unityIscollectUserPhoneNumber, "0");
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
