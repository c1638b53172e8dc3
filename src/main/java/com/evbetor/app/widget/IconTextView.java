/*
 * Draws a drawable icon and then a single line of text, with the icon sized from the text's font
 * metrics. onMeasure works out a square icon size and stores the icon and content bounds. onDraw
 * reads those bounds, so it depends on a prior measure. For CENTER gravity the whole content is
 * moved to the horizontal middle, and both the icon and the text baseline are centred vertically.
 * The icon can be tinted with a LightingColorFilter that multiplies by 0 and adds the chosen
 * color, which sets every pixel's RGB to that color and keeps its alpha.
 */
package com.evbetor.app.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.content.res.AppCompatResources;
import android.support.v7.widget.TintTypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;

import com.evbetor.app.R;

public class IconTextView extends View {
  private Drawable icon;
  private CharSequence text;
  private int gravity;
  private int textSize;
  /**
   * Set once from the attributes, so the paint color cannot change later.
   */
  private final int textColor;
  private Paint paint;
  private Rect iconBounds;
  private Rect contentBounds;
  private int iconTextSpacing;
  /**
   * In setIcon, WHITE is taken to mean no filter.
   */
  private int iconFilterColor = Color.WHITE;

  public IconTextView(Context context) {
    this(context, null);
  }

  public IconTextView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public IconTextView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);

    final TintTypedArray a = TintTypedArray.obtainStyledAttributes(context, attrs, R.styleable.IconTextView);

    this.icon = a.getDrawable(R.styleable.IconTextView_icon);
    this.text = a.getText(R.styleable.IconTextView_android_text);
    this.textColor = a.getColor(R.styleable.IconTextView_android_textColor, Color.BLACK);
    this.textSize =
      a.getDimensionPixelSize(R.styleable.IconTextView_android_textSize, context.getResources().getDimensionPixelSize(R.dimen.sp_14));
    this.gravity = a.getInt(R.styleable.IconTextView_android_gravity, Gravity.START);
    // Defaults to 8dp between the icon and the text.
    this.iconTextSpacing = a.getDimensionPixelOffset(R.styleable.IconTextView_iconPadding, dpToPx(8));
    a.recycle();
    this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    paint.setTextSize(textSize);
    paint.setColor(textColor);
    this.iconBounds = new Rect();
    this.contentBounds = new Rect();
  }

  private int dpToPx(float dp) {
    return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getContext()
      .getResources()
      .getDisplayMetrics()));
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    canvas.save();
    // Only an exact CENTER shifts the content. With a width of 400 and content 250 wide it moves
    // right by 75, and any other gravity draws from the left edge.
    if (gravity == Gravity.CENTER) {
      int left = (getMeasuredWidth() - contentBounds.width()) / 2;
      canvas.translate(left, 0);
    }
    canvas.save();
    // icon and text must both be non-null by now, from attributes or the setters.
    icon.setBounds(iconBounds);
    int iconHeight = iconBounds.height();
    // This centres the icon in the padded height. A height of 100 with padding 4 on top and bottom
    // and an icon of 50 gives (100 - 8 - 50) / 2 = 21.
    int verticalSpacing = (getMeasuredHeight() - getPaddingTop() - getPaddingBottom() - iconHeight) / 2;
    canvas.translate(getPaddingLeft(), getPaddingTop() + verticalSpacing);
    icon.draw(canvas);
    canvas.restore();
    final Paint.FontMetricsInt fm = paint.getFontMetricsInt();
    final int fontHeight = fm.bottom - fm.top;
    // Baseline is placed at half the view height plus half the font height, minus the descent. For
    // a height of 100 with top -30, bottom 8 and descent 7, that is 50 + 19 - 7 = 62.
    int y = getMeasuredHeight() / 2 + fontHeight / 2 - Math.abs(fm.descent);
    // Text starts after the left padding, the icon width and the spacing.
    canvas.drawText(text, 0, text.length(), getPaddingLeft() + iconTextSpacing + (iconBounds.right - iconBounds.left), y,
      paint);
    canvas.restore();
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    int paddingBottom = getPaddingBottom();
    int paddingTop = getPaddingTop();
    int paddingLeft = getPaddingLeft();
    int paddingRight = getPaddingRight();
    final Paint.FontMetricsInt fm = paint.getFontMetricsInt();
    final int fontHeight = Math.abs(fm.bottom - fm.top);
    // The icon is the font height plus 4dp on each side, minus the bottom padding. At 2x density a
    // font height of 38 with a bottom padding of 4 gives 38 + 16 - 4 = 50.
    int iconSize = fontHeight + dpToPx(4) * 2 - paddingBottom;
    iconBounds.set(0, 0, iconSize, iconSize);
    // Width is the horizontal padding plus the icon and the measured text, and then the spacing is
    // added below.
    int contentWidth = (int) (paddingLeft + iconSize + paddingRight + paint.measureText(text, 0, text.length()));
    contentWidth += iconTextSpacing;
    int contentHeight = paddingTop + iconSize + paddingBottom;
    contentBounds.set(0, 0, contentWidth, contentHeight);
    // resolveSize lets an exact or smaller parent spec override the content size.
    setMeasuredDimension(resolveSize(contentWidth, widthMeasureSpec), resolveSize(contentHeight, heightMeasureSpec));
  }

  public void setIcon(int icon) {
    // Resource id 0 is ignored, and the current icon stays.
    if (icon != 0) {
      this.icon = AppCompatResources.getDrawable(getContext(), icon);
      if (iconFilterColor != Color.WHITE) {
        // mutate keeps the filter from reaching other drawables loaded from the same resource.
        this.icon.mutate().setColorFilter(new LightingColorFilter(0, iconFilterColor));
      }
      requestLayout();
      invalidate();
    }
  }

  public void setIconFilterColor(int iconFilterColor) {
    if (this.icon != null) {
      // Unlike setIcon, this applies even WHITE to the current icon, and it stores the color for
      // icons loaded later.
      icon.mutate().setColorFilter(new LightingColorFilter(0, iconFilterColor));
    }
    this.iconFilterColor = iconFilterColor;
    invalidate();
  }

  public void setText(CharSequence text) {
    this.text = text;
    // A new text changes the measured width, so it needs a layout as well as a redraw.
    requestLayout();
    invalidate();
  }
}
