/*
 * Builds analytics events for login, payment, verification, popup and game-role activity, and
 * hands each one to EventTracker under a fixed event name. Every method is static and keeps no
 * state between calls; each builds a fresh JSONObject of properties from its arguments. Several
 * payment methods also read goods_type and gift card fields from the goods info of the controller
 * that ActivityApiRegistry holds for the given Activity. The pay retention and goods page methods
 * send the same fields a second time, as a HashMap, to StatReporter. JSON errors are caught and
 * logged, so a reporting failure does not reach the caller's flow, except as noted on individual
 * methods.
 */
package com.obbedex.services.external.hex;

import android.app.Activity;
import android.text.TextUtils;

import com.obbedex.services.activity.ActivityApiRegistry;
import com.obbedex.services.activity.BaseActivityApi;

import java.math.BigDecimal;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 数据埋点
 *
 */
public class AnalyticsReporter {

    /**
     * Sends the event through reportEvent, so an exception thrown by the tracker is caught there,
     * and a failed put is caught by this method's own catch.
     */
    public static void reportLoginPageView(int loginPageType, String loginPageTitle) {
        try {
            JSONObject extras = new JSONObject();
            extras.put("page_type", loginPageType);
            extras.put("page_title", loginPageTitle);
            reportEvent("LoginPageView", extras);
        } catch (Exception e) {
            SdkLog.logException(e);
        }
    }

    /**
     * error_code and login_failure_reason are added only on failure. For example, isLoginSuccess
     * true sends just login_method, is_login_success and is_privacy_agree_again, and the error
     * arguments are ignored.
     */
    public static void reportReturnLoginResult(int loginMethod, boolean isLoginSuccess, int errorCode, String loginFailureReason, boolean isPrivacyAgreeAgain) {
        try {
            JSONObject extras = new JSONObject();
            extras.put("login_method", loginMethod);
            extras.put("is_login_success", isLoginSuccess);
            extras.put("is_privacy_agree_again", isPrivacyAgreeAgain);
            if (!isLoginSuccess) {
                extras.put("error_code", errorCode);
                extras.put("login_failure_reason", loginFailureReason);
            }
            reportEvent("ReturnLoginResult", extras);
        } catch (Exception e) {
            SdkLog.logException(e);
        }
    }

    /**
     * Only payCode 1 counts as success. Codes 1 to 3 replace the caller's reason with fixed text.
     * Code 0 keeps the caller's reason, and any other code also keeps it but logs a warning. For
     * example, payCode 3 gives is_call_successful false with the fixed cancel text, and payCode 7
     * gives false with the caller's reason plus a warning.
     */
    public static void reportPayApiCall(Activity act, int payCode, String callFailureReason, boolean isHasPayRetention) {
        boolean callIsSuccess = payCode == 1;

        switch (payCode) {
            case 0:
                // keeps the reason passed in by the caller
                break;
            case 1:
                callFailureReason = "支付成功";
                break;
            case 2:
                callFailureReason = "用户没有点击确认支付按钮";
                break;
            case 3:
                callFailureReason = "用户取消支付";
                break;
            default:
                SdkLog.logWarning("pay code not supported");
        }

        // Only JSONException is caught here, so an unchecked exception from the registry lookup or
        // the goods info getters reaches the caller.
        try {
            JSONObject extras = new JSONObject();
            // Goods fields are added only when this activity has a controller with goods info.
            // Otherwise the event is sent without goods_type or gift card fields, and goods info
            // without pay info sends no goods_type.
            BaseActivityApi controller = ActivityApiRegistry.getInstance().getActivityApi(act);
            if (controller != null) {
                GoodsInfo goodsInfo = controller.getGoodsInfo();
                if (goodsInfo != null) {
                    if (goodsInfo.getPayInfo() != null) {
                        extras.put("goods_type", goodsInfo.getPayInfo().goodsType);
                    }
                    int payType = goodsInfo.getPayType();
                    int giftCardRebatePrice = goodsInfo.getGiftCardRebatePrice();
                    // A gift card counts as selected only when payType is 3 and the rebate price
                    // is positive. For example, payType 3 with rebate 500 sends true and
                    // gift_card_rebate_price 500. payType 3 with rebate 0, or payType 0 with 500,
                    // sends false and no price field.
                    if (payType == 3 && giftCardRebatePrice > 0) {
                        extras.put("has_selected_gift_card", true);
                        extras.put("gift_card_rebate_price", giftCardRebatePrice);
                    } else {
                        extras.put("has_selected_gift_card", false);
                    }
                }
            }
            extras.put("is_call_successful", callIsSuccess);
            extras.put("call_fail_reason", callFailureReason);
            extras.put("has_pay_retention", isHasPayRetention);
            EventTracker.getInstance().track("PayApiCall", extras);
        } catch (JSONException e) {
            SdkLog.logException(e);
        }
    }

    public static void reportScreenTimeUpdate(long thisTimeUseMili, long curUserRemainMili) {
        try {
            JSONObject extras = new JSONObject();
            extras.put("screen_time", thisTimeUseMili);
            extras.put("remain_time", curUserRemainMili);
            EventTracker.getInstance().track("ScreenTimeUpdate", extras);
        } catch (JSONException e) {
            SdkLog.logException(e);
        }
    }

    public static void reportMuCoinRecharge(Activity act, GoodsInfo goodsInfo) {
        if (goodsInfo == null) {
            return;
        }
        // Nothing is reported when either the goods info or its pay info is null.
        GoodsInfo.PayInfo payInfo = goodsInfo.getPayInfo();
        if (payInfo == null) {
            return;
        }

        try {
            JSONObject extras = new JSONObject();
            extras.put("goods_type", payInfo.goodsType);
            extras.put("recharge_order_id", payInfo.orderId);
            // activity_name is display text made by concatenating the recharge and free coin
            // values into a fixed template. It is not looked up anywhere.
            extras.put("activity_name", "充值" + payInfo.rechargeCoin + "Mu币送" + payInfo.freeCoin + "Mu币");
            extras.put("total_coin", payInfo.rechargeCoin + payInfo.freeCoin);
            extras.put("free_coin", payInfo.freeCoin);
            extras.put("recharge_choice_id", payInfo.rechargeChoiceId);
            extras.put("coin_balance", payInfo.coinBalance);
            extras.put("custom_recharge_amount", payInfo.customRechargeAmount);
            extras.put("sum_recharge_amount", Double.valueOf(payInfo.totalAmount));
            EventTracker.getInstance().track("MuCoinRecharge", extras);
        } catch (JSONException e) {
            SdkLog.logException(e);
        }
    }

    /**
     * goods_type is included only when the activity has a controller with goods info and pay info.
     * The product id and name are always sent.
     */
    public static void reportPayPageView(Activity act, String productId, String productName) {
        try {
            JSONObject extras = new JSONObject();
            BaseActivityApi controller = ActivityApiRegistry.getInstance().getActivityApi(act);
            if (controller != null) {
                GoodsInfo goodsInfo = controller.getGoodsInfo();
                if (goodsInfo != null && goodsInfo.getPayInfo() != null) {
                    extras.put("goods_type", goodsInfo.getPayInfo().goodsType);
                }

            }
            extras.put("product_id", productId);
            extras.put("product_name", productName);
            EventTracker.getInstance().track("PayPageView", extras);
        } catch (JSONException e) {
            SdkLog.logException(e);
        }
    }

    public static void reportEnterMuCoinPayPassword(Activity act, boolean isInputPwd) {
        try {
            JSONObject extras = new JSONObject();
            // Uses the same conditional goods_type lookup as reportPayPageView.
            BaseActivityApi controller = ActivityApiRegistry.getInstance().getActivityApi(act);
            if (controller != null) {
                GoodsInfo goodsInfo = controller.getGoodsInfo();
                if (goodsInfo != null && goodsInfo.getPayInfo() != null) {
                    extras.put("goods_type", goodsInfo.getPayInfo().goodsType);
                }
            }
            extras.put("is_input_password", isInputPwd);
            EventTracker.getInstance().track("EnterMuCoinPayPassword", extras);
        } catch (JSONException e) {
            SdkLog.logException(e);
        }
    }

    public static void reportQrCodeLoading(Activity act, boolean isLoadSuccess, String qrCodeType) {
        try {
            JSONObject extras = new JSONObject();
            // Uses the same conditional goods_type lookup as reportPayPageView.
            BaseActivityApi controller = ActivityApiRegistry.getInstance().getActivityApi(act);
            if (controller != null) {
                GoodsInfo goodsInfo = controller.getGoodsInfo();
                if (goodsInfo != null && goodsInfo.getPayInfo() != null) {
                    extras.put("goods_type", goodsInfo.getPayInfo().goodsType);
                }
            }

            extras.put("is_load_qr_success", isLoadSuccess);
            extras.put("qr_type", qrCodeType);

            EventTracker.getInstance().track("QRCodeLoading", extras);
        } catch (JSONException e) {
            SdkLog.logException(e);
        }
    }

    /**
     * Reports to two sinks: EventTracker gets a JSONObject and StatReporter gets a HashMap with
     * the same key. If the first call throws, the second is skipped. Any Exception is caught and
     * printed to the stack trace instead of going to SdkLog. A null retentionData sends nothing.
     */
    public static void reportCancelPayRetention(PayRetentionData retentionData) {
        if (retentionData == null) {
            return;
        }

        try {
            JSONObject extras = new JSONObject();
            extras.put("pay_retention_type", retentionData.retentionType);
            EventTracker.getInstance().track("CancelPayRetention", extras);

            HashMap<String, Object> extraMap = new HashMap<>();
            extraMap.put("pay_retention_type", retentionData.retentionType);
            StatReporter.onEvent("CancelPayRetention", extraMap);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Follows the same two-sink pattern as reportCancelPayRetention, under the event name
     * ConfirmPayRetention.
     */
    public static void reportConfirmPayRetention(PayRetentionData retentionData) {
        if (retentionData == null) {
            return;
        }

        try {
            JSONObject extras = new JSONObject();
            extras.put("pay_retention_type", retentionData.retentionType);
            EventTracker.getInstance().track("ConfirmPayRetention", extras);

            HashMap<String, Object> extraMap = new HashMap<>();
            extraMap.put("pay_retention_type", retentionData.retentionType);
            StatReporter.onEvent("ConfirmPayRetention", extraMap);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void reportWechatVerificationCodeResult(Boolean isLoadSuccess, String loadFailureReason) {
        try {
            JSONObject extras = new JSONObject();
            extras.put("is_load_success", isLoadSuccess);
            // The reason is attached only when the load failed and the reason is non-empty. For
            // example, false with an empty reason sends only is_load_success.
            if (!isLoadSuccess && !TextUtils.isEmpty(loadFailureReason)) {
                extras.put("load_failure_reason", loadFailureReason);
            }
            EventTracker.getInstance().track("ObtainWechatVerificationCode", extras);
        } catch (JSONException e) {
            SdkLog.logException(e);
        }
    }

    public static void reportVerificationFlush(String verificationCodeType) {
        try {
            JSONObject extras = new JSONObject();
            // The five known types are sent unchanged and any other value is reported as unknown.
            // For example, "bind" is sent as unknown.
            switch (verificationCodeType) {
                case "login":
                    extras.put("verification_code_type", "login");
                    break;
                case "mobi_change":
                    extras.put("verification_code_type", "mobi_change");
                    break;
                case "psw_change":
                    extras.put("verification_code_type", "psw_change");
                    break;
                case "pay_psw_change":
                    extras.put("verification_code_type", "pay_psw_change");
                    break;
                case "weixin_bind":
                    extras.put("verification_code_type", "weixin_bind");
                    break;
                default:
                    extras.put("verification_code_type", "unknown");
                    break;
            }
            // The validity is a fixed string, not computed from any argument.
            extras.put("verification_code_validity", "120");
            EventTracker.getInstance().track("VerificationFlush", extras);
        } catch (JSONException e) {
            SdkLog.logException(e);
        }
    }

    /**
     * Reports only the password type and length, never the password itself.
     */
    public static void reportPasswordInput(String passwordType, int passwordLength) {
        try {
            JSONObject extras = new JSONObject();
            extras.put("password_type", passwordType);
            extras.put("password_length", passwordLength);
            EventTracker.getInstance().track("PasswordInput", extras);
        } catch (JSONException e) {
            SdkLog.logException(e);
        }
    }

    public static void reportFeedBackEntryClick(String fbEntry, int vipLevel, String type) {
        try {
            JSONObject extras = new JSONObject();
            extras.put("fb_entry", fbEntry);
            extras.put("vip_level", vipLevel);
            extras.put("type", type);
            EventTracker.getInstance().track("FeedBackEntryClick", extras);
        } catch (JSONException e) {
            SdkLog.logException(e);
        }
    }

    /**
     * Shares the event name FunctionButtonClick with reportFunctionButtonClickRemember. This
     * method names the page key button_page_type where that one uses resource, and it sends no
     * is_remember_account.
     */
    public static void reportFunctionButtonClick(String pageVisited, String buttonClicked) {
        try {
            JSONObject extras = new JSONObject();
            extras.put("button_page_type", pageVisited);
            extras.put("button_type", buttonClicked);
            EventTracker.getInstance().track("FunctionButtonClick", extras);
        } catch (JSONException e) {
            SdkLog.logException(e);
        }
    }

    /**
     * Copies each argument into one property, with some renamed: gamerUserId becomes account_id,
     * guildId becomes party_name, combatPower becomes power_num, vipLevel becomes game_vip_level
     * and goldNumber becomes game_money. reportGameEvent sends the same event name from a
     * caller-built JSON.
     */
    public static void reportGameEventInfo(String eventType, String gamerUserId, String roleId, String roleName, long roleLevel, String serverId,
                                           String serverName, String roleType, String guildId, long combatPower, long vipLevel, long goldNumber) {
        try {
            JSONObject extras = new JSONObject();
            extras.put("event_type", eventType);
            extras.put("account_id", gamerUserId);
            extras.put("role_id", roleId);
            extras.put("role_name", roleName);
            extras.put("role_level", roleLevel);
            extras.put("server_id", serverId);
            extras.put("server_name", serverName);
            extras.put("role_type", roleType);
            extras.put("party_name", guildId);
            extras.put("power_num", combatPower);
            extras.put("game_vip_level", vipLevel);
            extras.put("game_money", goldNumber);
            EventTracker.getInstance().track("GameEventInfo", extras);
        } catch (JSONException e) {
            SdkLog.logException(e);
        }
    }

    /**
     * <pre>
     * 功能按钮点击
     * </pre>
     */
    public static void reportFunctionButtonClickRemember(String buttonPageType, String buttonType, boolean isRememberAccount) {
        try {
            JSONObject extras = new JSONObject();
            extras.put("resource", buttonPageType);
            extras.put("button_type", buttonType);
            extras.put("is_remember_account", isRememberAccount);
            // Goes through reportEvent, so tracker exceptions are caught there.
            reportEvent("FunctionButtonClick", extras);
        } catch (Exception e) {
            SdkLog.logException(e);
        }
    }

    public static void reportFunctionButtonClickSimple(String resource, String buttonType) {
        // Always reports is_remember_account as true.
        reportFunctionButtonClickRemember(resource, buttonType, true);
    }

    public static void reportHeartbeat(int duration) {
        try {
            JSONObject extras = new JSONObject();
            extras.put("trigger_interval", duration);
            // The event name is lowercase heartbeat, and duration is sent as trigger_interval.
            EventTracker.getInstance().track("heartbeat", extras);
        } catch (JSONException e) {
            SdkLog.logException(e);
        }
    }

    public static void reportScreenTimeLogout() {
        // Sends an event with no properties through trackEvent instead of track.
        EventTracker.getInstance().trackEvent("ScreenTimeLogout");
    }

    public static void reportUnbindPhoneNumber(String originalPhoneNumber) {
        try {
            JSONObject extras = new JSONObject();
            extras.put("original_mobile", originalPhoneNumber);
            EventTracker.getInstance().track("UnbindPhoneNumber", extras);
        } catch (JSONException e) {
            SdkLog.logException(e);
        }
    }

    /**
     * Follows the same two-sink pattern as reportCancelPayRetention, under the event name
     * ShowPayRetentionPage.
     */
    public static void reportShowPayRetentionPage(PayRetentionData retentionData) {
        if (retentionData == null) {
            return;
        }
        try {
            JSONObject extras = new JSONObject();
            extras.put("pay_retention_type", retentionData.retentionType);
            EventTracker.getInstance().track("ShowPayRetentionPage", extras);

            HashMap<String, Object> extraMap = new HashMap<>();
            extraMap.put("pay_retention_type", retentionData.retentionType);
            StatReporter.onEvent("ShowPayRetentionPage", extraMap);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void reportFunctionPageView(String functionPageType) {
        try {
            JSONObject extras = new JSONObject();
            extras.put("function_page_type", functionPageType);
            EventTracker.getInstance().track("FunctionPageView", extras);
        } catch (JSONException e) {
            SdkLog.logException(e);
        }
    }

    /**
     * Returns silently when the goods info or its pay info is null. Otherwise it sends goods_type
     * and has_pay_retention to both EventTracker and StatReporter, catching any Exception.
     */
    public static void reportConfirmPayGoodsInfo(GoodsInfo goodsInfo, boolean isHasPayRetention) {
        if (goodsInfo == null) {
            return;
        }
        GoodsInfo.PayInfo payInfo = goodsInfo.getPayInfo();
        if (payInfo == null) {
            return;
        }
        try {
            JSONObject extras = new JSONObject();
            extras.put("goods_type", payInfo.goodsType);
            extras.put("has_pay_retention", isHasPayRetention);
            EventTracker.getInstance().track("ConfirmPayGoodsInfo", extras);

            HashMap<String, Object> extraMap = new HashMap<>();
            extraMap.put("goods_type", payInfo.goodsType);
            extraMap.put("has_pay_retention", isHasPayRetention);
            StatReporter.onEvent("ConfirmPayGoodsInfo", extraMap);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Follows the same two-sink pattern, sending only goods_type. Null goods info or pay info
     * means no event.
     */
    public static void reportCloseGoodsInfoPage(GoodsInfo goodsInfo) {
        if (goodsInfo == null) {
            return;
        }

        GoodsInfo.PayInfo payInfo = goodsInfo.getPayInfo();

        if (payInfo == null) {
            return;
        }

        try {
            JSONObject extras = new JSONObject();
            extras.put("goods_type", payInfo.goodsType);
            EventTracker.getInstance().track("CloseGoodsInfoPage", extras);

            HashMap<String, Object> extraMap = new HashMap<>();
            extraMap.put("goods_type", payInfo.goodsType);
            StatReporter.onEvent("CloseGoodsInfoPage", extraMap);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Nothing is reported when goods info is null, payChannel is 2, or pay info is null. Otherwise
     * it combines order amounts, coupon use, payment method and gift card state into one event.
     */
    public static void reportInGamePaymentOrder(GoodsInfo goodsInfo, PaymentMethod paymentMethod, int payChannel, String limitTypeCnStr, String sdkState) {
        if (goodsInfo == null) {
            return;
        }
        if (payChannel == 2) {
            return;
        }
        GoodsInfo.PayInfo payInfo = goodsInfo.getPayInfo();
        if (payInfo == null) {
            return;
        }
        try {
            JSONObject extras = new JSONObject();
            extras.put("goods_type", payInfo.goodsType);
            extras.put("order_id", payInfo.orderId);
            if (payChannel == 2) {
                extras.put("product_type", "平台币充值");
            } else {
                extras.put("product_type", "新版本消费默认值,包含平台币消费");
                extras.put("use_pay_mode", limitTypeCnStr);
            }
            extras.put("pay_sum_money", Double.valueOf(payInfo.totalAmount));

            int payType = goodsInfo.getPayType();
            CouponResult.CouponDetailInfo couponDetailInfo = goodsInfo.getCouponDetailInfo();
            // The coupon branch is taken only when payType is 0, the method is not SDKCOINPAY,
            // coupon details exist and the coupon par is non-zero. For example, deduct price 1050,
            // should-pay 4950 and par 1000 become 10.50, 49.50 and 10.00. When the branch is not
            // taken, pay_money repeats totalAmount and is_coupon is false.
            if (payType == 0 && PaymentMethod.SDKCOINPAY != paymentMethod && couponDetailInfo != null && couponDetailInfo.getCouponPar() != 0) {
                // amounts are in cents, reported in yuan
                extras.put("pay_free_money", new BigDecimal(goodsInfo.getCouponDetailInfo().getDeductPrice()).divide(new BigDecimal(100), 2, BigDecimal.ROUND_HALF_UP));
                extras.put("pay_money", new BigDecimal(goodsInfo.getCouponDetailInfo().getShouldPay()).divide(new BigDecimal(100), 2, BigDecimal.ROUND_HALF_UP));

                extras.put("is_coupon", true);
                extras.put("coupon_name", goodsInfo.getCouponDetailInfo().getCouponName());
                extras.put("coupon_id", goodsInfo.getCouponDetailInfo().getCouponId());
                extras.put("par_value", new BigDecimal(goodsInfo.getCouponDetailInfo().getCouponPar()).divide(new BigDecimal(100), 2, BigDecimal.ROUND_HALF_UP));
            } else {
                extras.put("pay_money", Double.valueOf(payInfo.totalAmount));
                extras.put("is_coupon", false);
            }

            // has_valid_coupon is independent of is_coupon, so coupon_id can be sent with
            // is_coupon false when a valid coupon exists but the branch above was skipped. When
            // both branches put coupon_id, the second put replaces the same key.
            boolean isHasValidCoupon = goodsInfo.hasValidCoupon();
            extras.put("has_valid_coupon", isHasValidCoupon);
            if (isHasValidCoupon && goodsInfo.getCouponDetailInfo() != null) {
                extras.put("coupon_id", goodsInfo.getCouponDetailInfo().getCouponId());
            }

            extras.put("current_sdk_coin_state", sdkState);
            // getName() is called without a null check, so callers must pass a non-null
            // paymentMethod.
            extras.put("payment_method", paymentMethod.getName());

            // Applies the same gift card rule as reportPayApiCall, using the payType read above.
            int giftCardRebatePrice = goodsInfo.getGiftCardRebatePrice();
            if (payType == 3 && giftCardRebatePrice > 0) {
                extras.put("has_selected_gift_card", true);
                extras.put("gift_card_rebate_price", giftCardRebatePrice);
            } else {
                extras.put("has_selected_gift_card", false);
            }

            EventTracker.getInstance().track("InGamePaymentOrder", extras);
        } catch (JSONException e) {
            SdkLog.logException(e);
        }
    }

    /**
     * A mixed payment variant with the same early returns. It sends no coupon or gift card fields,
     * pay_money always equals pay_sum_money, and paymentMethod must be non-null.
     */
    public static void reportInGameMixPaymentOrder(GoodsInfo goodsInfo, PaymentMethod paymentMethod, int payChannel) {
        if (goodsInfo == null) {
            return;
        }
        if (payChannel == 2) {
            return;
        }
        GoodsInfo.PayInfo payInfo = goodsInfo.getPayInfo();
        if (payInfo == null) {
            return;
        }
        try {
            JSONObject extras = new JSONObject();
            extras.put("goods_type", payInfo.goodsType);
            extras.put("order_id", payInfo.orderId);
            extras.put("product_type", "混合支付现金支付");
            extras.put("pay_sum_money", Double.valueOf(payInfo.totalAmount));
            extras.put("pay_money", Double.valueOf(payInfo.totalAmount));
            extras.put("is_coupon", false);
            extras.put("payment_method", paymentMethod.getName());

            EventTracker.getInstance().track("InGameMixPaymentOrder", extras);
        } catch (JSONException e) {
            SdkLog.logException(e);
        }
    }

    /**
     * Catches any Exception from the tracker. The other methods that call track directly catch
     * only JSONException.
     */
    public static void reportEvent(String eventName, JSONObject extra) {
        try {
            EventTracker.getInstance().track(eventName, extra);
        } catch (Exception e) {
            SdkLog.logException(e);
        }
    }

    /**
     * <pre>
     * 游戏角色信息埋点
     * </pre>
     */
    public static void reportGameEvent(JSONObject eventJson) {
        // Forwards the caller's JSON unchanged. It catches Throwable, so even errors do not
        // escape.
        try {
            EventTracker.getInstance().track("GameEventInfo", eventJson);
        } catch (Throwable e) {
            SdkLog.logException(e);
        }
    }

    /**
     * <pre>
     * 调用登出
     * </pre>
     */
    public static void reportGameLogout() {
        // Each user field is added only when present. vip_level needs both the current user and
        // its vip info, current_user_id needs the user, and game_user_id needs a game account with
        // a non-empty uid. The event goes through trackImmediately instead of track.
        try {
            JSONObject extras = new JSONObject();
            extras.put("logout_type", "");

            UserModel userModel = UserManager.getInstance().getUser(UserManager.getInstance().getCurrentUserId());
            if (userModel != null && userModel.getVipInfo() != null) {
                extras.put("vip_level", userModel.getVipInfo().getLevel());
            }

            if (userModel != null) {
                extras.put("current_user_id", userModel.getUid());
            }

            if (UserManager.getInstance().getGameAccount() != null && !TextUtils.isEmpty(UserManager.getInstance().getGameAccount().getGameUid())) {
                extras.put("game_user_id", UserManager.getInstance().getGameAccount().getGameUid());
            }
            EventTracker.getInstance().trackImmediately("GameLogout", extras);
        } catch (JSONException e) {
            SdkLog.logException(e);
        }
    }

    public static void reportHistoryAccountClick(int switchUserId) {
        try {
            JSONObject extras = new JSONObject();
            extras.put("switch_user_id", switchUserId);
            EventTracker.getInstance().track("HistoryAccountClick", extras);
        } catch (JSONException e) {
            SdkLog.logException(e);
        }
    }
}
