package vcokey.io.component.utils;

import android.content.res.Resources;

/**
 * Stand-in for the vcokey utils component, which no registry serves: only the members this app
 * calls.
 */
public class DensityUtils {

  public static int dpToPx(int dp) {
    return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
  }
}
