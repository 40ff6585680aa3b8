/*
 * Holds the game's server and role; getHeader sends serverId and roleId as oServer and oRole.
 */
package brasaria.android.pay;

/**
 * The game's server and role, as the game set them.
 */
public class Brasaria_GameInfo {

    public String serverName = "";
    public String serverId = "";
    public String roleName = "";
    public String roleId = "";
    public String roleLevel = "";
    public String vipLevel = "";

    public String getRoleName() {
        return roleName;
    }
}
