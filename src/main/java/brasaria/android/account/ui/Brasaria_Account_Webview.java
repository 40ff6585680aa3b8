/*
 * Packs the signed-in user's fields into a JSON object for the web pages, under the key names the
 * pages read.
 */
package brasaria.android.account.ui;

import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.pay.Brasaria_UserInfo;
import brasaria.tools.android.logs.Logs;

/**
 * Gives the pages the signed-in user.
 */
public class Brasaria_Account_Webview {

    /**
     * Each put copies one Brasaria_UserInfo field; the identity fields are renamed, for example
     * userIdentity goes out as identityAuthStatus. The catch takes only JSONException, so user
     * must not be null. After a failed put, the keys added so far stay and the part-filled object
     * is still returned, never null.
     */
    public static JSONObject JSpraseToBaseInfo(Brasaria_UserInfo user) {
        JSONObject json = new JSONObject();
        try {
            json.put("userId", user.userID);
            json.put("userName", user.userName);
            json.put("loginType", user.loginType);
            json.put("palmId", user.palmId);
            json.put("userEmail", user.userEmail);
            json.put("identityAuthStatus", user.userIdentity);
            json.put("identityAuthIdNum", user.userIdentity_IdNum);
            json.put("identityAuthRealName", user.userIdentity_RealName);
        } catch (JSONException e) {
            Logs.e("info", "JSpraseToBaseInfo e == " + e);
        }
        return json;
    }
}
