/*
 * Helpers for app updates and the version check. One method hands an APK download to the system
 * DownloadManager, and the other reads this package's versionCode. Neither keeps any state, so
 * callers can use them in any order.
 */
package com.evbetor.app.util;

import android.app.DownloadManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;

public class AppUtils {

  /**
   * Downloads the APK into the app's own external Download folder, which needs no storage
   * permission; PackageInstallReceiver installs it when done.
   */
  public static void downloadApk(Context context, String url, String fileName) {
    // The file lands in the app-specific external files directory under the given name. The
    // notification stays visible after completion so the user sees the finished download.
    DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url))
        .setTitle(fileName)
        .setMimeType("application/vnd.android.package-archive")
        .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
        .setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS, fileName);
    ((DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE)).enqueue(request);
  }

  public static int getVersionCode(Context context) {
    try {
      // Flag 0 asks for no extra package data. A lookup failure yields 0, which no installed build
      // reports, so callers can tell that the check failed.
      return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
    } catch (PackageManager.NameNotFoundException e) {
      return 0;
    }
  }
}
