/*
 * Turns game events from Unity into Brasaria SDK analytics calls. Each method builds a HashMap of
 * named fields, parsing a JSON string argument where one is given, and passes it with an event
 * name to the SDK instance for the current Unity activity. Three SDK entry points are used:
 * Brasaria_SendAnalyticsInfoLog for registration, login and purchase, Brasaria_SendGameInfoLog
 * with the fixed pair "1003"/"role-act" for role actions, and Brasaria_Channel_Spreads for the HY
 * purchase and the three milestone markers. Apart from the log tag, no state is kept between
 * calls.
 */
package com.velrara.sdkmgr;

import android.util.Log;

import com.unity3d.player.UnityPlayer;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.pay.Brasaria_Entry;

/**
 * Static bridge from Unity to the Brasaria analytics calls. Every method gets the SDK instance from
 * UnityPlayer.currentActivity, so calls need a live Unity activity.
 */
public class  AnalysisEvent {
    private static final String TAG = "QJS";

    public static void  OpenAppLog(){
    }

    /**
     * Sends the "registration" event with loginType stored under the key "method". LoginLog builds
     * the same two-key map and differs only in the event name.
     */
    public static void RegisterLog(String userId, String loginType) {

        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("userId", userId);
        map.put("method", loginType);
        Brasaria_Entry.getInstance(UnityPlayer.currentActivity).Brasaria_SendAnalyticsInfoLog("registration", map);

    }

    public static void LoginLog(String userId, String loginType) {
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("userId", userId);
        map.put("method", loginType);
        Brasaria_Entry.getInstance(UnityPlayer.currentActivity).Brasaria_SendAnalyticsInfoLog("login", map);
    }

    /**
     * args must be a JSON object with goodName, goodId, currency and an integer paymoney. If
     * parsing fails partway, fields read before the failure keep their values and the rest stay
     * empty strings. The event is still sent either way.
     */
    public static void PurchaseLog(String args) {
        String goodName = "";
        String goodId = "";
        String paymoney = "";
        String contentType= "";
        try {

            JSONObject jobj = new JSONObject(args);
            goodName = jobj.getString("goodName");
            goodId = jobj.getString("goodId");
            // The JSON "currency" field fills content_type, while the map's own "currency" key
            // below is always the fixed value.
            contentType = jobj.getString("currency");
            // The price is multiplied by 100 and turned into a string, so paymoney 6 becomes
            // "600". If getInt fails on a non-numeric value, paymoney stays "".
            paymoney = jobj.getInt("paymoney") * 100 + "";

        } catch (JSONException e) {
            e.printStackTrace();
        }
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("content_name", goodName);
        map.put("content_id", goodId);
        map.put("content_num", 1);
        map.put("content_type", contentType);
        map.put("price", paymoney);
        map.put("currency", "CNY");
        map.put("payType", "第三方支付");
        Brasaria_Entry.getInstance(UnityPlayer.currentActivity).Brasaria_SendAnalyticsInfoLog("purchase", map);

    }
    /**
     * All fields are read inside the try, unlike PurchaseLog. If any field is missing or has the
     * wrong type, the error is logged and nothing is sent.
     */
    public static void HYPurchaseLog(String args) {
        try {

            JSONObject jobj = new JSONObject(args);
            String serverName = jobj.getString("serverName");
            String serverId = jobj.getString("serverId");
            String roleId = jobj.getString("roleId");
            String lv = jobj.getString("lv");
            String roleName = jobj.getString("roleName");

            String goodId = jobj.getString("goodId");
            String goodName = jobj.getString("goodName");
            // Same scaling as PurchaseLog: paymoney 30 becomes "3000".
            String paymoney = jobj.getInt("paymoney") * 100 + "";
            String orderid = jobj.getString("orderId");
            HashMap<String,Object> map=new HashMap<String, Object>();
            map.put("ServerName",serverName);
            map.put("ServerID",serverId);
            map.put("RoleID",roleId);
            map.put("RoleName",roleName);
            map.put("RoleLevel",lv);
            map.put("ProductType","充值");

            map.put("ProductID",goodId);
            map.put("ProductName",goodName);
            map.put("ProductNum","1");
            map.put("PayType","channel");
            map.put("Currrency","CNY");
            map.put("Price",paymoney);
            map.put("OrderID",orderid);
            // This overload takes the map first and the event tag second, the reverse of the order
            // used by Brasaria_SendAnalyticsInfoLog.
            Brasaria_Entry.getInstance(UnityPlayer.currentActivity).Brasaria_Channel_Spreads(map,"HUANYU_PurchaseLog");

        } catch (JSONException e) {
            Log.d(TAG,"hy log error="+Log.getStackTraceString(e));
        }

    }
    /**
     * 自定义角色事件
     *
     * @param actId
     * @param actName
     */
    public static void SendGameInfoLog(String actId, String actName) {

        // Role and VIP level are always sent as "0", and detail is fixed to "begin". The
        // three-argument overload below sends the same map with the caller's detail instead.
        Log.d(TAG, "analysis Event actId=" + actId + ",actName=" + actName);
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("roleLevel", "0");
        map.put("roleVipLevel", "0");
        map.put("actId", actId);
        map.put("actName", actName);
        map.put("detail", "begin");
        Brasaria_Entry.getInstance(UnityPlayer.currentActivity).Brasaria_SendGameInfoLog("1003", "role-act", map);

    }
    /**
     * Same as the two-argument form, except detail comes from the caller, so Unity can mark stages
     * other than "begin".
     */
    public static void SendGameInfoLog(String actId, String actName,String detail) {

        Log.d(TAG, "analysis Event actId=" + actId + ",actName=" + actName+",detail="+detail);
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("roleLevel", "0");
        map.put("roleVipLevel", "0");
        map.put("actId", actId);
        map.put("actName", actName);
        map.put("detail", detail);
        Brasaria_Entry.getInstance(UnityPlayer.currentActivity).Brasaria_SendGameInfoLog("1003", "role-act", map);
    }

    public static void LevelUpLog(String args) {

    }
    public static void UpdateGameLog()
    {

    }

    public static void Tutorial_completeLog() {
        //新手教程


    }

    public static void TrackPropChangeLog(int rolelevel, int roleviplevel, String propkey, String propvalue, String rangeability) {
    }

    /**
     * Each of the three marker methods sends only an event name through Brasaria_Channel_Spreads.
     * Any exception from the SDK call is caught and logged here, so the Unity caller never
     * receives it.
     */
    public static void LoadResource()
    {
        try
        {
            Log.d(TAG,"Log is LOAD_RESOURCE");
        Brasaria_Entry.getInstance(UnityPlayer.currentActivity).Brasaria_Channel_Spreads("LOAD_RESOURCE");}
        catch(Exception e)
        {
            Log.d(TAG,"LOAD_RESOURCE  error "+Log.getStackTraceString(e));
        }
    }

    /**
     * Marker for "LOGIN_GAME"; it uses the same catch-and-log pattern as LoadResource.
     */
    public static void LoginGame()
    {
        try
        {
            Log.d(TAG,"Log is LOGIN_GAME");
        Brasaria_Entry.getInstance(UnityPlayer.currentActivity).Brasaria_Channel_Spreads("LOGIN_GAME");}
        catch(Exception e)
        {
            Log.d(TAG,"LoginGame  error "+Log.getStackTraceString(e));
        }
    }
    /**
     * Marker for "SELECT_SERVER"; it uses the same catch-and-log pattern as LoadResource.
     */
    public static void SelectServer()
    {
        try
        {
            Log.d(TAG,"Log is SELECT_SERVER");
        Brasaria_Entry.getInstance(UnityPlayer.currentActivity).Brasaria_Channel_Spreads("SELECT_SERVER");}
        catch(Exception e)
        {
            Log.d(TAG,"SELECT_SERVER  error "+Log.getStackTraceString(e));
        }
    }
}
