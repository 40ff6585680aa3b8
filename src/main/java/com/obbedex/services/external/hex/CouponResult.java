/*
 * Holds the coupon chosen for a purchase as public fields with getters. GoodsInfo refers to it
 * through its couponDetailInfo field.
 */
package com.obbedex.services.external.hex;

/**
 * The coupons of a purchase.
 */
public class CouponResult {

    /**
     * The coupon chosen for a purchase; amounts in cents.
     */
    public static class CouponDetailInfo {
        public String couponId;
        public String couponName;
        public int couponPar;
        public int deductPrice;
        public int shouldPay;

        /**
         * The getters return the public fields as they are. Nothing here checks or derives the
         * amounts.
         */
        public String getCouponId() {
            return couponId;
        }

        public String getCouponName() {
            return couponName;
        }

        public int getCouponPar() {
            return couponPar;
        }

        public int getDeductPrice() {
            return deductPrice;
        }

        public int getShouldPay() {
            return shouldPay;
        }
    }
}
