/*
 * Tests NetPushService and NetPushPlugin against a local PushServer that serves a JSON list of
 * pushes from a temporary file. startService calls NetPushService.Open2 and builds the service
 * from the intent it started. stopService destroys the service and resets the static timer and
 * notification tables and the static url and last id, which would otherwise carry over to the next
 * test. The tests check which pushes are fetched, kept, posted and dropped, that the list saved to
 * tmsknetpush is read back after a restart, and how SetPush times repeats. Timers run on the real
 * clock, so waitFor polls.
 */
package com.velrara.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.velrara.notification.pushserver.PushServer;
import com.velrara.sdkmgr.TmskActivity;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNotificationManager;

// SetPush runs java.util.Timer on the real clock, so these tests wait (briefly) for the fires.
@RunWith(RobolectricTestRunner.class)
public class NetPushServiceTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private final Application app = RuntimeEnvironment.getApplication();
    private final ShadowNotificationManager nm =
            shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
    /**
     * The same pattern formats startTime and endTime in the JSON pushes and in the NetNotification
     * fields.
     */
    private final SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private PushServer server;
    private ServiceController<NetPushService> service;

    @After
    public void tearDown() {
        // Timers run on their own threads until cancelled, so everything is stopped before the
        // next test can see their fires.
        stopService();
        if (server != null) {
            server.stop();
        }
    }

    private void stopService() {
        if (service != null) {
            service.destroy();
        }
        for (Timer timer : NetPushPlugin._timerlist.values()) {
            timer.cancel();
        }
        NetPushPlugin._timerlist.clear();
        NetPushPlugin._Notificationlist.clear();
        // Both fields are static; an old URL or id would change what the next test fetches.
        NetPushService._url = "";
        NetPushService._lastMsgId = "0";
    }

    private void startService() {
        // Open2 only sends the start intent; Robolectric does not run it, so the controller is
        // built from that intent and then created and started by hand.
        NetPushService.Open2(app);
        service = Robolectric.buildService(NetPushService.class, shadowOf(app).getNextStartedService())
                .create().startCommand(0, 1);
    }

    private String push(String id, long start, long end, long interval, int count) {
        // Builds one push in the server's JSON shape; for example, push("2", ...) has title t2 and
        // content c2, which posted and the assertions match on.
        return "{msgId:'" + id + "',title:'t" + id + "',content:'c" + id + "',startTime:'" + fmt.format(new Date(start))
                + "',endTime:'" + fmt.format(new Date(end)) + "',interval:" + interval + ",count:" + count + "}";
    }

    private NetNotification note(String id, long start, long end, long interval, int count) throws Exception {
        NetNotification n = new NetNotification();
        n._msgId = id;
        n._title = "t" + id;
        n._content = "c" + id;
        n._startTime = fmt.format(new Date(start));
        n._endTime = fmt.format(new Date(end));
        n._interval = interval;
        n._count = count;
        return n;
    }

    private List<Notification> posted(String title) {
        List<Notification> list = new ArrayList<>();
        for (Notification n : nm.getAllNotifications()) {
            if (title.equals(n.extras.getString(Notification.EXTRA_TITLE))) {
                list.add(n);
            }
        }
        return list;
    }

    private int savedCount() throws Exception {
        try (DataInputStream in = new DataInputStream(new FileInputStream(new File(app.getFilesDir(), "tmsknetpush")))) {
            // The save file begins with an int giving the number of saved pushes.
            return in.readInt();
        }
    }

    // An exception (a file being rewritten) counts as not yet done.
    private static boolean call(Callable<Boolean> done) {
        try {
            return done.call();
        } catch (Exception e) {
            return false;
        }
    }

    private static void waitFor(Callable<Boolean> done) throws Exception {
        // Polls every 20 ms for up to six seconds and fails with "timed out" past that limit.
        long limit = System.currentTimeMillis() + 6000;
        while (!call(done)) {
            assertTrue("timed out", System.currentTimeMillis() < limit);
            Thread.sleep(20);
        }
    }

    @Test
    public void fetchesNewPushesPostsThemAndReadsTheListBackAfterRestart() throws Exception {
        long now = System.currentTimeMillis();
        File file = tmp.newFile("pushes.json");
        // Push 1 is the saved last id, 2 starts in a second, 3 ended an hour ago and 4 starts in
        // an hour with a count of 2.
        Files.write(file.toPath(), ("[" + push("1", now - 5000, now + 3600000, 200, 1)
                + "," + push("2", now + 1000, now + 3600000, 60000, 1)
                + "," + push("3", now - 7200000, now - 3600000, 200, 1)
                + "," + push("4", now + 3600000, now + 7200000, 60000, 2) + "]").getBytes(StandardCharsets.UTF_8));
        server = new PushServer(file);
        int port = server.start(0);
        // The service sends the saved last id with its request, and the server records the last id
        // it received.
        NetPushPlugin.SaveLastMsgId(app, "1");
        NetPushPlugin.Savepushurl(app, "http://127.0.0.1:" + port + "/push");
        startService();

        // _lastMsgId moves to the highest fetched id, 4, and push 2 fires about a second after the
        // start.
        waitFor(() -> "4".equals(NetPushService._lastMsgId) && posted("t2").size() == 1);
        assertEquals("1", server.lastMsgId);
        Notification n = posted("t2").get(0);
        assertEquals("c2", n.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(TmskActivity.class.getName(),
                shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
        // Neither 1 nor 3 stays in the table after the fetch.
        assertFalse(NetPushPlugin._Notificationlist.containsKey("1"));
        assertFalse(NetPushPlugin._Notificationlist.containsKey("3"));

        // "5" ended while the game was closed; it is saved before "4" (Hashtable order).
        NetPushPlugin._Notificationlist.put("5", note("5", now - 7200000, now - 3600000, 200, 1));
        // Writes the table, including the injected ended push 5, to the save file.
        NetPushPlugin.save();
        stopService();
        // Restarting reads the file back: 4 is restored with a timer and 5 is dropped because it
        // has ended.
        startService();
        assertTrue(NetPushPlugin._Notificationlist.containsKey("4"));
        assertTrue(NetPushPlugin._timerlist.containsKey("4"));
        assertFalse(NetPushPlugin._Notificationlist.containsKey("5"));
        // The restarted service asks the server with last id 4.
        waitFor(() -> "4".equals(server.lastMsgId));
    }

    @Test
    public void setPushFiresOnTheGridFillsNegativeCountAndDropsEndedPush() throws Exception {
        startService();
        long now = System.currentTimeMillis();
        // past is two seconds before the current whole second; for example, now at 10700 gives
        // past 8000 and an interval of (10700 - 8000) * 2 / 5 = 1080, so grid times are 8000 +
        // 1080k and the next fire is at 11240.
        long past = now / 1000 * 1000 - 2000;
        long interval = (now - past) * 2 / 5; // now is 2.5 intervals after the start
        // future is a whole second two seconds ahead, for example 12000.
        long future = now / 1000 * 1000 + 2000;
        NetNotification grid = note("6", past, now + 3600000, interval, 1);
        // A count of -1 repeats across the whole window: 1000 ms at 250 ms gives the four posts
        // expected below.
        NetNotification fill = note("7", future, future + 1000, 250, -1);
        NetNotification ended = note("8", now - 7200000, now - 3600000, 250, 1);
        for (NetNotification n : new NetNotification[]{grid, fill, ended}) {
            NetPushPlugin._Notificationlist.put(n._msgId, n);
        }
        NetPushPlugin.save();
        // SetPush on an ended push removes it and saves, leaving two pushes in the file.
        NetPushPlugin.SetPush(ended);
        assertFalse(NetPushPlugin._Notificationlist.containsKey("8"));
        assertEquals(2, savedCount());
        NetPushPlugin.SetPush(grid);
        NetPushPlugin.SetPush(fill);

        // The remaining pushes remove themselves after their last fire, and the saved count drops
        // to 0.
        waitFor(() -> NetPushPlugin._Notificationlist.isEmpty() && savedCount() == 0);
        assertEquals(1, posted("t6").size());
        // late is how far the fire fell after the nearest earlier grid point.
        long late = (posted("t6").get(0).when - past) % interval;
        assertTrue("fired " + late + " ms after the grid", late < 350); // off the grid is 400
        assertEquals(4, posted("t7").size());
        assertEquals(0, posted("t8").size());
    }
}
