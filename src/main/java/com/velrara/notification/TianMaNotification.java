/*
 * A flat record for one local push with a fixed binary layout: key, trigger time in epoch ms,
 * mode, six end-time ints, then the message, desc, entry and package strings. The file has no
 * field names, so readFrom and writeTo must list the fields in the same order.
 */
package com.velrara.notification;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * One saved local push: its key, trigger time and the extras the alarm intent carries to
 * AlarmReceiver.
 */
public class TianMaNotification {
	public String _key;
	public long _triggerTime;
	public int _mode;
	public int _endYear;
	public int _endMonth;
	public int _endDay;
	public int _endHour;
	public int _endMinute;
	public int _endSecond;
	public String _message;
	public String _desc;
	public String _entry;
	public String _package;

	public void readFrom(DataInputStream in) throws IOException {
		_key = in.readUTF();
		_triggerTime = in.readLong();
		_mode = in.readInt();
		_endYear = in.readInt();
		_endMonth = in.readInt();
		_endDay = in.readInt();
		_endHour = in.readInt();
		_endMinute = in.readInt();
		_endSecond = in.readInt();
		_message = in.readUTF();
		_desc = in.readUTF();
		_entry = in.readUTF();
		_package = in.readUTF();
	}

	/**
	 * Every string field must be non-null before this runs, because writeUTF throws on null.
	 */
	public void writeTo(DataOutputStream out) throws IOException {
		out.writeUTF(_key);
		out.writeLong(_triggerTime);
		out.writeInt(_mode);
		out.writeInt(_endYear);
		out.writeInt(_endMonth);
		out.writeInt(_endDay);
		out.writeInt(_endHour);
		out.writeInt(_endMinute);
		out.writeInt(_endSecond);
		out.writeUTF(_message);
		out.writeUTF(_desc);
		out.writeUTF(_entry);
		out.writeUTF(_package);
	}
}
