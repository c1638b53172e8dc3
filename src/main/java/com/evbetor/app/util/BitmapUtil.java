/*
 * Thin static wrapper that decodes a drawable resource into a Bitmap through BitmapFactory.
 */
package com.evbetor.app.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class BitmapUtil {

  public static Bitmap decodeResource(Resources resources, int id) {
    return BitmapFactory.decodeResource(resources, id);
  }
}
