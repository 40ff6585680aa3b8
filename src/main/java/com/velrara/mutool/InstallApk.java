/*
 * Installs an APK from a file path through the system package installer, started from the current
 * Unity activity. On Android 8.0 and later, when the app may not yet request package installs, it
 * first shows a dialog that opens the unknown-sources settings screen for this app. The path is
 * kept in mApkPath so that onActivityResult can start the install once that screen returns, which
 * only works if the host activity forwards its onActivityResult calls here.
 */
package com.velrara.mutool;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.RequiresApi;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

import java.io.File;

public class InstallApk {

    public static final String TAG = "TMSKAZ";
    /**
     * Last path given to InstallApk and read again by onActivityResult, so a second call before
     * the settings screen returns replaces the file that gets installed.
     */
    public static String mApkPath = "";

    /**
     * Returns false only on API 26+ when the permission is missing; the install is then deferred,
     * not started. On older versions the install always starts and true is returned.
     */
    public static boolean InstallApk(String apk) {
        Log.d(TAG, "Install Apk apkPath:" + apk);
        mApkPath = apk;
        boolean canRequestPackageInstalls = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            canRequestPackageInstalls = UnityPlayer.currentActivity.getPackageManager().canRequestPackageInstalls();
            Log.d(TAG, "haveInstallPermission=" + canRequestPackageInstalls);
            if (!canRequestPackageInstalls) {
                permissionDialog();
            } else {
                InstallApkProcess(mApkPath);
            }
        } else {
            InstallApkProcess(mApkPath);
        }
        return canRequestPackageInstalls;
    }

    public static void permissionDialog() {
        Log.d(TAG,"permissionDialog is success");
        // runOnUiThread lets this be called from any thread, since the dialog must be built on the
        // UI thread.
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(UnityPlayer.currentActivity);
                builder.setTitle("提示")
                        .setMessage("点击开启安装权限开关，后再返回点击更新")
                        .setPositiveButton("开启安装权限", new DialogInterface.OnClickListener() { //设置确定按钮
                            // ACTION_MANAGE_UNKNOWN_APP_SOURCES exists only from API 26, and the
                            // dialog is shown only from the API 26+ branch of InstallApk.
                            @RequiresApi(api = Build.VERSION_CODES.O)
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Uri packageURI = Uri.parse("package:" + UnityPlayer.currentActivity.getPackageName());
                                Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI);
                                // This request code must equal the one checked in
                                // onActivityResult; the result code is not looked at there, so the
                                // install is tried again whether or not the user turned the
                                // permission on.
                                UnityPlayer.currentActivity.startActivityForResult(intent, 20200520);
                                dialog.dismiss();
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() { //设置取消按钮
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .show();
            }
        });
    }

    public static void InstallApkProcess(String apkPath) {
        Log.d(TAG,"InstallApkProcess is Log");
        // A null or empty path returns here with no install started and nothing reported to the
        // caller.
        if (TextUtils.isEmpty(apkPath)) {
            Log.d(TAG, "Install Apk apkPath is null");
            return;
        }
        //apk 安装
        File file = new File(apkPath);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//判读版本是否在7.0以上
            // getUriForFile throws unless a FileProvider is registered under exactly this
            // authority with paths covering the file.
            Uri apkUri = FileProvider.getUriForFile(UnityPlayer.currentActivity, UnityPlayer.currentActivity.getPackageName() + ".ApolloFileprovider", file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
        } else {
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        }
        UnityPlayer.currentActivity.startActivity(intent);
    }

    /**
     * Any other request code is ignored apart from logging.
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "Result apkPath start");
        if (requestCode == 20200520) {
            Log.d(TAG, "Activity Result apkPath:" + mApkPath);
            InstallApkProcess(mApkPath);
            Log.d(TAG, "install permission is callback");
        }
        Log.d(TAG, "Result apkPath end");
    }
}
