/*
 * Each constant holds the label the pay page shows. getName returns that label, not the constant's
 * name().
 */
package com.obbedex.services.external.hex;

/**
 * The ways the pay page offers.
 */
public enum PaymentMethod {
    SDKCOINPAY("平台币"),
    ALIPAY("支付宝"),
    WECHATPAY("微信支付");

    private final String displayName;

    PaymentMethod(String name) {
        this.displayName = name;
    }

    public String getName() {
        return displayName;
    }
}
