/*
 * Reads this app's versionName from the package manager, returning an empty string when the lookup
 * fails.
 */
package com.evbetor.app.util;

import android.content.Context;
import android.content.pm.PackageManager;

public class SystemUtils {

  public static String getApplicationVersionName(Context context) {
    try {
      return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
    } catch (PackageManager.NameNotFoundException e) {
      return "";
    }
  }
}
