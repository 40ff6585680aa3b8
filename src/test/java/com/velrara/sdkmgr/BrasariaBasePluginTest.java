/*
 * Tests BrasariaBasePlugin through the recording fields on Brasaria_Entry, its model and the
 * service singletons, and through lines logged under the Unity tag. setUp rebuilds the activity,
 * clears the entry's spreads, analytics and game info logs, installs a new user info and resets
 * the init and web view showing flags. All of this is static or singleton state that would
 * otherwise leak between tests. asked flattens the three logs into one list of names, and unity
 * joins the logged SDKManager calls. The tests cover init, login, payment mapping, game reports,
 * service calls, gift exchange and phone binding.
 */
package com.velrara.sdkmgr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Process;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import brasaria.android.bindphone.Brasaria_BindPhone_Entry;
import brasaria.android.opservice.Brasaria_OpService_Entry;
import brasaria.android.pay.Brasaria_ChargeInfo;
import brasaria.android.pay.Brasaria_Entry;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.pay.Brasaria_UserInfo;
import brasaria.android.servicecode.entry.Brasaria_ServiceCode_Entry;
import brasaria.android.view.Brasaria_WebView_Entry;
import brasaria.android.view.Brasaria_Webview_Base;
import brasaria.tools.android.thinkinganalytics.Brasaria_ThinkingAnalytics_Entry;

@RunWith(RobolectricTestRunner.class)
public class BrasariaBasePluginTest {

    /**
     * Role fields shared by payment and report args: server s1 with id 7, role r1 named n1, level
     * 10.
     */
    static final String ROLE = "\"serverName\":\"s1\",\"serverId\":\"7\",\"roleId\":\"r1\",\"roleName\":\"n1\",\"lv\":\"10\"";
    TmskActivity act;
    Brasaria_Entry e;
    Brasaria_Entry_Model model;

    @Before
    public void setUp() {
        act = Robolectric.buildActivity(TmskActivity.class).setup().get();
        e = Brasaria_Entry.getInstance(act);
        e.spreads.clear();
        e.analyticsLogs.clear();
        e.gameInfoLogs.clear();
        model = Brasaria_Entry_Model.getInstance();
        model.userInfo = new Brasaria_UserInfo();
        BrasariaBasePlugin.isInit = false;
        Brasaria_Webview_Base.isShowing = false;
    }

    static String unity() {
        StringBuilder sb = new StringBuilder();
        for (ShadowLog.LogItem i : ShadowLog.getLogsForTag("Unity")) sb.append(i.msg).append('\n');
        return sb.toString();
    }

    // what the platform was asked: spreads keys, analytics events, game info act ids
    String asked() {
        List<String> k = new ArrayList<String>();
        // A spread is either a map followed by its key, or a String array of keys; each shape
        // yields its key differently.
        for (Object[] s : e.spreads) k.add(s[0] instanceof Map ? (String) s[1] : String.join(",", (String[]) s));
        // An analytics entry prints as its name followed by its map, for example
        // login{method=speedyLogin, userId=u1}.
        for (Object[] s : e.analyticsLogs) k.add(s[0] + "" + s[1]);
        // Game info logs are listed by the actId in their map.
        for (Object[] s : e.gameInfoLogs) k.add(((Map<?, ?>) s[2]).get("actId") + "");
        return k.toString();
    }

    @SuppressWarnings("unchecked")
    Map<String, Object> map(int i) {
        // Valid only for spreads whose first element is a map.
        return (Map<String, Object>) e.spreads.get(i)[0];
    }

    static String login(String sid) {
        // The line Unity gets on login, with the token as sid.
        return "SDKManager.OnLogin({\"sid\":\"" + sid + "\",\"strPlatName\":\"brasaria\",\"strAppId\":\"1001\"})\n";
    }

    @Test
    public void initSetsUpAnalyticsAndServiceCodeOnce() throws Exception {
        // Installs a recording SDK so that its auto track types, super properties and events can
        // be read back.
        Brasaria_ThinkingAnalytics_Entry.ThinkingAnalyticsSDK ta = Brasaria_ThinkingAnalytics_Entry.sdk = new Brasaria_ThinkingAnalytics_Entry.ThinkingAnalyticsSDK();
        Brasaria_ServiceCode_Entry.getInstance(act).calls = 0;
        model.serviceId = "S1";
        model.channelId = "C1";
        model.channelName = "CN";
        // The special plugin's Init sets the auto track types and the spreads callback.
        BrasariaSpecialPlugin.Init(act);
        assertEquals("[1, 4, 5]", ta.autoTrackTypes.toString());
        assertTrue(e.mSpreadsCallBack != null);
        BrasariaBasePlugin.Init(act);
        assertEquals("1.0", e.initVersion);
        assertEquals(1, Brasaria_ServiceCode_Entry.getInstance(act).calls);
        assertEquals("{\"sdk_service_id\":\"S1\",\"sdk_channel_id\":\"C1\",\"sdk_channel_name\":\"CN\"}", ta.superProperties.toString());
        assertEquals("[OpenApp, BrasariaSDKInit]", ta.events.toString());
        // With initVersion cleared, a second Init leaves it null and does not fetch the service
        // code again, which shows the isInit guard skips the repeat.
        e.initVersion = null;
        BrasariaBasePlugin.Init(act);
        assertEquals(null, e.initVersion);
        assertEquals(1, Brasaria_ServiceCode_Entry.getInstance(act).calls);
    }

    @Test
    public void loginLogoutAndReLoginTellUnity() {
        // Login sends nothing to the logs without a userId, as the last part of this test shows.
        model.userInfo.userID = "u1";
        BrasariaBasePlugin.Init(act);
        BrasariaBasePlugin.Login(act);
        // The token is read after Login, which fills it in.
        String first = login(model.userInfo.token);
        assertEquals(first, unity());
        String plain = "LOGIN_GAME, login{method=speedyLogin, userId=u1}, SDKLogin";
        assertEquals("[" + plain + "]", asked());
        // logout, then the login comes again
        e.spreads.clear(); e.analyticsLogs.clear(); e.gameInfoLogs.clear();
        BrasariaBasePlugin.Logout(act);
        String second = login(model.userInfo.token);
        // Logout adds OnLogout, then a new login arrives with the token read afterwards.
        assertEquals(first + "SDKManager.OnLogout()\n" + second, unity());
        assertEquals("[" + plain + "]", asked());
        // a switch to a new guest is a register login type: the registration is logged too
        e.spreads.clear(); e.analyticsLogs.clear(); e.gameInfoLogs.clear();
        BrasariaBasePlugin.ReLogin(act);
        // ReLogin moves to a new guest, so its userID is read only after the call.
        String uid = model.userInfo.userID;
        assertEquals(first + "SDKManager.OnLogout()\n" + second + "SDKManager.OnLogout()\n" + login(model.userInfo.token), unity());
        assertEquals("[LOGIN_GAME, registration{method=speedyRegister, userId=" + uid + "}, login{method=speedyRegister, userId=" + uid + "}, SDKLogin]", asked());
        // an info without userId sends nothing
        e.analyticsLogs.clear();
        // The success callback is fired directly with an info that has no userId.
        e.mCallBackListener.Brasaria_LoginSuccess("tok", "{\"userName\":\"a\",\"loginType\":\"speedyLogin\"}");
        assertTrue(!unity().contains("tok"));
        assertEquals(0, e.analyticsLogs.size());
    }

    static String payArgs(String goodId, String itemId, String more) {
        // paymoney is 6, and the charge info is expected to hold it times 100, which is 600.
        return "{\"goodId\":\"" + goodId + "\",\"itemId\":\"" + itemId + "\",\"paymoney\":6,\"CallbackUrl\":\"http://cb\",\"orderId\":\"o1\","
                + "\"vip\":\"2\",\"goodName\":\"g\",\"currency\":\"gem\"," + ROLE + more + "}";
    }

    static String charge() {
        Brasaria_ChargeInfo c = Brasaria_Entry_Model.getInstance().mChargeInfo;
        return c.propId + "|" + c.currencyPrice + "|" + c.propName + "|" + c.description + "|" + c.spare + "|" + c.orderId + "|" + c.roleLevel + "|" + c.vipLevel;
    }

    @Test
    public void payAsksInFenAndLogsThePurchaseWhenPaid() {
        BrasariaBasePlugin.pay(act, payArgs("1", "1", ""));
        // Fields in order: prop id, price 600, prop name, description, spare, order o1, role level
        // 10, VIP 2.
        assertEquals("1|600|卓越晶石礼包|卓越晶石礼包|1|o1|10|2", charge());
        // A failed payment records nothing.
        Brasaria_Statics.PaymentFail(103);
        assertEquals("[]", asked());
        Brasaria_Statics.PaymentSuccess();
        // Only success records the purchase spread and the purchase event, both priced 600 in CNY.
        assertEquals("[HUANYU_PurchaseLog, purchase{content_name=g, content_num=1, payType=第三方支付, content_type=gem, content_id=1, price=600, currency=CNY}]", asked());
        assertEquals("600", map(0).get("Price"));
        assertEquals("o1", map(0).get("OrderID"));
        // notfen 1 keeps the amount; itemId 0 is the gem charge; an unknown pair is a daily pack
        e.mPayDialog.dismiss();
        BrasariaBasePlugin.pay(act, payArgs("2", "0", ",\"notfen\":1"));
        // With notfen 1 the price stays 6, and itemId 0 maps to the gem charge.
        assertEquals("2|6|金钻|充值|60|o1|10|2", charge());
        e.mPayDialog.dismiss();
        BrasariaBasePlugin.pay(act, payArgs("2", "9", ""));
        assertEquals("2|600|6元每日直购礼包|直购|1|o1|10|2", charge());
        // args without the order id and callback url start no payment
        e.mPayDialog.dismiss();
        // Nulling the dialog lets assertNull show that no new payment dialog was created.
        e.mPayDialog = null;
        BrasariaBasePlugin.pay(act, "{\"goodId\":\"1\",\"itemId\":\"1\",\"paymoney\":6}");
        assertNull(e.mPayDialog);
    }

    @Test
    public void gameReportsGoToThePlatform() {
        BrasariaBasePlugin.GameCurrencyBuyProps(act, "{" + ROLE + ",\"BuyType\":\"b\",\"TargetID\":\"t1\",\"TargetName\":\"tn\",\"TargetNum\":\"2\",\"CostAmount\":\"50\"}");
        BrasariaBasePlugin.GuanQiaCheckPoint(act, "{" + ROLE + "}");
        BrasariaBasePlugin.UserUpLevelCallBack(act, "{" + ROLE + ",\"roleCTime\":\"99\"}");
        assertEquals("[HUANYU_BuyGamePropsLog, HUANYU_TaskLog, ROLE_LEVEL_UP, HUANYU_LevelUpLog]", asked());
        // The cost amount and target pass through, the currency is a fixed name, and the role
        // level comes from the role fields.
        assertEquals("50|金钻|t1|10", map(0).get("CostAmount") + "|" + map(0).get("Currency") + "|" + map(0).get("TargetID") + "|" + map(0).get("RoleLevel"));
        assertEquals("r1|7", map(1).get("RoleID") + "|" + map(1).get("ServerID"));
        assertEquals("10|99", map(2).get("roleLevel") + "|" + map(2).get("roleCTime"));
        // The HUANYU_LevelUpLog spread has no roleCTime, while ROLE_LEVEL_UP keeps it.
        assertEquals("10|null", map(3).get("RoleLevel") + "|" + map(3).get("roleCTime"));
        e.spreads.clear();
        String game = "{" + ROLE + ",\"vipLevel\":\"3\",\"roleCTime\":\"99\"}";
        BrasariaBasePlugin.SetGameInfo(act, game, 1);
        BrasariaBasePlugin.SetGameInfo(act, game, 2);
        // asked lists spreads before game info logs, so the two calls add the CREATE_ROLE and
        // ENTER_SERVER spreads and two SelectRole logs.
        assertEquals("[CREATE_ROLE, ENTER_SERVER, SelectRole, SelectRole]", asked());
        // The last type passed is kept.
        assertEquals(2, e.setGameInfoType);
        assertEquals("n1|10|3", model.mGameInfo.roleName + "|" + model.mGameInfo.roleLevel + "|" + model.mGameInfo.vipLevel);
        // an empty role name reports nothing
        e.setGameInfoType = 0;
        // An empty role name reports nothing and does not store the type.
        BrasariaBasePlugin.SetGameInfo(act, game.replace("\"n1\"", "\"\""), 1);
        assertEquals("[CREATE_ROLE, ENTER_SERVER, SelectRole, SelectRole]", asked());
        assertEquals(0, e.setGameInfoType);
    }

    @Test
    public void serviceCallsReachThePlatformAndUnity() {
        BrasariaBasePlugin.Init(act);
        // Nulled so that ShowUserCenter has to create and show a web view.
        Brasaria_WebView_Entry.getInstance().mWebview = null;
        BrasariaBasePlugin.ShowUserCenter(act, "");
        assertTrue(Brasaria_WebView_Entry.getInstance().mWebview.isShowing());
        e.enableInterface = "1";
        BrasariaBasePlugin.GetEnableInterface();
        assertEquals("SDKManager.OnEnableInterface(1)\n", unity());
        Brasaria_OpService_Entry op = Brasaria_OpService_Entry.getInstance();
        // The counter lives on a singleton, so the value before the call is kept for comparison.
        int n = op.enterServiceQuestionCount;
        BrasariaBasePlugin.EnterServiceQuestion();
        assertEquals(n + 1, op.enterServiceQuestionCount);
        BrasariaBasePlugin.GetNewReplyInfo();
        // Result 0 shows no toast, and result 2 shows the new reply toast.
        op.mCallBack.Brasaria_OpServiceResult(0);
        assertEquals(0, ShadowToast.shownToastCount());
        op.mCallBack.Brasaria_OpServiceResult(2);
        assertEquals("您在客服提的问题有回复了，请查看", ShadowToast.getTextOfLatestToast());
        model.serviceId = "S1";
        model.channelId = "C1";
        Brasaria_ServiceCode_Entry.getInstance(act).serviceCode = "SC";
        assertEquals("S1|SC|C1", BrasariaBasePlugin.GetServiceId(act) + "|" + BrasariaBasePlugin.GetServiceCode(act) + "|" + BrasariaBasePlugin.GetChannelId(act));
        // OnAppQuit finishes the activity and kills the process.
        BrasariaBasePlugin.OnAppQuit(act);
        assertTrue(act.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void giftExchangeResultsGoToUnity() {
        // GiftExchange stores the code, URL and extra params on the entry.
        BrasariaBasePlugin.GiftExchange(act, "CODE", "http://gift", "ext");
        assertEquals("CODE|http://gift|ext", e.giftCode + "|" + e.giftUrl + "|" + e.giftExtendParams);
        e.mGiftExchangeCallBack.Brasaria_Fail(3);
        e.mGiftExchangeCallBack.Brasaria_Success("s", "p");
        // A failure reports its code and a success reports both strings, each as one
        // OnGiftExchange line.
        assertEquals("SDKManager.OnGiftExchange(fail|3)\nSDKManager.OnGiftExchange(success|s|p)\n", unity());
    }

    @Test
    public void phoneBindingAnswersGoToUnityAndFailuresToast() {
        Brasaria_BindPhone_Entry b = Brasaria_BindPhone_Entry.getInstance();
        String fail = "{\"status\":\"0\",\"errorCode\":\"5\",\"errorDesc\":\"未登录\"}";
        BrasariaBasePlugin.isBindPhone(act);
        // data is a JSON string nested inside the JSON, and its isCollected value becomes the
        // OnIsBindPhone argument.
        b.mListener.callback("{\"status\":\"1\",\"data\":\"{\\\"isCollected\\\":\\\"1\\\"}\"}");
        b.mListener.callback("{\"status\":\"1\",\"data\":\"{\\\"isCollected\\\":\\\"0\\\"}\"}");
        assertEquals("SDKManager.OnIsBindPhone(1)\nSDKManager.OnIsBindPhone(0)\n", unity());
        // A failure toasts its errorDesc and sends nothing to Unity.
        b.mListener.callback(fail);
        assertEquals("未登录", ShadowToast.getTextOfLatestToast());
        assertEquals("SDKManager.OnIsBindPhone(1)\nSDKManager.OnIsBindPhone(0)\n", unity());
        // Clears the log so that unity() shows only the verify-code and collect answers.
        ShadowLog.reset();
        BrasariaBasePlugin.getVerifyCode(act, "138");
        // The listener now answers the verify-code request, so the next callbacks go to
        // OnGetVerifyCode.
        assertEquals("138", b.phone);
        b.mListener.callback("{\"status\":\"1\"}");
        assertEquals("验证码发送成功", ShadowToast.getTextOfLatestToast());
        b.mListener.callback(fail.replace("未登录", "太频繁"));
        assertEquals("太频繁", ShadowToast.getTextOfLatestToast());
        BrasariaBasePlugin.collectUserPhoneNumber(act, "139", "1234");
        assertEquals("139|1234", b.phone + "|" + b.verifyCode);
        b.mListener.callback("{\"status\":\"1\"}");
        b.mListener.callback(fail);
        assertEquals("SDKManager.OnGetVerifyCode(1)\nSDKManager.OnGetVerifyCode(0)\n"
                + "SDKManager.OnCollectUserPhoneNumber(1)\nSDKManager.OnCollectUserPhoneNumber(0)\n", unity());
        // ShadowToast counts every toast since the test began, including the first failure's.
        assertEquals(4, ShadowToast.shownToastCount());
    }
}
