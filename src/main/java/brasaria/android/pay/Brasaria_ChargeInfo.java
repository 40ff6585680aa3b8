/*
 * Plain holder for one order's fields. Every field is a string that defaults to "", except
 * currencyType, which defaults to "CNY"; the getters return the public fields unchanged.
 */
package brasaria.android.pay;

/**
 * The order being paid.
 */
public class Brasaria_ChargeInfo {

    /**
     * Brasaria_Statics reads orderId and propId from the current instance when it reports a
     * payment result to the game.
     */
    public String orderId = "";
    public String propId = "";
    public String propName = "";
    public String propCount = "";
    public String currencyPrice = "";
    public String currencyType = "CNY";
    public String combinePrice = "";
    public String spare = "";
    public String description = "";
    public String callbackUrl = "";
    public String roleLevel = "";
    public String vipLevel = "";

    public String getOrderId() {
        return orderId;
    }

    public String getPropId() {
        return propId;
    }

    public String getPropName() {
        return propName;
    }

    public String getPropCount() {
        return propCount;
    }

    public String getCurrencyPrice() {
        return currencyPrice;
    }

    public String getCurrencyType() {
        return currencyType;
    }

    public String getCombinePrice() {
        return combinePrice;
    }
}
