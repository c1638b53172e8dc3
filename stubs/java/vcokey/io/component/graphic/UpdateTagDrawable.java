package vcokey.io.component.graphic;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;

/**
 * Stand-in for the vcokey graphic component, which no registry serves: only the members this app
 * calls. A book cover with a red dot in its top right corner, for a book with new chapters.
 */
public class UpdateTagDrawable extends BitmapDrawable {

  private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

  public UpdateTagDrawable(Resources res, Bitmap bitmap) {
    super(res, bitmap);
    paint.setColor(0xffee382f);
  }

  @Override
  public void draw(Canvas canvas) {
    super.draw(canvas);
    Rect bounds = getBounds();
    float radius = bounds.width() / 10f;
    canvas.drawCircle(bounds.right - radius * 1.5f, bounds.top + radius * 1.5f, radius, paint);
  }
}
