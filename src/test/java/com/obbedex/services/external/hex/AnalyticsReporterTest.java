/*
 * Checks that AnalyticsReporter's report methods reach the event tracker with the right method,
 * event name and property JSON, by reading the call list the tracker singleton records. Setup
 * clears both recorded lists and the current user, builds a host activity and gives its api goods
 * whose pay info holds type game, order o1 and total 6.00. Reports that take the activity read
 * these goods back from its api. Each test varies the goods, coupon or user and checks the
 * properties of the newest tracked call.
 */
package com.obbedex.services.external.hex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.obbedex.services.activity.SdkHostActivity;

import java.math.BigDecimal;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsReporterTest {

    /**
     * Each recorded call is a list of method name, event name and property JSON; the list belongs
     * to a shared singleton and is cleared in setUp.
     */
    private final List<List<Object>> tracked = EventTracker.getInstance().calls;
    private SdkHostActivity act;
    private GoodsInfo goods;

    @Before
    public void setUp() {
        tracked.clear();
        StatReporter.calls.clear();
        // The current user is cleared so the first logout report below runs without one.
        UserManager.getInstance().setCurrentUser(null, null);
        act = Robolectric.buildActivity(SdkHostActivity.class).setup().get();
        goods = new GoodsInfo();
        goods.payInfo = new GoodsInfo.PayInfo();
        goods.payInfo.goodsType = "game";
        goods.payInfo.orderId = "o1";
        goods.payInfo.totalAmount = "6.00";
        act.api.setGoodsInfo(goods);
    }

    /**
     * Checks the newest tracked call's method and event and returns its properties; an empty list
     * makes it fail with an index error.
     */
    private JSONObject last(String method, String event) {
        List<Object> call = tracked.get(tracked.size() - 1);
        assertEquals(method, call.get(0));
        assertEquals(event, call.get(1));
        return (JSONObject) call.get(2);
    }

    @Test
    public void reportsReachTheTrackers() throws Exception {
        AnalyticsReporter.reportPayPageView(act, "p1", "钻石");
        JSONObject p = last("track", "PayPageView");
        assertEquals("game", p.get("goods_type"));
        assertEquals("钻石", p.get("product_name"));
        PayRetentionData retention = new PayRetentionData();
        retention.retentionType = "coupon";
        AnalyticsReporter.reportConfirmPayRetention(retention);
        assertEquals("coupon", last("track", "ConfirmPayRetention").get("pay_retention_type"));
        // Retention is also sent to StatReporter, and it is the first entry there because setUp
        // cleared that list.
        assertEquals("ConfirmPayRetention", StatReporter.calls.get(0).get(1));
        AnalyticsReporter.reportLoginPageView(1, "登录");
        assertEquals("登录", last("track", "LoginPageView").get("page_title"));
        AnalyticsReporter.reportScreenTimeLogout();
        // Screen time logout goes through trackEvent rather than track.
        last("trackEvent", "ScreenTimeLogout");
    }

    @Test
    public void goodsWithoutPayInfoAreReportedWithoutGoodsType() {
        // With no pay info, every report that reads the goods leaves the goods_type key out
        // instead of setting it.
        goods.payInfo = null;
        AnalyticsReporter.reportPayApiCall(act, 1, null, false);
        assertFalse(last("track", "PayApiCall").has("goods_type"));
        AnalyticsReporter.reportPayPageView(act, "p1", "钻石");
        assertFalse(last("track", "PayPageView").has("goods_type"));
        AnalyticsReporter.reportEnterMuCoinPayPassword(act, true);
        assertFalse(last("track", "EnterMuCoinPayPassword").has("goods_type"));
        AnalyticsReporter.reportQrCodeLoading(act, true, "wx");
        assertFalse(last("track", "QRCodeLoading").has("goods_type"));
    }

    @Test
    public void payApiCallCodesAndGiftCardRule() throws Exception {
        // Each case is code, expected reason and expected success: only 1 succeeds, 2 and 3 have
        // reasons of their own, and 0 and the unknown 9 report 网络错误, the same text as the reason
        // passed in.
        Object[][] cases = {{0, "网络错误", false}, {1, "支付成功", true}, {2, "用户没有点击确认支付按钮", false},
                {3, "用户取消支付", false}, {9, "网络错误", false}};
        for (Object[] c : cases) {
            AnalyticsReporter.reportPayApiCall(act, (Integer) c[0], "网络错误", false);
            JSONObject p = last("track", "PayApiCall");
            assertEquals(c[1], p.get("call_fail_reason"));
            assertEquals(c[2], p.get("is_call_successful"));
        }
        // With pay type 3 and a rebate of 500, the gift card is flagged and its price is sent. A
        // rebate of 0 clears the flag and drops the price key.
        goods.payType = 3;
        goods.giftCardRebatePrice = 500;
        AnalyticsReporter.reportPayApiCall(act, 1, null, true);
        JSONObject p = last("track", "PayApiCall");
        assertEquals(true, p.get("has_selected_gift_card"));
        assertEquals(500, p.get("gift_card_rebate_price"));
        goods.giftCardRebatePrice = 0;
        AnalyticsReporter.reportPayApiCall(act, 1, null, true);
        p = last("track", "PayApiCall");
        assertEquals(false, p.get("has_selected_gift_card"));
        assertFalse(p.has("gift_card_rebate_price"));
    }

    @Test
    public void inGamePaymentOrderCouponBranchAndPayChannel2() throws Exception {
        // Traced coupon case: par 100 and shouldPay 500 are divided by 100 into pay_free_money
        // 1.00 and pay_money 5.00 as BigDecimal, while pay_sum_money stays the 6.0 total.
        CouponResult.CouponDetailInfo coupon = new CouponResult.CouponDetailInfo();
        coupon.couponId = "c1";
        coupon.couponPar = 100;
        coupon.deductPrice = 100;
        coupon.shouldPay = 500;
        goods.couponDetailInfo = coupon;
        AnalyticsReporter.reportInGamePaymentOrder(goods, PaymentMethod.ALIPAY, 1, "限额", "on");
        JSONObject p = last("track", "InGamePaymentOrder");
        assertEquals(true, p.get("is_coupon"));
        assertEquals(new BigDecimal("1.00"), p.get("pay_free_money"));
        assertEquals(new BigDecimal("5.00"), p.get("pay_money"));
        assertEquals(6.0, p.get("pay_sum_money"));
        assertEquals("支付宝", p.get("payment_method"));
        // The coin payment method ignores the coupon, so is_coupon is false and pay_money is the
        // full 6.0.
        AnalyticsReporter.reportInGamePaymentOrder(goods, PaymentMethod.SDKCOINPAY, 1, "限额", "on");
        p = last("track", "InGamePaymentOrder");
        assertEquals(false, p.get("is_coupon"));
        assertEquals(6.0, p.get("pay_money"));
        int count = tracked.size();
        // Pay channel 2 tracks nothing, so the size of the list is unchanged.
        AnalyticsReporter.reportInGamePaymentOrder(goods, PaymentMethod.ALIPAY, 2, "限额", "on");
        assertEquals(count, tracked.size());
    }

    @Test
    public void verificationFlushUnknownTypeAndLogoutWithAndWithoutUser() throws Exception {
        AnalyticsReporter.reportVerificationFlush("email");
        // A verification type the reporter does not know is reported as unknown.
        assertEquals("unknown", last("track", "VerificationFlush").get("verification_code_type"));

        AnalyticsReporter.reportGameLogout();
        // Without a user, GameLogout goes out through trackImmediately with a single property.
        JSONObject p = last("trackImmediately", "GameLogout");
        assertEquals(1, p.length());
        UserModel user = new UserModel();
        user.uid = "u1";
        user.vipInfo = new UserModel.VipInfo();
        user.vipInfo.level = 4;
        UserManager.GameAccount account = new UserManager.GameAccount();
        account.gameUid = "g1";
        // Once a user and a game account are set, the report adds the user id, the VIP level, the
        // game user id and a logout type.
        UserManager.getInstance().setCurrentUser(user, account);
        AnalyticsReporter.reportGameLogout();
        p = last("trackImmediately", "GameLogout");
        assertEquals("u1", p.get("current_user_id"));
        assertEquals(4, p.get("vip_level"));
        assertEquals("g1", p.get("game_user_id"));
        assertTrue(p.has("logout_type"));
    }
}
