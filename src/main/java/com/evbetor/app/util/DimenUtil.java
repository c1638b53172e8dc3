package com.evbetor.app.util;

import android.content.res.Resources;
import android.util.TypedValue;

public class DimenUtil {

  /**
   * Converts value in the given TypedValue unit (COMPLEX_UNIT_DIP, COMPLEX_UNIT_SP...) to pixels.
   */
  public static int dimen(int unit, int value) {
    return (int) TypedValue.applyDimension(unit, value, Resources.getSystem().getDisplayMetrics());
  }
}
