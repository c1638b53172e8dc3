/*
 * Turns images gray inside Glide. transform copies the source into a pooled bitmap of the same
 * size, drawing it through a colour filter whose saturation is zero. updateDiskCacheKey, equals
 * and hashCode agree that every instance is the same transformation, so Glide's memory and disk
 * caches can reuse a grayed result across instances.
 */
package com.evbetor.app.image;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.support.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.security.MessageDigest;

/**
 * Draws an image in gray: an entry that is not yet done (the lottery icon before today's sign-in).
 */
public class GlideTransform extends BitmapTransformation {

  private static final byte[] ID = "com.evbetor.app.image.GlideTransform".getBytes();

  @Override
  protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
    // The output keeps the source size and ignores outWidth and outHeight, so a 200x100 source
    // gives a 200x100 result whatever size the target asks for; ARGB_8888 keeps the alpha channel.
    Bitmap result = pool.get(toTransform.getWidth(), toTransform.getHeight(), Bitmap.Config.ARGB_8888);
    ColorMatrix matrix = new ColorMatrix();
    matrix.setSaturation(0);
    Paint paint = new Paint();
    paint.setColorFilter(new ColorMatrixColorFilter(matrix));
    new Canvas(result).drawBitmap(toTransform, 0, 0, paint);
    return result;
  }

  @Override
  public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
    // The transform has no parameters, so the class name's bytes are the whole cache key, matching
    // equals and hashCode.
    messageDigest.update(ID);
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof GlideTransform;
  }

  @Override
  public int hashCode() {
    return GlideTransform.class.hashCode();
  }
}
