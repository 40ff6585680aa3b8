/*
 * One network push record with a field-by-field binary form. readFrom must read in exactly the
 * order writeTo writes, or every later record in the stream is misread.
 */
package com.velrara.notification;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * One network push. Times are "yyyy-MM-dd HH:mm:ss"; _interval is in ms; a negative _count means
 * as many fires as fit before the end.
 */
public class NetNotification {
	public String _msgId;
	public String _title;
	public String _content;
	public String _startTime;
	public String _endTime;
	public long _interval;
	public int _count;

	public void readFrom(DataInputStream in) throws IOException {
		_msgId = in.readUTF();
		_title = in.readUTF();
		_content = in.readUTF();
		_startTime = in.readUTF();
		_endTime = in.readUTF();
		_interval = in.readLong();
		_count = in.readInt();
	}

	/**
	 * Every string field must be non-null here, because writeUTF throws on null.
	 */
	public void writeTo(DataOutputStream out) throws IOException {
		out.writeUTF(_msgId);
		out.writeUTF(_title);
		out.writeUTF(_content);
		out.writeUTF(_startTime);
		out.writeUTF(_endTime);
		out.writeLong(_interval);
		out.writeInt(_count);
	}
}
