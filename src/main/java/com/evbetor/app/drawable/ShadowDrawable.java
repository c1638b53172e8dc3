/*
 * Draws a stroked rectangle around its bounds, then a fill inside it whose width is proportional
 * to shadowAlpha. Both use one Paint, so colour, alpha and filter apply to outline and fill alike.
 */
package com.evbetor.app.drawable;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * The reader's battery box: an outline in the shadow colour, filled to the shadow alpha (0-100).
 */
public class ShadowDrawable extends Drawable {

  private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
  private int shadowAlpha;

  public void setShadowColor(int color) {
    paint.setColor(color);
  }

  public void setShadowAlpha(int alpha) {
    shadowAlpha = alpha;
  }

  @Override
  public void draw(Canvas canvas) {
    Rect bounds = getBounds();
    paint.setStyle(Paint.Style.STROKE);
    canvas.drawRect(bounds, paint);
    paint.setStyle(Paint.Style.FILL);
    // The fill is inset 2 px on each side and spans shadowAlpha percent of the inner width. For
    // example, a width of 44 and an alpha of 50 give 40 × 0.5 = 20, so the fill runs from left+2
    // to left+22. Values above 100 reach past the inner edge.
    canvas.drawRect(bounds.left + 2, bounds.top + 2,
        bounds.left + 2 + (bounds.width() - 4) * shadowAlpha / 100f, bounds.bottom - 2, paint);
  }

  @Override
  public void setAlpha(int alpha) {
    paint.setAlpha(alpha);
  }

  @Override
  public void setColorFilter(ColorFilter colorFilter) {
    paint.setColorFilter(colorFilter);
  }

  @Override
  public int getOpacity() {
    // Reported as TRANSLUCENT because the area beside the fill is left undrawn.
    return PixelFormat.TRANSLUCENT;
  }
}
