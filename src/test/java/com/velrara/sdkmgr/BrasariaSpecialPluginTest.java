/*
 * Drives the static BrasariaSpecialPlugin calls against the stub Brasaria_Entry singleton and
 * checks three outputs: the requests recorded in its spreads list, the toasts shown, and the Unity
 * messages read through BrasariaBasePluginTest.unity(). Platform results are fed back by calling
 * the spreads callback that Init registered, as the platform would, so setUp must run Init before
 * reading that callback.
 */
package com.velrara.sdkmgr;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import brasaria.android.callback.Brasaria_SpreadsCallBack;
import brasaria.android.pay.Brasaria_Entry;

@RunWith(RobolectricTestRunner.class)
public class BrasariaSpecialPluginTest {

    TmskActivity act;
    Brasaria_Entry e;
    Brasaria_SpreadsCallBack platform;

    @Before
    public void setUp() {
        act = Robolectric.buildActivity(TmskActivity.class).setup().get();
        e = Brasaria_Entry.getInstance(act);
        // The entry is a static singleton, so without this its list would still hold earlier
        // tests' requests.
        e.spreads.clear();
        BrasariaSpecialPlugin.Init(act);
        // Only Brasaria_SetSpreadsCallBack sets this field, so it must be read after Init.
        platform = e.mSpreadsCallBack;
    }

    String asked() {
        List<String> k = new ArrayList<String>();
        for (Object[] s : e.spreads) k.add(s[0] instanceof Map ? s[1] + "" + s[0] : String.join(",", (String[]) s));
        return k.toString();
    }

    @Test
    public void facebookRequestsAndResults() {
        BrasariaSpecialPlugin.FBShare("t", "d", "http://img");
        BrasariaSpecialPlugin.PhotoShare("/p.png");
        BrasariaSpecialPlugin.FBPlayGameFriend(act);
        BrasariaSpecialPlugin.UnFBPlayGameFriend(act);
        BrasariaSpecialPlugin.FB_GetFriendList_previous(act);
        BrasariaSpecialPlugin.FB_GetFriendList_next(act);
        BrasariaSpecialPlugin.InviteFBFriend(act, "Me", "a,b,c");
        String invite = "Friend_Invitation,邀請,Me與百萬玩家見證神話永恆的誕生，以神的傲視姿態，正式邀您參戰！,";
        // InviteFBFriend splits "a,b,c" into one Friend_Invitation request per id, each carrying
        // the same two texts, the second built around the name "Me".
        assertEquals("[share,t,d,http://img, PhotoShare,/p.png, FB_GetFriendList, FB_GetFriendList_invitable, FB_GetFriendList_previous, "
                + "FB_GetFriendList_next, " + invite + "a, " + invite + "b, " + invite + "c]", asked());
        String[] toasts = {"分享成功", "分享失敗 錯誤", "分享失敗 用戶取消"};
        for (int i = 0; i < 3; i++) {
            platform.Brasaria_Spreads("PhotoShare", "" + i);
            assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
        }
        // A non-empty list result goes to Unity with no toast, and an empty one shows the failure
        // toast.
        for (String list : new String[]{"FB_GetFriendList", "FB_GetFriendList_invitable", "FB_GetFriendList_next", "FB_GetFriendList_previous"}) {
            platform.Brasaria_Spreads(list, "[" + list + "]");
            platform.Brasaria_Spreads(list, "");
            assertEquals("好友獲取失敗", ShadowToast.getTextOfLatestToast());
        }
        // Three share toasts and four failure toasts make seven, so the non-empty lists showed
        // none.
        assertEquals(7, ShadowToast.shownToastCount());
        platform.Brasaria_Spreads("Friend_Invitation", "1");
        assertEquals("邀請失敗 錯誤", ShadowToast.getTextOfLatestToast());
        platform.Brasaria_Spreads("Friend_Invitation", "2");
        assertEquals("邀請失敗 用戶取消", ShadowToast.getTextOfLatestToast());
        platform.Brasaria_Spreads("Friend_Invitation", "0");
        assertEquals("邀請成功", ShadowToast.getTextOfLatestToast());
        assertEquals("SDKManager.OnGetFBFriendList([FB_GetFriendList])\nSDKManager.OnGetFBFriendList([FB_GetFriendList_invitable])\n"
                + "SDKManager.OnGetFBFriendList([FB_GetFriendList_next])\nSDKManager.OnGetFBFriendList([FB_GetFriendList_previous])\n"
                + "SDKManager.OnFBInviteSuccess()\n", BrasariaBasePluginTest.unity());
    }

    @Test
    public void otherResultStatusesShowAndSendNothing() {
        // Status 3, an unhandled "share" result and a 60000 result with common status "1" each
        // leave no toast, no Unity message and no request.
        platform.Brasaria_Spreads("PhotoShare", "3");
        platform.Brasaria_Spreads("Friend_Invitation", "3");
        platform.Brasaria_Spreads("share", "0");
        platform.Brasaria_Spreads("60000", "{\"common\":{\"status\":\"1\",\"reset\":\"21000\"},\"options\":{\"amount\":\"500\"}}");
        assertEquals(0, ShadowToast.shownToastCount());
        assertEquals("", BrasariaBasePluginTest.unity());
        assertEquals("[]", asked());
    }

    @Test
    public void totalMoneyIsKeptForTheServicePages() {
        BrasariaSpecialPlugin.GetTotalMoney(act);
        // With status "0" the amount reaches Unity; the assertions below also pin it to the 123
        // that the later requests carry.
        platform.Brasaria_Spreads("60000", "{\"common\":{\"status\":\"0\",\"reset\":\"21000\"},\"options\":{\"amount\":\"12345\"}}");
        // The two values of 50000 go to Unity as OnIconOpen and then OnPhoneVerify.
        platform.Brasaria_Spreads("50000", "1", "0");
        platform.Brasaria_Spreads("70000", "1");
        assertEquals("SDKManager.OnTotalMoney(12345)\nSDKManager.OnIconOpen(1)\nSDKManager.OnPhoneVerify(0)\nSDKManager.OnIsKFShow(1)\n",
                BrasariaBasePluginTest.unity());
        // the pages read it back through the current Unity activity, another activity than act
        Robolectric.buildActivity(TmskActivity.class).setup();
        BrasariaSpecialPlugin.OpenSVIPage(act);
        BrasariaSpecialPlugin.AskQuestionPage(act, "3", "n1");
        BrasariaSpecialPlugin.OpenQQSession(act, "3", "n1", "10");
        BrasariaSpecialPlugin.OpenCSPage(act);
        // Map requests print in HashMap order, so this text depends on that order; vip, username
        // and userlevel come from the page arguments and charge from the kept total.
        assertEquals("[GETPAYMONEY, setHistoricalTreasure,123, WEBUS{charge=123, webusAction=showSVIPPage}, "
                + "WEBUS{charge=123, vip=3, webusAction=showQuesPage, username=n1}, "
                + "WEBUS{viewFlag=0, userlevel=10, vip=3, webusAction=showChatView, username=n1}, WEBUS{webusAction=showChatPage}]", asked());
    }

    @Test
    public void weiXinAndWeiboShare() {
        // The third argument 1, 2 and 3 selects share types 2, 3 and 0; the bundle checked below
        // comes from the last call.
        int[] types = {2, 3, 0};
        for (int i = 0; i < 3; i++) {
            BrasariaSpecialPlugin.WeiXinShare(act, "/p.png", i + 1);
            assertEquals(types[i], e.shareType);
        }
        assertEquals("textimage|/p.png", e.shareBundle.getString("our_share_flag") + "|" + e.shareBundle.getString("our_share_imagepath"));
        e.mShareCallback.Brasaria_Success();
        e.mShareCallback.Brasaria_Fail(9);
        BrasariaSpecialPlugin.SinaWeiBoShare(act, "/w.png");
        assertEquals(4, e.shareType);
        assertEquals("/w.png", e.shareBundle.getString("our_share_imagepath"));
        e.mShareCallback.Brasaria_Success();
        e.mShareCallback.Brasaria_Fail(9);
        // The Weibo success and failure send nothing to Unity; only the two WeiXin results appear.
        assertEquals("SDKManager.OnWXShare(0)\nSDKManager.OnWXShare(1)\n", BrasariaBasePluginTest.unity());
    }
}
