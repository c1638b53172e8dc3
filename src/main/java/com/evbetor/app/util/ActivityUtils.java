/*
 * Static helpers: opening a package file for install, switching a view's window to sticky
 * immersive full screen, and registering a receiver for battery broadcasts.
 */
package com.evbetor.app.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.view.View;

public class ActivityUtils {

  public static void installApk(Context context, Uri uri) {
    Intent intent = new Intent(Intent.ACTION_VIEW)
        .setDataAndType(uri, "application/vnd.android.package-archive")
        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
    context.startActivity(intent);
  }

  /**
   * Hides the status and navigation bars until the user swipes them back.
   */
  public static void enterFullScreen(View view) {
    view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
        | View.SYSTEM_UI_FLAG_FULLSCREEN
        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
  }

  public static void registerBatteryReceiver(Context context, BroadcastReceiver receiver) {
    // ACTION_BATTERY_CHANGED is sticky, so the receiver gets the last status as soon as it
    // registers. The caller must unregister it.
    context.registerReceiver(receiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
  }
}
