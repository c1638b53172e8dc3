/*
 * A vertical, centred stack of image, spinner and text, built in code. One call switches between
 * states by toggling which of the three children are visible.
 */
package com.evbetor.app.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A list's empty view: a hint image (or a spinner while loading) above a hint text.
 */
public class EmptyView extends LinearLayout {

  public enum Status { EMPTY, ERROR, LOADING }

  private final ImageView imageView;
  private final ProgressBar progressBar;
  private final TextView textView;

  public EmptyView(Context context) {
    super(context);
    setOrientation(VERTICAL);
    setGravity(Gravity.CENTER);
    imageView = new ImageView(context);
    progressBar = new ProgressBar(context);
    textView = new TextView(context);
    addView(imageView);
    addView(progressBar);
    addView(textView);
    // A new view starts as loading, with no image and null text.
    setStatus(Status.LOADING, 0, null);
  }

  /**
   * Status only decides the spinner. EMPTY and ERROR differ solely by the image and text passed
   * in. For example, setStatus(ERROR, 0, "failed") shows just the text, because resource 0 hides
   * the image.
   */
  public void setStatus(Status status, int drawableRes, String text) {
    progressBar.setVisibility(status == Status.LOADING ? VISIBLE : GONE);
    imageView.setVisibility(drawableRes == 0 ? GONE : VISIBLE);
    if (drawableRes != 0) {
      imageView.setImageResource(drawableRes);
    }
    textView.setText(text);
  }
}
