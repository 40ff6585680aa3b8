/*
 * Runs the game's plugin calls in order on a started activity (special and base init, login, role
 * info, then a pay order). It then walks the captured Robolectric log, printing entries with the
 * game-side tag as what the game receives and entries whose tag starts with Brasaria_ as the
 * platform's traffic.
 */
import android.app.Activity;

import com.velrara.sdkmgr.BrasariaBasePlugin;
import com.velrara.sdkmgr.BrasariaSpecialPlugin;

import org.robolectric.shadows.ShadowLog;

/**
 * The example's Unity part: on the started game activity it makes the calls the game makes (init,
 * login, role info, pay; the pay waits on the gateway page) and prints what Unity receives and
 * what the platform was asked (and answered).
 */
public class ExampleUnity {

    public static void run(Activity act) {
        BrasariaSpecialPlugin.Init(act);
        BrasariaBasePlugin.Init(act);
        BrasariaBasePlugin.Login(act);
        // The role fields are kept as a bare JSON fragment so the role info and the pay order
        // carry the same server and role; each call wraps the fragment in braces and appends its
        // own fields.
        String role = "\"serverName\":\"龙城\",\"serverId\":\"7\",\"roleId\":\"r1\",\"roleName\":\"勇者\",\"lv\":\"10\"";
        BrasariaBasePlugin.SetGameInfo(act, "{" + role + ",\"vipLevel\":\"2\",\"roleCTime\":\"1700000000\"}", 1);
        BrasariaBasePlugin.pay(act, "{" + role + ",\"goodId\":\"1\",\"itemId\":\"1\",\"paymoney\":6,\"goodName\":\"卓越晶石礼包\","
                + "\"currency\":\"钻石\",\"orderId\":\"o1\",\"CallbackUrl\":\"http://game.example/cb\",\"vip\":\"2\"}");
        // ShadowLog keeps every log call made so far, so this loop must run after the calls above,
        // and it sees their whole output in order.
        for (ShadowLog.LogItem i : ShadowLog.getLogs()) {
            if (i.tag.equals("Unity")) {
                System.out.println("Unity receives: " + i.msg);
            } else if (i.tag.startsWith("Brasaria_")) {
                System.out.println("platform: " + i.msg);
            }
        }
    }
}
