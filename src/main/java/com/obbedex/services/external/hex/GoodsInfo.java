/*
 * A plain data holder for one purchase: the PayInfo order details, the pay type, a gift card
 * rebate, and the chosen coupon with a flag that says whether it is valid.
 */
package com.obbedex.services.external.hex;

/**
 * The goods of the current purchase: what is paid for, how, and with which coupon or gift card.
 */
public class GoodsInfo {

    public PayInfo payInfo;
    /** 0 plain payment, 3 with a gift card. */
    public int payType;
    /** in cents */
    public int giftCardRebatePrice;
    /**
     * This can be set while validCoupon is false. Nothing here ties the two together, so
     * hasValidCoupon is the flag to check.
     */
    public CouponResult.CouponDetailInfo couponDetailInfo;
    public boolean validCoupon;

    public PayInfo getPayInfo() {
        return payInfo;
    }

    public int getPayType() {
        return payType;
    }

    public int getGiftCardRebatePrice() {
        return giftCardRebatePrice;
    }

    public CouponResult.CouponDetailInfo getCouponDetailInfo() {
        return couponDetailInfo;
    }

    public boolean hasValidCoupon() {
        return validCoupon;
    }

    /**
     * The amounts use different units: totalAmount is a yuan string, while GoodsInfo's rebate and
     * the coupon amounts are int cents, so "6.00" corresponds to 600.
     */
    public static class PayInfo {
        public String goodsType;
        public String orderId;
        public int rechargeCoin;
        public int freeCoin;
        public String rechargeChoiceId;
        public int coinBalance;
        public String customRechargeAmount;
        /** in yuan, e.g. "6.00" */
        public String totalAmount;
    }
}
