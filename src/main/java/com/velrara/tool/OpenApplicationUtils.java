/*
 * Opens one of two chat apps by the key "QQ" or "WX", or shows a toast and opens that app's web
 * page if it isn't installed, and copies text to the clipboard. superVIPFunc chains both steps.
 * The UI work is handed to the activity's UI thread, so openAPP and copyToClipboard can return
 * before it runs.
 */
package com.velrara.tool;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.widget.Toast;

import java.util.List;

public class OpenApplicationUtils {
	/**
	 * Scans every installed package in order and returns true on the first exact name match, or
	 * false if the list is null or nothing matches.
	 */
	public static boolean isAvilible(Activity context, String packageName) {
		final PackageManager packageManager = context.getPackageManager();// 获取packagemanager
		List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);// 获取所有已安装程序的包信息
		if (pinfo != null) {
			for (int i = 0; i < pinfo.size(); i++) {
				String pn = pinfo.get(i).packageName;
				if (pn.equals(packageName))
					return true;
			}
		}

		return false;
	}

	public static void openAPP(final Activity act, final String platname) {
		act.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// A key other than the two known ones does nothing.
				if (platname.equals("QQ")) {
					if (isAvilible(act, "com.tencent.mobileqq")) {
						Intent in = act.getPackageManager()
								.getLaunchIntentForPackage("com.tencent.mobileqq");
						act.startActivity(in);
					} else {
						Toast.makeText(act, "您尚未安装QQ ,请先下载安装",
								Toast.LENGTH_LONG).show();
						jumpToWeb(act, platname);
					}
				} else if (platname.equals("WX")) {
					if (isAvilible(act, "com.tencent.mm")) {
						Intent in = act.getPackageManager()
								.getLaunchIntentForPackage("com.tencent.mm");
						act.startActivity(in);
					} else {
						Toast.makeText(act, "您尚未安装微信 ,请先下载安装",
								Toast.LENGTH_LONG).show();
						jumpToWeb(act, platname);
					}
				}

			}

		});

	}

	public static void copyToClipboard(final Activity act, final String text) {
		act.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// Trimming drops leading and trailing whitespace, so " abc \n" is copied as "abc".
				ClipboardManager cm = (ClipboardManager) act
						.getSystemService(Context.CLIPBOARD_SERVICE);
				// 将文本内容放到系统剪贴板里。
				cm.setText(text.trim());
			}
		});
	}

	public static void jumpToWeb(Activity act, String platname) {
		// Only the two known keys map to a page, and openAPP calls this only for those keys.
		String url = "";
		Uri uri = null;
		if (platname.equals("QQ")) {
			url = "http://im.qq.com/mobileqq/";
		} else if (platname.equals("WX")) {
			url = "http://weixin.qq.com/";
		}
		uri = Uri.parse(url);
		act.startActivity(new Intent(Intent.ACTION_VIEW, uri));
	}

	public static void superVIPFunc(final Activity act, final String url,
			final String platname) {
		// Both calls go through runOnUiThread, so the app launch runs before the clipboard copy.
		openAPP(act, platname);
		copyToClipboard(act, url);
	}
}
