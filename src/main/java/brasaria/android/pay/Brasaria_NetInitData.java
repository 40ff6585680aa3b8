/*
 * Plain holder of the SDK's init response: page urls, on/off switches kept as strings, the
 * activation code and token, and the session id. Every field starts as "" until it is filled, and
 * each getter returns its field unchanged.
 */
package brasaria.android.pay;

/**
 * The SDK's init data from its server: page urls, switches and the session.
 */
public class Brasaria_NetInitData {

    /**
     * Fields are public and written directly; the getters add no logic, so readers may use either
     * form.
     */
    public String activateCode = "";
    public String activateTokenId = "";
    public String user_url = "";
    public String userCore_url = "";
    public String billing_Url = "";
    public String statistics_url = "";
    /**
     * The switches are stored as plain strings, not booleans, so each reader compares the text
     * itself.
     */
    public String logSwitch = "";
    public String protocolSwitch = "";
    public String gscFrontUrl = "";
    public String pushServer_Url = "";
    public String identityAuthUrl = "";
    public String identityAuth = "";
    public String payUpgrade_switch = "";
    public String sandBoxSwitch = "";
    public String forceTouristBindSwitch = "";
    public String payIdentityAuth = "";
    public String initNetRes = "";
    /**
     * Brasaria_Statics.getHeader sends this as the sessionId header on every page request, as ""
     * until init fills it.
     */
    public String sessionId = "";

    public String getActivateCode() {
        return activateCode;
    }

    public String getActivateTokenId() {
        return activateTokenId;
    }

    public String getUser_url() {
        return user_url;
    }

    public String getUserCore_url() {
        return userCore_url;
    }

    public String getBilling_Url() {
        return billing_Url;
    }

    public String getStatistics_url() {
        return statistics_url;
    }

    public String getLogSwitch() {
        return logSwitch;
    }

    public String getProtocolSwitch() {
        return protocolSwitch;
    }

    public String getGscFrontUrl() {
        return gscFrontUrl;
    }

    public String getPushServer_Url() {
        return pushServer_Url;
    }

    public String getIdentityAuthUrl() {
        return identityAuthUrl;
    }

    public String getIdentityAuth() {
        return identityAuth;
    }

    public String getPayUpgrade_switch() {
        return payUpgrade_switch;
    }

    public String getSandBoxSwitch() {
        return sandBoxSwitch;
    }

    public String getForceTouristBindSwitch() {
        return forceTouristBindSwitch;
    }

    public String getPayIdentityAuth() {
        return payIdentityAuth;
    }

    public String getInitNetRes() {
        return initNetRes;
    }

    public String getSessionId() {
        return sessionId;
    }
}
