/*
 * Exercises AlarmReceiver both as the target of scheduled local notification alarms and as the
 * receiver of the boot broadcast. alarm builds the extras the receiver reads: mode, end date and
 * time, message, desc, entry class and package. text renders a notification's custom content view
 * to read its text. The tests check that an alarm posts a notification opening the entry and that
 * no notification is posted while the game is in front, after the end, without a message or for
 * another entry. They also check that a boot reschedules the pushes saved by LocalPushNotification
 * and starts NetPushService.
 */
package com.velrara.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.velrara.sdkmgr.TmskActivity;
import com.velrara.tmsk.R;

import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class AlarmReceiverTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final ShadowNotificationManager nm =
            shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
    /**
     * The receiver accepts TmskActivity as the entry; an alarm naming another class posts nothing.
     */
    private final String entry = TmskActivity.class.getName();

    @Before
    public void setUp() {
        // mAppRunning is static, and the second test shows it follows whether TmskActivity is
        // resumed, so it is reset before each test.
        AlarmReceiver.mAppRunning = false;
    }

    private Intent alarm(String message, String entry, int mode, int endYear) {
        Intent intent = new Intent(app, AlarmReceiver.class);
        // In these tests mode 1 is checked against the end date (2999 posts, 2000 does not), while
        // mode 0 posts even with an end year of 0.
        intent.putExtra("mode", mode);
        intent.putExtra("endYear", endYear);
        intent.putExtra("endMonth", 12);
        intent.putExtra("endDay", 31);
        intent.putExtra("endHour", 23);
        intent.putExtra("endMinute", 59);
        intent.putExtra("endSecond", 59);
        intent.putExtra("message", message);
        intent.putExtra("desc", "明天见");
        intent.putExtra("entry", entry);
        intent.putExtra("package", app.getPackageName());
        return intent;
    }

    private String text(Notification n) {
        // contentView is a RemoteViews; applying it inflates a real view so the text can be read.
        return ((TextView) n.contentView.apply(app, new FrameLayout(app))
                .findViewById(R.id.tianma_notification_text)).getText().toString();
    }

    private static String localPush(String key, long at) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(at);
        // Builds the loose JSON that SetLocalPush takes, adding one to Calendar's zero-based
        // MONTH.
        return "{key:'" + key + "',year:" + c.get(Calendar.YEAR) + ",month:" + (c.get(Calendar.MONTH) + 1)
                + ",day:" + c.get(Calendar.DAY_OF_MONTH) + ",hour:" + c.get(Calendar.HOUR_OF_DAY)
                + ",minute:" + c.get(Calendar.MINUTE) + ",second:" + c.get(Calendar.SECOND)
                + ",message:'体力已满',desc:'明天见'}";
    }

    @Test
    public void alarmPostsLayoutNotificationOpeningTheEntry() {
        new AlarmReceiver().onReceive(app, alarm("体力已满", entry, 1, 2999));
        assertEquals(1, nm.size());
        Notification n = nm.getAllNotifications().get(0);
        // The shown text is the message and the desc joined by a newline.
        assertEquals("体力已满\n明天见", text(n));
        assertEquals(entry, shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void noNotificationWhileGameRunsPastEndWithoutMessageOrForOtherEntry() {
        AlarmReceiver receiver = new AlarmReceiver();
        // setup resumes TmskActivity, which the receiver treats as the game running.
        ActivityController<TmskActivity> game = Robolectric.buildActivity(TmskActivity.class).setup();
        // Suppressed because the game is in front.
        receiver.onReceive(app, alarm("体力已满", entry, 0, 0));
        game.pause();
        // Game paused now, but the end in 2000 has already passed.
        receiver.onReceive(app, alarm("体力已满", entry, 1, 2000));
        // A null message posts nothing.
        receiver.onReceive(app, alarm(null, entry, 0, 0));
        // An entry other than TmskActivity posts nothing.
        receiver.onReceive(app, alarm("体力已满", "com.unity3d.player.UnityPlayerActivity", 0, 0));
        assertEquals(0, nm.size());
        // The same alarm that was suppressed at first now posts, because the game is paused.
        receiver.onReceive(app, alarm("体力已满", entry, 0, 0));
        assertEquals(1, nm.size());
    }

    @Test
    public void bootSetsSavedLocalPushesAgainAndStartsPushService() {
        // Rounded to whole seconds an hour ahead, because localPush carries only seconds; for
        // example, now at 1000500 ms gives 4600000 ms.
        long at = (System.currentTimeMillis() / 1000 + 3600) * 1000;
        LocalPushNotification.SetLocalPush(app, localPush("daily", at));
        // old lies an hour in the past; only daily is expected to be scheduled.
        LocalPushNotification.SetLocalPush(app, localPush("old", at - 7200 * 1000));
        AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager alarms = shadowOf(am);
        // getNextScheduledAlarm takes the only pending alarm out of the shadow and cancel drops
        // it, which imitates the reboot; the null peek shows that old was never scheduled.
        am.cancel(alarms.getNextScheduledAlarm().operation); // the reboot clears the alarms
        assertNull(alarms.peekNextScheduledAlarm());

        new AlarmReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        // After the boot exactly one alarm is pending, at the saved time of daily.
        assertNull(alarms.peekNextScheduledAlarm());
        assertEquals(at, alarm.triggerAtTime);
        assertEquals(NetPushService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());

        // Replaying the scheduled alarm's intent through a new receiver posts the notification
        // that the saved push describes.
        new AlarmReceiver().onReceive(app, shadowOf(alarm.operation).getSavedIntent());
        assertEquals("体力已满\n明天见", text(nm.getAllNotifications().get(0)));
    }
}
