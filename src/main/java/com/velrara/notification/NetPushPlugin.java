/*
 * Keeps network push notifications as repeating timers and saves them in the app's files
 * directory. Init stores the context and service, then loads the saved list and schedules each
 * entry through SetPush. Each timer calls the service's SendMessage on every tick until its count
 * runs out, then drops the entry and rewrites the file through save; entries whose end time has
 * passed are dropped when scheduled. The push URL and last message id live in their own
 * single-string files and are read back into NetPushService's static fields. Init must run before
 * save or SetPush, as both use the static context and service.
 */
package com.velrara.notification;

import android.content.Context;

import com.velrara.tool.TMUtils;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Timer;
import java.util.TimerTask;

public class NetPushPlugin {
	static Context				_context=null;
	static String _pushUrlpath="tmskurl";
	static String _tmsklastmsgid="tmsklastmsgid";
	static String notiFileName="tmsknetpush";
	/**
	 * Both tables are keyed by message id; each Timer runs on its own thread, and those threads
	 * remove entries and call save.
	 */
	static Hashtable<String, NetNotification> _Notificationlist=new Hashtable();
	static Hashtable<String, Timer> _timerlist=new Hashtable();
	static NetPushService _netpushservice=null;

	static public void Init(NetPushService service,Context context)
	{
		_context=context;
		_netpushservice=service;
		load();
	}
	
	/**
	 * Overwrites the file with one modified-UTF-8 string that LoadPushUrl reads with readUTF; a
	 * string over 65535 encoded bytes throws before writing, leaving the file empty.
	 */
	static public void  Savepushurl(Context context, String PushUrl){
		DataOutputStream outStream = null;
		try {
			outStream = new DataOutputStream(new FileOutputStream(new File(
					context.getFilesDir(), _pushUrlpath)));
			outStream.writeUTF(PushUrl);
			TMUtils.Log("save_pushUrlpath success-" + PushUrl);
			outStream.flush();

		} catch (Exception e) {
			TMUtils.Log("save_pushUrlpath error" + e.toString());
			e.printStackTrace();
		} finally {
			if(outStream!=null){
				try{
					outStream.close();
				}catch (Exception e) {
				}
			}
		    
		 }
	}
	public static void LoadPushUrl(Context context)
	{
		  DataInputStream inStream = null;
		  try {
			  inStream = new DataInputStream(new FileInputStream(new File(context.getFilesDir(), _pushUrlpath)));
			  TMUtils.Log("start _pushUrlpath");
			  String pushurl = inStream.readUTF();
			  TMUtils.Log("_pushUrlpath "+pushurl);
			  // An empty saved string, or a missing file, leaves NetPushService._url as it was.
			  if(!pushurl.isEmpty())
			  {
				  NetPushService._url=pushurl;
			  }
			  inStream.close();
		  } catch (Exception e) {
			  TMUtils.Log("LoadPushUrl error" + e.toString());
			  e.printStackTrace();
		  } finally {
			 if(inStream!=null){
				try{
					inStream.close();
				}catch (Exception e) {
				}
			 }
		  }

	  }
	/**
	 * Same single-string format as the push URL, in its own file; the parameter holds the message
	 * id to store.
	 */
	static public void SaveLastMsgId(Context context, String pushUrl) {
		DataOutputStream outStream = null;
		try {
			outStream = new DataOutputStream(new FileOutputStream(new File(
					context.getFilesDir(), _tmsklastmsgid)));
			outStream.writeUTF(pushUrl);
			outStream.flush();

		} catch (Exception e) {
			TMUtils.Log("SaveLastMsgId error" + e.toString());
			e.printStackTrace();
		} finally {
			if(outStream!=null){
				try{
					outStream.close();
				}catch (Exception e) {
				}
			}
		}
	}

	static public void LoadLastMsgId(Context context) {
		DataInputStream inStream = null;
		try {
			inStream = new DataInputStream(new FileInputStream(new File(
					context.getFilesDir(), _tmsklastmsgid)));
			TMUtils.Log("start LoadLastMsgId");
			String pushurl = inStream.readUTF();
			TMUtils.Log("LoadLastMsgId " + pushurl);
			NetPushService._lastMsgId=pushurl;
			inStream.close();
		} catch (Exception e) {
			TMUtils.Log("LoadLastMsgId error" + e.toString());
			// Unlike LoadPushUrl, a missing or unreadable file resets the id to "0" instead of
			// keeping the old value.
			NetPushService._lastMsgId = "0";
			e.printStackTrace();
		} finally {
			if(inStream!=null){
				try{
					inStream.close();
				}catch (Exception e) {
				}
			}
		}
	}

	/**
	 * The file format is an int count followed by that many NetNotification records. It must match
	 * save. The records are scheduled once all are read, as SetPush may rewrite the file.
	 */
	private static void load() {
		DataInputStream   inStream = null;
		try {
			inStream = new DataInputStream(new FileInputStream(new File(_context.getFilesDir(),notiFileName)));
			int n=inStream.readInt();
			TMUtils.Log("read filersdir="+_context.getFilesDir()+"n="+n);
			for(int i=0;i<n;i++)
			{
				NetNotification tmno = new NetNotification();
				tmno.readFrom(inStream);
				// Records with the same id keep only the last one read.
				_Notificationlist.put(tmno._msgId, tmno);
			}
			for (NetNotification tmno : _Notificationlist.values().toArray(new NetNotification[0]))
				SetPush(tmno);
		} catch (Exception e) {
			// A missing file on first run ends here with an empty table; if reading fails midway,
			// records already read stay in the table but none are scheduled.
			TMUtils.Log("load error "+e.toString());
			e.printStackTrace();
		}finally{
			if(inStream!=null){
				try{
					inStream.close();
				}catch (Exception e) {
				}

				
			}
		}
	}
	/**
	 * Rewrites the whole file from the current table as a count then each record, the layout load
	 * expects; synchronized because timer threads and SetPush all call it.
	 */
	public static synchronized void save() {
		DataOutputStream   outStream = null;
		try {
			outStream = new DataOutputStream(new FileOutputStream(new File(_context.getFilesDir(), notiFileName)));
			TMUtils.Log("save filersdir" + _context.getFilesDir());
			outStream.writeInt(_Notificationlist.size());	
			Enumeration<NetNotification> nlist=_Notificationlist.elements();
			if (nlist!=null) {
				while(nlist.hasMoreElements())
				{
					NetNotification tmna=nlist.nextElement();
					tmna.writeTo(outStream);
				}
			}
			outStream.flush();
		} catch (Exception e) {
			TMUtils.Log("save error"+e.toString());
			e.printStackTrace();
		} finally{
			if(outStream!=null){
				try{
					outStream.close();
				}catch (Exception e) {
				}
			}
			
		}
	}
	/**
	 * Cancels any timer already held for this id, so a second call with the same id restarts the
	 * schedule instead of adding one. The notification is not put in the table here, so save keeps
	 * it only if the caller has added it.
	 */
	public static void SetPush(final NetNotification tmno)
	{
		final Timer timer=new Timer();
		if(_timerlist.containsKey(tmno._msgId))
		{
			_timerlist.get(tmno._msgId).cancel();
		}
		_timerlist.put(tmno._msgId,timer);

		  // Times are parsed in the device's default time zone with this exact pattern; text that
		  // does not match throws ParseException, which cancels and unregisters the timer but
		  // leaves the entry in the table.
		  SimpleDateFormat   formatter   =   new SimpleDateFormat   ("yyyy-MM-dd HH:mm:ss");
		  try {
			Date date = formatter.parse(tmno._startTime);
			Calendar greCal = Calendar.getInstance();
			greCal.setTime(date); 
			long startMillis = greCal.getTimeInMillis();
			Date dateend = formatter.parse(tmno._endTime);
			Calendar greCalEnd = Calendar.getInstance();
			greCalEnd.setTime(dateend);
			if(System.currentTimeMillis()>greCalEnd.getTimeInMillis())
			{
				_timerlist.remove(tmno._msgId);
				_Notificationlist.remove(tmno._msgId);
				timer.cancel();
				save();
				return;
			}
			// _interval must be above zero: the modulo below and the timer period both reject
			// zero, and those errors are not ParseException.
			long delay=0;
			long firstFireMillis=0;
			// Past the start, the first tick lands on the start's interval grid: start 10:00,
			// interval 600000 ms, now 10:23 gives 1380000 % 600000 = 180000, so delay = 420000 and
			// it fires at 10:30.
			if (System.currentTimeMillis()>startMillis) {
				 delay=tmno._interval-(System.currentTimeMillis()-startMillis)%tmno._interval;
				 firstFireMillis=System.currentTimeMillis()+delay;
			}else {
				delay=startMillis-System.currentTimeMillis();
				firstFireMillis=startMillis;
			}
			
			long endMillis=greCalEnd.getTimeInMillis();
			int count=tmno._count;
			// A negative count means repeat until the end time: first fire 10:30, end 12:00,
			// interval 600000 ms gives 5400000 / 600000 = 9 ticks.
			if(tmno._count<0)
				count=(int)((endMillis-firstFireMillis)/tmno._interval);
				
			//执行定时指定次数的任务
			TMUtils.Log("count="+count+" delay="+delay+" interval="+tmno._interval);
			final int totalCount=count;
			 
			timer.schedule(new TimerTask() {
				// Starts at 1 and rises after each send, so totalCount 3 sends on ticks 1 to 3 and
				// stops on tick 4; a totalCount of 0 stops on the first tick without sending.
				int _i_count=1;
			    @Override  
			    public void run(){ 
			    	TMUtils.Log("推送:"+tmno._msgId+"次数="+_i_count);
			    	if (totalCount<_i_count) {
						_timerlist.remove(tmno._msgId);
						_Notificationlist.remove(tmno._msgId);
						save();
						TMUtils.Log("推送:"+tmno._msgId+"停止");
						timer.cancel();
						return;
					}
			    	 _i_count++;
			    	_netpushservice.SendMessage(tmno._title, tmno._content, tmno._msgId);
			    } 

			}, delay, tmno._interval);   	
			
		} catch (ParseException e) {
			_timerlist.remove(tmno._msgId);
			timer.cancel();
			e.printStackTrace();
		}
	}

}
