/*
 * Plain holder of the signed-in user's fields, all "" until set. Brasaria_Account_Webview turns it
 * into JSON for pages, and getHeader sends userID, userName, palmId and userEmail as headers. The
 * identity setters only assign, and token is sent by neither path.
 */
package brasaria.android.pay;

/**
 * The signed-in user.
 */
public class Brasaria_UserInfo {

    public String userID = "";
    public String userName = "";
    public String loginType = "";
    public String token = "";
    public String palmId = "";
    public String userEmail = "";
    public String userIdentity = "";
    public String userIdentity_IdNum = "";
    public String userIdentity_RealName = "";

    public String getUserID() {
        return userID;
    }

    public void setUserIdentity(String userIdentity) {
        this.userIdentity = userIdentity;
    }

    public void setUserIdentity_IdNum(String idNum) {
        userIdentity_IdNum = idNum;
    }

    public void setUserIdentity_RealName(String realName) {
        userIdentity_RealName = realName;
    }
}
