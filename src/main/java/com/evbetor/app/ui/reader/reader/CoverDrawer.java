/*
 * Paints a book's cover page: a background bitmap stretched over the whole page, the book title
 * with two centered notice lines beneath it, and, once Glide has delivered it, the cover image
 * inset at the top. The constructor starts loading the cover through Glide. Each draw call asks
 * Glide for the bitmap again until a listener has been told it arrived. The callback stores the
 * image in the cover field, so it only appears on a later draw. release drops the bitmaps and the
 * listener, so a late callback still stores a bitmap but notifies nobody.
 */
package com.evbetor.app.ui.reader.reader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.util.TypedValue;

import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.evbetor.app.R;
import com.evbetor.app.data.pojo.Book;
import com.evbetor.app.util.BitmapUtil;
import com.evbetor.app.util.DimenUtil;

import vcokey.io.component.graphic.GlideApp;

public class CoverDrawer {


  /**
   * Told when the cover bitmap has arrived, so the owner can request a redraw that includes it.
   */
  interface CoverLoadListener {

    void onCoverLoaded();
  }

  private Book book;

  private Context context;

  private Bitmap defaultCover;

  private String copyrightText;

  /**
   * Area the cover image fills; it sits at the origin and is placed on the page by translating the
   * canvas.
   */
  private RectF coverFrame;

  private RectF pageFrame;

  private Bitmap cover;

  private CoverLoadListener listener;

  public void setListener(CoverLoadListener listener) {
    this.listener = listener;
  }

  public CoverDrawer(Context context, Book book) {
    this.book = book;
    this.context = context;
    this.defaultCover = BitmapUtil.decodeResource(context.getResources(),
        R.drawable.bg_reader_cover_1080_1920);
    this.copyrightText = String.format("本书由%s电子版制作与发行", context.getString(R.string.copyright));

    this.coverFrame = new RectF();
    this.pageFrame = new RectF();

    // Below KitKat a source rect is kept and set to the bitmap's scaled size before each
    // drawBitmap; on newer versions it stays null, so the whole bitmap is the source.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
      this.coverRect = new Rect();
    }

    // Starts loading the cover at 300x400 with center cropping as soon as the drawer exists.
    GlideApp.with(context).load(book.cover).apply(new RequestOptions().override(300, 400).centerCrop()).preload();
  }

  /**
   * Sizes the frame to width by width*ratio at the origin; for example, width 600 and ratio 4/3
   * give 600x800.
   */
  private void setRectSize(RectF frame, float ratio, int width) {
    frame.set(0, 0, width, width * ratio);
  }

  public void release() {
    listener = null;
    cover = null;
    defaultCover = null;
  }

  private Rect coverRect = null;

  /**
   * Stays true, so each draw starts a new Glide request, until a loaded bitmap has been handed to
   * a non-null listener.
   */
  private boolean coverNeeded = true;

  void draw(Canvas canvas, int width, int height, Paint paint) {
    int titleVerticalMargin = DimenUtil.dimen(TypedValue.COMPLEX_UNIT_DIP, 72);
    int copyrightTopMargin = DimenUtil.dimen(TypedValue.COMPLEX_UNIT_DIP, 100);
    int textSize = DimenUtil.dimen(TypedValue.COMPLEX_UNIT_SP, 22);
    int padding = DimenUtil.dimen(TypedValue.COMPLEX_UNIT_DIP, 96);

    // Reset to a 4:3 box on every call, and the title below is placed from this height, so the
    // text does not move when the real cover has another aspect.
    setRectSize(coverFrame, 4f / 3f, width - padding * 2);

    paint.setFilterBitmap(true);
    pageFrame.set(0, 0, width, height);

    if (coverRect != null) {
      coverRect.set(0, 0, defaultCover.getScaledWidth(canvas), defaultCover.getScaledHeight(canvas));
    }

    // The background fills the page regardless of its own aspect ratio.
    canvas.drawBitmap(defaultCover, coverRect, pageFrame, paint);

    if (book != null) {
      if (coverNeeded) {
        GlideApp.with(context).asBitmap()
            .load(book.cover)
            .apply(new RequestOptions().override(300, 400))
            .into(new SimpleTarget<Bitmap>() {
              @Override
              public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> glideAnimation) {
                // The bitmap is kept even with no listener, so a later draw still shows it;
                // coverNeeded only flips when someone is notified.
                CoverDrawer.this.cover = bitmap;
                if (listener != null) {
                  coverNeeded = false;
                  listener.onCoverLoaded();
                }
              }
            });
      }

      paint.setTextSize(textSize);
      paint.setColor(0xaf000000);
      float measureWidth = paint.measureText(book.name);

      canvas.save();
      canvas.translate((width - measureWidth) / 2, coverFrame.height() + padding + titleVerticalMargin);

      canvas.drawText(book.name, 0, 0, paint);

      paint.setTextSize(0.6f * textSize);
      float copyrightWidth = paint.measureText(copyrightText);

      paint.setColor(0x80000000);

      canvas.translate((measureWidth - copyrightWidth) / 2, copyrightTopMargin);
      canvas.drawText(copyrightText, 0, 0, paint);

      String anti = "版权所有·盗版必究";
      canvas.translate((copyrightWidth - paint.measureText(anti)) / 2, textSize);
      canvas.drawText(anti, 0, 0, paint);

      canvas.restore();

      if (cover != null) {
        paint.setColor(Color.BLACK);

        canvas.save();

        canvas.translate(padding, padding);

        // Height over width of the loaded bitmap, so the frame keeps the image's own aspect; a
        // 300x400 bitmap gives 4/3.
        float ratio = (float) (cover.getScaledHeight(canvas)) / cover.getScaledWidth(canvas);
        setRectSize(coverFrame, ratio, width - padding * 2);

        if (coverRect != null) {
          coverRect.set(0, 0, cover.getScaledWidth(canvas), cover.getScaledHeight(canvas));
        }

        canvas.drawBitmap(cover, coverRect, coverFrame, paint);

        canvas.restore();
      }
    }
  }
}
