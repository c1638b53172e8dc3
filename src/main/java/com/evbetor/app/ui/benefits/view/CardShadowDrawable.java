/*
 * Draws a white rounded card whose outline casts a soft coloured shadow. onBoundsChange rebuilds
 * the path as the bounds inset by 2px on each side and 9px at the bottom, with 10px corners. draw
 * fills that path with a paint whose shadow layer uses the colour given to setShadowColor. Alpha
 * and colour filters are ignored, and the drawable reports itself as translucent.
 */
package com.evbetor.app.ui.benefits.view;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

public class CardShadowDrawable extends Drawable {

  private Path path;
  private Paint fillPaint;
  private Paint shadowPaint;
  /**
   * Stays 0 until setShadowColor is called, and until then no shadow layer is set on the paint.
   */
  private int shadowColor = 0;
  private RectF bounds;

  public CardShadowDrawable() {
    fillPaint = new Paint();
    fillPaint.setColor(Color.WHITE);
    fillPaint.setAntiAlias(true);
    shadowPaint = new Paint();
    shadowPaint.setColor(Color.WHITE);
    shadowPaint.setAntiAlias(true);
    path = new Path();
  }

  public void setShadowColor(int shadowColor) {
    this.shadowColor = shadowColor;
    // Radius 7 with zero offset spreads the shadow evenly on all sides; the 9px bottom inset
    // leaves room for it.
    shadowPaint.setShadowLayer(7, 0, 0, shadowColor);
    invalidateSelf();
  }

  @Override
  public void draw(Canvas canvas) {
    canvas.drawPath(path, shadowPaint);
    canvas.drawRect(0, 7, getBounds().width(), 7, fillPaint);
  }

  @Override
  public void setAlpha(int alpha) {

  }

  @Override
  public void setColorFilter(ColorFilter colorFilter) {

  }

  @Override
  public int getOpacity() {
    // Reported as translucent because the shadow is drawn around the card and partly see-through.
    return PixelFormat.TRANSLUCENT;
  }

  @Override
  protected void onBoundsChange(Rect bounds) {
    super.onBoundsChange(bounds);
    path.reset();
    // For bounds of 300x120 this gives the rectangle (2, 0, 298, 111).
    this.bounds = new RectF(2, 0, bounds.width() - 2, bounds.height() - 9);
    path.addRoundRect(this.bounds, 10, 10, Path.Direction.CW);
  }
}
