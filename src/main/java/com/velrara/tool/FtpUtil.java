/*
 * Uploads one local file to an FTP server in a single static call: it connects, checks the
 * server's greeting reply, logs in, switches to binary passive transfer and stores the file under
 * its bare name. The finally block then closes the input stream, logs out and disconnects,
 * whichever way the try block ends. Any failure gives false rather than an exception.
 */
package com.velrara.tool;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPReply;

public class FtpUtil {
	/*
	 * fileName:文件名; ip:ftp默认上传地址，如:192.168.222.1; port:ftp上传端口
	 * username:ftp用户名; password:ftp密码
	 */
	public static boolean Send2Server(String fileName, String ip, int port,
			String username, String password) {
		// Stays false unless storeFile reports success, so both early returns and the catch hand
		// back false.
		boolean flag = false;
		FTPClient ftpClient = new FTPClient();
		InputStream input = null;
		try {
			// 开始连接服务器
			if (port > 0) {
				// A port of zero or less falls back to connect(ip), which uses the library's
				// default FTP port.
				ftpClient.connect(ip, port);
			} else {
				ftpClient.connect(ip);
			}
			int reply = ftpClient.getReplyCode();
			// A greeting reply outside the 2xx range, such as 421, means the server refused the
			// session, so the method stops before login.
			if (!FTPReply.isPositiveCompletion(reply)) { // 如果采用默认端口，可以使用ftpClient.connect(ip)的方式直接连接FTP服务器
				Log.d("TianmaCrash", "can't connect to server:" + ip
						+ ",port:" + port + ",reply:" + reply);
				return flag;
			}
			// 验证是否登陆成功
			boolean login = ftpClient.login(username, password);
			if (!login) {
				Log.d("TianmaCrash", "can't login with username:" + username);
				return flag;
			}

			// Binary type sends the file's bytes unchanged, and passive mode has the client open
			// the data connection to the server.
			ftpClient.setFileType(FTP.BINARY_FILE_TYPE);
			ftpClient.enterLocalPassiveMode();
			File file = new File(fileName);
			input = new FileInputStream(file);
			flag = ftpClient.storeFile(file.getName(), input);

		} catch (Exception e) {
			flag = false;

			Log.e("TianmaCrash", e.toString());
			e.printStackTrace();

		} finally {
			// 关闭文件流
			if (null != input) {
				try {
					input.close();
				} catch (Exception e) {
				}
			}
			// 登出服务器
			try {
				// Logout and disconnect each have their own try, so a failed logout still lets the
				// disconnect run.
				ftpClient.logout();
			} catch (Exception e) {
			}
			// 判断是否还连接着服务器
			try {
				if (ftpClient.isConnected()) {
					ftpClient.disconnect();
				}
			} catch (Exception e2) {

			}
		}
		return flag;
	}

}
