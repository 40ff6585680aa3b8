/*
 * Shared helpers for debug logging under one tag and for reading a string from the application's
 * manifest meta-data.
 */
package com.velrara.tool;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class TMUtils {

	public static final String TAG = "TMSK";

	public static void Log(String msg) {
		android.util.Log.d(TAG, msg);
	}

	public static String GetAppMetaValue(Context context, String key) throws PackageManager.NameNotFoundException {
		ApplicationInfo info = context.getPackageManager().getApplicationInfo(
				context.getPackageName(), PackageManager.GET_META_DATA);
		// metaData is null when the manifest declares no meta-data, and getString returns null for
		// a missing key.
		return info.metaData.getString(key);
	}
}
