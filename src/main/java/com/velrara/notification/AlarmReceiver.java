/*
 * Posts local notifications from broadcasts. A boot-completed or screen-unlock broadcast reloads
 * the saved notifications from the app's files directory and schedules them again, and also opens
 * network push when the TMSK_GAMENAME metadata equals "CQ". Any other broadcast is read as an
 * alarm whose extras describe one notification, which is built from a custom layout and posted.
 * While mAppRunning is true, every broadcast is ignored.
 */
package com.velrara.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.Bundle;
import android.widget.RemoteViews;

import com.velrara.tool.TMUtils;

import java.util.Hashtable;
import java.util.List;

public class AlarmReceiver extends BroadcastReceiver {

	public final static String ACTION = Intent.ACTION_BOOT_COMPLETED;

	/**
	 * Nothing in this class sets this flag; while it is true, onReceive returns at once for all
	 * broadcasts.
	 */
	public static  boolean mAppRunning;
	@Override
	public void onReceive(Context context, Intent intent) {
		if (mAppRunning){
			return;
		}
		// The null checks cover only this branch; alarm intents reaching the code below must carry
		// extras, as the bundle is read with no null check.
		if (intent != null && context != null && intent.getAction() != null
				&& (intent.getAction().equals(ACTION)  
					||intent.getAction().equals(Intent.ACTION_USER_PRESENT))) { //开机重新启动或解锁屏幕，重新加载所有广播
			// The table starts empty, so only entries read back from the saved file are scheduled.
			Hashtable<String, TianMaNotification> hashtable=new Hashtable<String, TianMaNotification>();
			LocalPushNotification.loadEx(context.getFilesDir(), hashtable);
			LocalPushNotification.scheduleLocal4Reboot(context, hashtable);
			try {
				TMUtils.Log("TMSK_GAMENAME=" + TMUtils.GetAppMetaValue(context,"TMSK_GAMENAME"));

				// A throw or a null value here lands in the catch below, so the reload above still
				// stands.
				if (TMUtils.GetAppMetaValue(context,"TMSK_GAMENAME").equals("CQ")) {
					NetPushService.Open2(context);
				}
			}catch (Exception e){
				e.printStackTrace();
			}
			return;
		}

		Bundle bundle = intent.getExtras();
		
		// A missing key reads as 0; mode 1 with endYear 0 fails the range check, so the end time
		// is not tested and the notification still shows.
		int mode = bundle.getInt("mode");
		if (mode == 1) {
			int nEndYear = bundle.getInt("endYear");
			int nEndMonth = bundle.getInt("endMonth");
			int nEndDay = bundle.getInt("endDay");
			int nEndHour = bundle.getInt("endHour");
			int nEndMinute = bundle.getInt("endMinute");
			int nEndSecond = bundle.getInt("endSecond");
			if (nEndYear > 0 && nEndMonth > 0 && nEndDay > 0 && nEndHour >= 0
					&& nEndMinute >= 0 && nEndSecond >= 0) {
				long now = System.currentTimeMillis();
				long triggerTime = LocalPushNotification.getMills(nEndYear,
						nEndMonth, nEndDay, nEndHour, nEndMinute, nEndSecond);


				// An end time even one millisecond before now drops the alarm without posting
				// anything.
				if (triggerTime < now) {
					return;
				}
			}
		}
		
		String title = bundle.getString("message");
		String text = bundle.getString("desc");
		String mainActivity = bundle.getString("entry");
		String packname = bundle.getString("package");
		// Only a class that resolves as one of this app's launcher activities is opened; any other
		// entry value posts nothing.
		if (title == null || mainActivity == null || !isLauncherActivity(context, mainActivity)) {
			return;
		}
		NotificationManager nm = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);

		Intent localIntent = new Intent(Intent.ACTION_MAIN);
		localIntent.setClassName(context, mainActivity);
		localIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

		localIntent.putExtra("me_from", "tuisong");

		// Request code 0 means notifications for the same activity share one PendingIntent;
		// FLAG_IMMUTABLE meets the mutability flag requirement for apps targeting API 31+.
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
				localIntent, PendingIntent.FLAG_IMMUTABLE);

		int smallIcon = 0;
		try
		{
			// getIdentifier returns 0 for a missing name without throwing, so 0 is then used as
			// the icon.
			smallIcon = context.getResources().getIdentifier("app_icon", "drawable", packname);
		}catch (Exception e){
			e.printStackTrace();
		}

		long when = System.currentTimeMillis();
		Notification notification = null;
		// Before API 11 the legacy constructor sets icon, ticker text and time; later versions
		// build the content view instead.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			notification = new Notification(smallIcon, title, when);
			notification.contentIntent = pendingIntent;
		} else {
			notification = new Notification();
			notification.icon = smallIcon;
			notification.contentIntent = pendingIntent;
			try {
				// The layout and view ids are looked up in packname's resources while RemoteViews
				// inflates from this app's package, so both must name the same package.
				RemoteViews views = new RemoteViews(context.getPackageName(),
						context.getResources().getIdentifier("tianma_notification_layout", "layout", packname));

				views.setImageViewResource(context.getResources().getIdentifier("tianma_notification_icon", "id", packname), smallIcon);
				views.setTextViewText(context.getResources().getIdentifier("tianma_notification_text", "id", packname), title + "\n" + text);

				notification.contentView = views;
			} catch (Exception e) {
				// Any failure building the view leaves notification null, so nothing is posted.
				notification = null;
			}
		}
		TMUtils.Log("------------------onReceive-----------44---");

		if (notification != null) {
			notification.defaults |= Notification.DEFAULT_SOUND;
			notification.defaults |= Notification.DEFAULT_LIGHTS;
			notification.flags |= Notification.FLAG_AUTO_CANCEL;
			
			// The posting time, cast to int, is the id, so posts at different milliseconds get
			// separate entries instead of replacing one another.
			nm.notify((int)when, notification);
		}
	
	}

	/**
	 * Compares against ResolveInfo.activityInfo.name, the activity's fully qualified class name;
	 * returns false when nothing resolves.
	 */
	private static boolean isLauncherActivity(Context context, String className) {
		Intent launcher = new Intent(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		launcher.setPackage(context.getPackageName());
		List<ResolveInfo> activities = context.getPackageManager().queryIntentActivities(launcher, 0);
		if (activities == null) {
			return false;
		}
		for (ResolveInfo info : activities) {
			if (info.activityInfo != null && className.equals(info.activityInfo.name)) {
				return true;
			}
		}
		return false;
	}
}
