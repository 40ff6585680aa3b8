/*
 * A sticky service that, when created, sets up the plugin, loads the saved url and last message
 * id, and starts one thread that polls until the service is destroyed. Each poll stores and
 * schedules every push it receives, then saves the table and moves the id forward to the largest
 * id seen.
 */
package com.velrara.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import com.velrara.tool.TMUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Network pushes: reloads and reschedules the saved pushes, then polls the saved push url on a
 * background thread (GET url?msgId=last id; the answer is a JSON array of the newer pushes) and
 * schedules each new one with NetPushPlugin.SetPush.
 */
public class NetPushService extends Service {
	/**
	 * The poll period in ms: 10 * 60 * 1000 = 600000, which is ten minutes.
	 */
	static final long POLL_INTERVAL = 10 * 60 * 1000;
	static final String CHANNEL_ID = "tmsk_netpush";
	static String _url = "";
	/**
	 * The id sent to the server. poll moves it forward after each answer that contains at least
	 * one push.
	 */
	static String _lastMsgId = "0";
	private Thread _pollThread;

	public static void Open2(Context context) {
		context.startService(new Intent(context, NetPushService.class));
	}

	@Override
	public void onCreate() {
		super.onCreate();
		NetPushPlugin.Init(this, this);
		NetPushPlugin.LoadPushUrl(this);
		NetPushPlugin.LoadLastMsgId(this);
		_pollThread = new Thread(new Runnable() {
			@Override
			public void run() {
				// The loop polls at once, then sleeps. An interrupt during the sleep ends the
				// thread, and one that arrives during a poll ends it at the next sleep.
				while (!Thread.currentThread().isInterrupted()) {
					poll();
					try {
						Thread.sleep(POLL_INTERVAL);
					} catch (InterruptedException e) {
						return;
					}
				}
			}
		});
		_pollThread.start();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// START_STICKY asks the system to restart the service after it is killed, which runs
		// onCreate again and starts a new poll thread.
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		// Stops the loop at its next sleep or check. A request already in flight still finishes
		// first.
		_pollThread.interrupt();
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	void poll() {
		// Nothing is polled until a url is known.
		if (_url == null || _url.isEmpty()) {
			return;
		}
		HttpURLConnection conn = null;
		try {
			// Appends msgId with ? or &, so a url that already has a query keeps it; for example,
			// x?a=1 becomes x?a=1&msgId=0.
			String url = _url + (_url.indexOf('?') < 0 ? "?" : "&") + "msgId=" + URLEncoder.encode(_lastMsgId, "UTF-8");
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
			StringBuilder body = new StringBuilder();
			String line;
			while ((line = reader.readLine()) != null) {
				body.append(line);
			}
			reader.close();
			// The body must be a JSON array. A parse error drops the rest of this poll and keeps
			// the old id.
			JSONArray pushes = new JSONArray(body.toString());
			String newest = null;
			for (int i = 0; i < pushes.length(); i++) {
				JSONObject json = pushes.getJSONObject(i);
				NetNotification tmno = new NetNotification();
				tmno._msgId = json.getString("msgId");
				tmno._title = json.getString("title");
				tmno._content = json.getString("content");
				tmno._startTime = json.getString("startTime");
				tmno._endTime = json.getString("endTime");
				tmno._interval = json.getLong("interval");
				tmno._count = json.getInt("count");
				TMUtils.Log("netpush new " + tmno._msgId);
				NetPushPlugin._Notificationlist.put(tmno._msgId, tmno);
				NetPushPlugin.SetPush(tmno);
				// Ids are compared as numbers, so 10 beats 9 even though string order would put 9
				// first.
				if (newest == null || Long.parseLong(tmno._msgId) > Long.parseLong(newest)) {
					newest = tmno._msgId;
				}
			}
			// The table and the id are saved only if at least one push arrived, so an empty array
			// leaves both as they were.
			if (newest != null) {
				NetPushPlugin.save();
				NetPushPlugin.SaveLastMsgId(this, newest);
				_lastMsgId = newest;
			}
		} catch (Exception e) {
			TMUtils.Log("netpush poll error " + e.toString());
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * Posts a notification that opens the launcher activity.
	 */
	public void SendMessage(String title, String content, String msgId) {
		TMUtils.Log("SendMessage " + msgId + " " + title);
		NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
		PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_IMMUTABLE);
		Notification.Builder builder;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			// From Android O a notification needs a channel. Creating a channel whose id already
			// exists only updates its name, so this runs for every message.
			nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "推送通知",
					NotificationManager.IMPORTANCE_DEFAULT));
			builder = new Notification.Builder(this, CHANNEL_ID);
		} else {
			builder = new Notification.Builder(this);
		}
		long when = System.currentTimeMillis();
		Notification notification = builder
				.setSmallIcon(getResources().getIdentifier("app_icon", "drawable", getPackageName()))
				.setContentTitle(title)
				.setContentText(content)
				.setContentIntent(pendingIntent)
				.setWhen(when)
				.setAutoCancel(true)
				.build();
		// As in AlarmReceiver, the time gives each notification its own id.
		nm.notify((int) when, notification);
	}
}
