/*
 * Connects Unity scripts to Brasaria channel features and sends their results back to Unity. Init
 * must run first: on the UI thread it starts the ThinkingAnalytics SDK and registers a single
 * spreads callback. That callback looks at the params tag and then either shows a toast or
 * forwards data to Unity with UnityPlayer.UnitySendMessage. The friend-list, invitation and
 * photo-share methods send tags through Brasaria_Channel_Spreads, and their results arrive later
 * in that callback under the same tag. The value handled under tag "60000" is saved with PrefUtils
 * under the key "money" and read back by the SVIP and question pages. The Sina Weibo and WeiXin
 * shares pass their own callback with each call instead of using the shared one.
 */
package com.velrara.sdkmgr;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.unity3d.player.UnityPlayer;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.callback.Brasaria_SpreadsCallBack;
import brasaria.android.pay.Brasaria_Entry;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.share.Brasaria_Share_Callback;
import brasaria.tools.android.thinkinganalytics.Brasaria_ThinkingAnalytics_Entry;

/**
 * Unity-facing wrappers for Brasaria channel features: sharing, friend lists, customer-service
 * pages and the spreads callback that reports their results back to Unity.
 */
public class BrasariaSpecialPlugin {

    private static String TAG = "QJS";

    /**
     * Starts the analytics SDK, turns on auto-tracking and records an "OpenApp" event. Any
     * exception is caught and logged under a separate tag, so Init still goes on to register the
     * spreads callback.
     */
    public static void InitThinkingsdk(Activity act) {
        try {
            Brasaria_ThinkingAnalytics_Entry.init(act);
            // auto-track event types 1, 4 and 5
            Brasaria_ThinkingAnalytics_Entry.getThinkingAnalyticsSDK().enableAutoTrack(1);
            Brasaria_ThinkingAnalytics_Entry.getThinkingAnalyticsSDK().enableAutoTrack(4);
            Brasaria_ThinkingAnalytics_Entry.getThinkingAnalyticsSDK().enableAutoTrack(5);
            Brasaria_ThinkingAnalytics_Entry.getThinkingAnalyticsSDK().track("OpenApp");
        }
        catch (Exception e)
        {
            Log.d("Tmsk","BrasariaBasePlugin init error");
        }
    }

    /**
     * Runs both setup steps inside runOnUiThread on the given activity. The callback holds on to
     * act and uses it for every toast and for the SDK call in the "60000" branch. Only one
     * callback is set per call, so calling Init again replaces whatever the SDK held before, if
     * the SDK keeps just one.
     */
    public static void Init(final Activity act) {

        act.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                InitThinkingsdk(act);

                Brasaria_Entry.getInstance(act).Brasaria_SetSpreadsCallBack(new Brasaria_SpreadsCallBack() {
                    @Override
                    public void Brasaria_Spreads(String params, String... Spreads) {

                        // params names the request a result belongs to, and Spreads holds its
                        // values. Every branch reads Spreads[0], and "50000" also reads
                        // Spreads[1]. A tag that matches no branch, and the "share" tag, produce
                        // no effect.
                        if (params.equals("PhotoShare")) {

                            // For photo-share and invitation results, "0" means success, "1" an
                            // error and "2" a user cancel. Any other code shows nothing.
                            if (Spreads[0].equals("0")) {
                                Toast.makeText(act, "分享成功", Toast.LENGTH_LONG).show();
                            } else if (Spreads[0].equals("1")) {
                                Toast.makeText(act, "分享失敗 錯誤", Toast.LENGTH_LONG).show();
                            } else if (Spreads[0].equals("2")) {
                                Toast.makeText(act, "分享失敗 用戶取消", Toast.LENGTH_LONG).show();
                            }
                        } else if (params.equals("share")) {


                        } else if (params.equals("FB_GetFriendList")) {

                             // An empty string means the lookup failed and only a toast is shown.
                             // Otherwise the friend data string goes to Unity unchanged. All four
                             // friend-list tags use the same Unity method, so Unity cannot tell
                             // which request produced a given list.
                             if(Spreads[0].equals("")){
                                Toast.makeText(act, "好友獲取失敗", Toast.LENGTH_LONG).show();
                            } else {
                                 UnityPlayer.UnitySendMessage(TmskConfig._BackUnityObject,TmskConfig._unityGetFBFriendList,Spreads[0]);
                            }

                        } else if (params.equals("FB_GetFriendList_invitable")) {

                            if(Spreads[0].equals("")){
                                Toast.makeText(act, "好友獲取失敗", Toast.LENGTH_LONG).show();
                            } else {
                                UnityPlayer.UnitySendMessage(TmskConfig._BackUnityObject,TmskConfig._unityGetFBFriendList,Spreads[0]);
                            }


                        } else if (params.equals("Friend_Invitation")) {

                            if (Spreads[0].equals("0")) {
                                Toast.makeText(act, "邀請成功", Toast.LENGTH_LONG).show();
                                // Only a successful invitation is reported to Unity, and the
                                // message is empty. Failures and cancels only show a toast.
                                UnityPlayer.UnitySendMessage(TmskConfig._BackUnityObject,TmskConfig._unityFBInviteSuccess,"");
                            } else if (Spreads[0].equals("1")) {
                                Toast.makeText(act, "邀請失敗 錯誤", Toast.LENGTH_LONG).show();
                            } else if (Spreads[0].equals("2")) {
                                Toast.makeText(act, "邀請失敗 用戶取消", Toast.LENGTH_LONG).show();
                            }

                        } else if (params.equals("FB_GetFriendList_next")) {

                            if(Spreads[0].equals("")){
                                Toast.makeText(act, "好友獲取失敗", Toast.LENGTH_LONG).show();
                            }else {
                                UnityPlayer.UnitySendMessage(TmskConfig._BackUnityObject,TmskConfig._unityGetFBFriendList,Spreads[0]);
                            }

                        } else if (params.equals("FB_GetFriendList_previous")) {


                            if(Spreads[0].equals("")){
                                Toast.makeText(act, "好友獲取失敗", Toast.LENGTH_LONG).show();
                            } else {
                                UnityPlayer.UnitySendMessage(TmskConfig._BackUnityObject,TmskConfig._unityGetFBFriendList,Spreads[0]);
                            }
                        } else if(params.equals("50000")){
                            // Tag "50000" carries two values in a fixed order. The status code
                            // goes to the icon-open method and the authentication flag goes to the
                            // phone-verify method.
                            Log.d(TAG,"SetSpread ID :"+params);
                            String statu=Spreads[0];  //狀態碼
                            String is_auth=Spreads[1]; //是否認證
                            Log.d(TAG,"statu == "+statu+", is_auth == "+is_auth);
                            UnityPlayer.UnitySendMessage(TmskConfig._BackUnityObject,TmskConfig._unityIconOpenFunc,statu);
                            UnityPlayer.UnitySendMessage(TmskConfig._BackUnityObject,TmskConfig._unityPhoneVerifyFunc,is_auth);
                        } else if(params.equals("60000")){
                            // The result is JSON with common.status, common.reset and
                            // options.amount. Only status "0" together with reset "21000" is acted
                            // on. Any other combination is ignored silently, and JSON parse errors
                            // are logged.
                            try {
                                String result = Spreads[0];
                                JSONObject jobj = new JSONObject(result);
                                JSONObject common = jobj.getJSONObject("common");
                                JSONObject optObj = jobj.getJSONObject("options");

                                String status = common.getString("status");
                                String reset = common.getString("reset");
                                if (status.equals("0") && reset.equals("21000")) {
                                    String amount = optObj.getString("amount");
                                    long lAmount = Long.valueOf(amount);
                                    // Integer division by 100 drops the remainder, so an amount of
                                    // "12345" gives 123.
                                    long moneyValue = lAmount / 100;
                                    Log.d(TAG,"money="+moneyValue);
                                    // The divided value is saved under "money" and sent back to
                                    // the SDK as "setHistoricalTreasure". Unity, however, receives
                                    // the raw undivided amount string.
                                    PrefUtils.putString(act,"money",String.valueOf(moneyValue));
                                    Brasaria_Entry.getInstance(act).Brasaria_Channel_Spreads("setHistoricalTreasure",moneyValue+"");
                                    UnityPlayer.UnitySendMessage(TmskConfig._BackUnityObject,TmskConfig._unityTotalMoneyFunc,amount);
                                }

                            } catch (JSONException e) {
                                Log.d(TAG, "SetSpreads  error " + Log.getStackTraceString(e));
                            }
                        } else if(params.equals("70000")){

                                try {
                                    // Tag "70000" forwards Spreads[0] unchanged to
                                    // _unityIsKFShowFunc. An exception, such as an empty Spreads
                                    // array, is caught and logged.
                                    String isKF = Spreads[0];
                                    Log.d(TAG,"isShowKF="+isKF);
                                    UnityPlayer.UnitySendMessage(TmskConfig._BackUnityObject,TmskConfig._unityIsKFShowFunc,isKF);
                                } catch (Exception e) {
                                    Log.d(TAG, "ShowKF  error " + Log.getStackTraceString(e));
                                }
                        }
                    }
                });

            }
        });
    }
    public static void FBShare(String contentTitle, String contentDescription, String imageUrl) {
        // Not posted to the UI thread, and it uses Brasaria_Entry_Model.mActivity rather than a
        // passed activity. Its result comes back as "share", which the callback ignores.
        Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_Channel_Spreads("share",contentTitle,contentDescription,imageUrl);

    }

    /**
     * Like FBShare, this runs on the caller's thread and uses Brasaria_Entry_Model.mActivity. Its
     * result comes back under "PhotoShare", and the Init callback shows it as a toast.
     */
    public static void PhotoShare(String imagepath) {
        //图片分享
        Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_Channel_Spreads("PhotoShare", imagepath);

    }

    /**
     * Requests friends under the tag "FB_GetFriendList". The list arrives through the matching
     * branch of the Init callback, not as a return value.
     */
    public  static void FBPlayGameFriend(Activity act) {


        act.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                Brasaria_Entry.getInstance(act).Brasaria_Channel_Spreads("FB_GetFriendList");
            }
        });


    }
    /**
     * Same request pattern as FBPlayGameFriend, under the "FB_GetFriendList_invitable" tag.
     */
    public static void UnFBPlayGameFriend(Activity act) {
        act.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //未玩過此遊戲的FB好友
                Brasaria_Entry.getInstance(act).Brasaria_Channel_Spreads("FB_GetFriendList_invitable");
            }
        });


    }
    /**
     * friendlist is a comma-separated list of ids, and one "Friend_Invitation" request is sent per
     * id. For example, "a,b" sends two requests and later produces two callbacks and two toasts.
     * An empty string still sends one request with an empty id, because split returns a
     * one-element array. The message text includes nickname before the fixed invitation wording.
     */
    public static void InviteFBFriend(Activity act, String nickname, String friendlist) {
        act.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String[] idarray=friendlist.split(",");
                for (int i = 0; i < idarray.length; i++) {
                    Brasaria_Entry.getInstance(act).Brasaria_Channel_Spreads("Friend_Invitation","邀請",nickname+"與百萬玩家見證神話永恆的誕生，以神的傲視姿態，正式邀您參戰！",idarray[i]);
                }
            }
        });

    }
    /**
     * Asks for the previous page of the friend list. The page arrives through the same Unity
     * method as the first page.
     */
    public static void FB_GetFriendList_previous(Activity act) {
        act.runOnUiThread(new Runnable() {
            @Override
            public void run() {



                Brasaria_Entry.getInstance(act).Brasaria_Channel_Spreads("FB_GetFriendList_previous");
            }
        });
    }
    /**
     * Asks for the next page of the friend list. The page arrives through the same Unity method as
     * the first page.
     */
    public static void FB_GetFriendList_next(Activity act) {
        act.runOnUiThread(new Runnable() {
            @Override
            public void run() {



                Brasaria_Entry.getInstance(act).Brasaria_Channel_Spreads("FB_GetFriendList_next");
            }
        });


    }

    /**
     * Sends the "GETPAYMONEY" request on the UI thread. An exception is logged and not passed back
     * to the Unity caller.
     */
    public static void GetTotalMoney(Activity act)
    {
        act.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try
                {
                    Log.d(TAG,"Log is TotalMoney");

                Brasaria_Entry.getInstance(act).Brasaria_Channel_Spreads("GETPAYMONEY");}
                catch(Exception e)
                {
                    Log.d(TAG,"GetTotalMoney  error :"+Log.getStackTraceString(e));
                }
            }
        });

    }

    /**
     * charge is the value last saved under "money" by the "60000" branch, or "" if nothing has
     * been saved yet. Preferences are read through UnityPlayer.currentActivity, while the SDK call
     * uses act. Nothing here catches exceptions.
     */
    public static void  OpenSVIPage(Activity act)
    {
        act.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                    String money=PrefUtils.getString(UnityPlayer.currentActivity,"money","");
                    Log.d(TAG,"OpenSVIPage money="+money);

                    HashMap<String, Object> svip=new HashMap<String, Object>();
                    svip.put("webusAction","showSVIPPage");
                    svip.put("charge",money);

                    Brasaria_Entry.getInstance(act).Brasaria_Channel_Spreads(svip,"WEBUS");
            }
        });


    }
    /**
     * Uses the same charge lookup as OpenSVIPage and adds the vip and roleName fields, sent as
     * "showQuesPage". Unlike OpenSVIPage, failures are caught and logged.
     */
    public static void  AskQuestionPage(Activity act,String vip,String roleName)
    {
        act.runOnUiThread(new Runnable() {
            @Override
            public void run() {
            try
            {
                Log.d(TAG,"AskQuestionPage roleVipLv="+vip+",roleName="+roleName);
                String money=PrefUtils.getString(UnityPlayer.currentActivity,"money","");
                Log.d(TAG,"AskQuestionPage money="+money);

                HashMap<String, Object> ask=new HashMap<String, Object>();
                ask.put("webusAction","showQuesPage");
                ask.put("charge",money);
                ask.put("vip",vip);
                ask.put("username",roleName);
                Brasaria_Entry.getInstance(act).Brasaria_Channel_Spreads(ask,"WEBUS");
            }
            catch(Exception e)
            {
                Log.d(TAG,"AskQuestionPage  error "+Log.getStackTraceString(e));
            }

            }
        });


    }
    /**
     * Sends "showChatView" with viewFlag "0" plus the role's vip, name and level. The saved charge
     * is not included.
     */
    public static void  OpenQQSession(Activity act,String vip,String roleName,String roleLv)
    {
        act.runOnUiThread(new Runnable() {
            @Override
            public void run() {


                try
                {
                    Log.d(TAG,"OpenQQSession roleVipLv="+vip+",roleName="+roleName+",roleLv="+roleLv);

                    HashMap<String, Object> qychat=new HashMap<String, Object>();
                    qychat.put("webusAction","showChatView");
                    qychat.put("viewFlag","0");
                    qychat.put("vip",vip);
                    qychat.put("username",roleName);
                    qychat.put("userlevel",roleLv);
                    Brasaria_Entry.getInstance(act).Brasaria_Channel_Spreads(qychat,"WEBUS");
                }
                catch(Exception e)
                {
                    Log.d(TAG,"OpenQQSession  error "+Log.getStackTraceString(e));
                }

            }
        });

    }
    /**
     * Sends only the "showChatPage" action, with no player fields and no exception handling.
     */
    public static void OpenCSPage(Activity act)
    {

        act.runOnUiThread(new Runnable() {
            @Override
            public void run() {


                HashMap<String, Object> _hashchat=new HashMap<String, Object>();
                _hashchat.put("webusAction","showChatPage");
                Brasaria_Entry.getInstance(act).Brasaria_Channel_Spreads(_hashchat,"WEBUS");
            }
        });




    }
    /**
     * Each of the five tag methods from here on posts a Runnable to the UI thread that writes a
     * single log line.
     */
    public static void XGSingleTag(Activity act,String tag)
    {
        act.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG,"set Single tag is called log");
            }
        });

    }
    public static void XGMultiTag(Activity act,String tag)
    {
        act.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG,"set  Multi tag is called log");
            }
        });

    }
    public static void XGUnSingleTag(Activity act,String tag)
    {
        act.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG,"delete Single tag is called log");
            }
        });

    }
    public static void XGUnMultiTag(Activity act,String tag)
    {
        act.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG,"delete Multi tag is called log");
            }
        });

    }
    public static void XGAddMultiTag(Activity act,String tag)
    {
        act.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG,"Add  Multi tag is called log");
            }
        });
    }
    /**
     * Shares the image at imagePath with share type 4 through Brasaria_SendShare. Success and
     * failure are only logged, and nothing is sent back to Unity.
     */
    public static void SinaWeiBoShare(Activity act,String imagePath)
    {
        act.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG,"sina weibo share image Path:"+imagePath);
                Bundle sina_weibo_info = new Bundle();
                sina_weibo_info.putString("our_share_imagepath", imagePath);
                Brasaria_Entry.getInstance(act).Brasaria_SendShare(4,sina_weibo_info, new Brasaria_Share_Callback() {
                    @Override
                    public void Brasaria_Success() {
                        Log.d(TAG,"sina weibo share success");

                    }
                    @Override
                    public void Brasaria_Fail(int error_code) {
                        Log.d(TAG,"sina weibo share failure code="+error_code);
                    }
                });
            }
        });

    }
    /**
     * Unity's shareType is mapped to the SDK's share type: 1 becomes 2, 2 becomes 3, and any other
     * value becomes 0, so shareType 5 sends type 0.
     */
    public static void WeiXinShare(Activity act,String imagePath,int shareType)
    {
        act.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                int _wxType=0;
                Log.d(TAG,"WeiXin share image Path:"+imagePath+",shareType="+shareType);
                switch(shareType)
                {
                    case 1:
                        _wxType=2;
                        break;
                    case 2:
                        _wxType=3;
                        break;
                    default:
                        _wxType=0;
                        break;
                }
                Bundle weixin_info = new Bundle();
                weixin_info.putString("our_share_flag", "textimage");
                weixin_info.putString("our_share_imagepath", imagePath);
                Brasaria_Entry.getInstance(act).Brasaria_SendShare(_wxType,weixin_info, new Brasaria_Share_Callback() {
                    @Override
                    public void Brasaria_Success() {
                        Log.d(TAG,"WeiXin share success");
                        // Unity receives "0" on success and "1" on failure through the same
                        // method. The SDK error code is only logged.
                        UnityPlayer.UnitySendMessage(TmskConfig._BackUnityObject,TmskConfig._unityIsWXShareFunc,"0");
                    }


                    @Override
                    public void Brasaria_Fail(int error_code) {
                        Log.d(TAG,"WeiXin share failure code="+error_code);
                        UnityPlayer.UnitySendMessage(TmskConfig._BackUnityObject,TmskConfig._unityIsWXShareFunc,"1");
                    }
                });
            }
        });

    }


}
