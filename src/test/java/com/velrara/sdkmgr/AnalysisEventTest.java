/*
 * Checks that AnalysisEvent's static calls reach the Brasaria_Entry bound to a TmskActivity.
 * LoadResource, SelectServer and LoginGame each add a spreads key, and OpenAppLog adds none.
 * SendGameInfoLog records a single game info log with code 1003, type role-act and a detail map.
 */
package com.velrara.sdkmgr;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import brasaria.android.pay.Brasaria_Entry;

@RunWith(RobolectricTestRunner.class)
public class AnalysisEventTest {

    @Test
    public void unityLogsReachThePlatform() {
        Brasaria_Entry e = Brasaria_Entry.getInstance(Robolectric.buildActivity(TmskActivity.class).setup().get());
        // Both lists live on the singleton and may still hold entries from earlier tests.
        e.spreads.clear();
        e.gameInfoLogs.clear();
        AnalysisEvent.OpenAppLog();
        AnalysisEvent.LoadResource();
        AnalysisEvent.SelectServer();
        AnalysisEvent.LoginGame();
        AnalysisEvent.SendGameInfoLog("Guide", "新手引导", "end");
        StringBuilder keys = new StringBuilder();
        // Each spread here is a String array, joined by commas and ended with a bar.
        for (Object[] s : e.spreads) keys.append(String.join(",", (String[]) s)).append('|');
        assertEquals("LOAD_RESOURCE|SELECT_SERVER|LOGIN_GAME|", keys.toString());
        Object[] log = e.gameInfoLogs.get(0);
        // The map holds the act id, name and detail, together with role and VIP levels of 0.
        assertEquals("1003|role-act|{actId=Guide, roleLevel=0, detail=end, roleVipLevel=0, actName=新手引导}", log[0] + "|" + log[1] + "|" + log[2]);
        assertEquals(1, e.gameInfoLogs.size());
    }
}
