/*
 * Turns a game's JSON request into a saved push record plus an alarm. SetLocalPush reads the whole
 * file into a table keyed by push key, replaces that entry, writes the table back, and sets the
 * alarm only if the trigger time is still ahead. scheduleLocal4Reboot repeats the alarm step for a
 * table filled by loadEx. Every failure is logged and swallowed.
 */
package com.velrara.notification;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.velrara.tool.TMUtils;

import org.json.JSONObject;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Local pushes: the game saves and schedules them with SetLocalPush; AlarmReceiver reloads the saved
 * file and sets them again after a boot or unlock. The file is an int count and that many
 * TianMaNotification records.
 */
public class LocalPushNotification {
	/**
	 * The file lives in the app's files directory. Its record layout is whatever
	 * TianMaNotification's readFrom and writeTo define.
	 */
	static String localFileName = "tmsklocalpush";

	/**
	 * Month is 1-12. The time is taken in the device's default time zone.
	 */
	public static long getMills(int year, int month, int day, int hour, int minute, int second) {
		Calendar cal = Calendar.getInstance();
		// clear zeroes the milliseconds and other fields that getInstance filled, so the same
		// arguments always give the same value.
		cal.clear();
		// Calendar months start at 0, so month 1 becomes 0, which is January. The default lenient
		// Calendar rolls overflow forward, so day 32 of month 1 lands in February.
		cal.set(year, month - 1, day, hour, minute, second);
		return cal.getTimeInMillis();
	}

	/**
	 * Called by the game. args is JSON: key, year, month, day, hour, minute, second, message, desc,
	 * optional mode (1: not shown after endYear..endSecond) and entry (the launcher activity by
	 * default). A push with the same key is replaced.
	 */
	public static void SetLocalPush(Context context, String args) {
		try {
			JSONObject json = new JSONObject(args);
			TianMaNotification tmno = new TianMaNotification();
			tmno._key = json.getString("key");
			tmno._triggerTime = getMills(json.getInt("year"), json.getInt("month"), json.getInt("day"),
					json.getInt("hour"), json.getInt("minute"), json.getInt("second"));
			// optInt gives 0 for a missing field, so a request without a mode or an end time
			// stores zeros.
			tmno._mode = json.optInt("mode");
			tmno._endYear = json.optInt("endYear");
			tmno._endMonth = json.optInt("endMonth");
			tmno._endDay = json.optInt("endDay");
			tmno._endHour = json.optInt("endHour");
			tmno._endMinute = json.optInt("endMinute");
			tmno._endSecond = json.optInt("endSecond");
			tmno._message = json.getString("message");
			tmno._desc = json.optString("desc");
			tmno._package = context.getPackageName();
			// Without an entry, the class name of the package's launcher activity is stored
			// instead.
			tmno._entry = json.optString("entry", context.getPackageManager()
					.getLaunchIntentForPackage(tmno._package).getComponent().getClassName());
			Hashtable<String, TianMaNotification> hashtable = new Hashtable<String, TianMaNotification>();
			// Loading first keeps the pushes for other keys. Writing only the new push would drop
			// them from the file.
			loadEx(context.getFilesDir(), hashtable);
			hashtable.put(tmno._key, tmno);
			saveEx(context.getFilesDir(), hashtable);
			// A push whose time has passed is still saved, but it gets no alarm here or later in
			// scheduleLocal4Reboot.
			if (tmno._triggerTime > System.currentTimeMillis()) {
				setAlarm(context, tmno);
			}
		} catch (Exception e) {
			// Bad JSON, a missing required field or an alarm error lands here. If only the alarm
			// step failed, the push is already saved.
			TMUtils.Log("SetLocalPush error " + e.toString());
		}
	}

	public static void loadEx(File dir, Hashtable<String, TianMaNotification> hashtable) {
		File file = new File(dir, localFileName);
		// No file means no saved pushes, and the table is left as it was passed in.
		if (!file.exists()) {
			return;
		}
		DataInputStream inStream = null;
		try {
			inStream = new DataInputStream(new FileInputStream(file));
			// The leading count says how many records follow. A short file stops at the record
			// that fails, keeping the ones read before it.
			int n = inStream.readInt();
			for (int i = 0; i < n; i++) {
				TianMaNotification tmno = new TianMaNotification();
				tmno.readFrom(inStream);
				hashtable.put(tmno._key, tmno);
			}
		} catch (Exception e) {
			TMUtils.Log("loadEx error " + e.toString());
		} finally {
			if (inStream != null) {
				try {
					inStream.close();
				} catch (Exception e) {
				}
			}
		}
	}

	static void saveEx(File dir, Hashtable<String, TianMaNotification> hashtable) {
		DataOutputStream outStream = null;
		try {
			// FileOutputStream truncates the file, so the table written here must hold every push
			// that should survive.
			outStream = new DataOutputStream(new FileOutputStream(new File(dir, localFileName)));
			outStream.writeInt(hashtable.size());
			Enumeration<TianMaNotification> list = hashtable.elements();
			while (list.hasMoreElements()) {
				list.nextElement().writeTo(outStream);
			}
			outStream.flush();
		} catch (Exception e) {
			TMUtils.Log("saveEx error " + e.toString());
		} finally {
			if (outStream != null) {
				try {
					outStream.close();
				} catch (Exception e) {
				}
			}
		}
	}

	/**
	 * Sets alarms only for pushes still in the future. Past ones stay in the table untouched.
	 */
	public static void scheduleLocal4Reboot(Context context, Hashtable<String, TianMaNotification> hashtable) {
		long now = System.currentTimeMillis();
		Enumeration<TianMaNotification> list = hashtable.elements();
		while (list.hasMoreElements()) {
			TianMaNotification tmno = list.nextElement();
			if (tmno._triggerTime > now) {
				setAlarm(context, tmno);
			}
		}
	}

	// One PendingIntent per key, so setting a push again replaces its alarm.
	private static void setAlarm(Context context, TianMaNotification tmno) {
		Intent intent = new Intent(context, AlarmReceiver.class);
		intent.putExtra("mode", tmno._mode);
		intent.putExtra("endYear", tmno._endYear);
		intent.putExtra("endMonth", tmno._endMonth);
		intent.putExtra("endDay", tmno._endDay);
		intent.putExtra("endHour", tmno._endHour);
		intent.putExtra("endMinute", tmno._endMinute);
		intent.putExtra("endSecond", tmno._endSecond);
		intent.putExtra("message", tmno._message);
		intent.putExtra("desc", tmno._desc);
		intent.putExtra("entry", tmno._entry);
		intent.putExtra("package", tmno._package);
		// FLAG_UPDATE_CURRENT puts this intent's extras into an existing PendingIntent with the
		// same request code, so a changed message or mode reaches AlarmReceiver.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, tmno._key.hashCode(), intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// RTC_WAKEUP takes a wall-clock time in ms and wakes the device when it fires.
		am.set(AlarmManager.RTC_WAKEUP, tmno._triggerTime, pendingIntent);
		TMUtils.Log("local push " + tmno._key + " at " + tmno._triggerTime);
	}
}
