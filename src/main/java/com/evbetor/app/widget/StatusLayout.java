/*
 * An overlay that shows a spinner and text depending on one int status, which is stored so a later
 * hint change knows what is on screen. Status 3 removes the overlay, 0 shows the spinner with the
 * loading hint, and 1 shows the empty text.
 */
package com.evbetor.app.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evbetor.app.R;

/**
 * Lies over the content it stands for. Status 0 shows a spinner with the loading hint, 1 the empty
 * text, 2 the error text; 3 (content) hides it.
 */
public class StatusLayout extends LinearLayout {

  private final ProgressBar progressBar;
  private final TextView textView;
  private String loadingHint;
  private int status;

  public StatusLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
    setOrientation(VERTICAL);
    setGravity(Gravity.CENTER);
    progressBar = new ProgressBar(context);
    textView = new TextView(context);
    addView(progressBar);
    addView(textView);
    // The default loading hint comes from a string resource. The constructor then puts the view
    // into the loading state.
    loadingHint = context.getString(R.string.common_loading);
    setStatus(0);
  }

  public void setStatus(int status) {
    this.status = status;
    // GONE, rather than INVISIBLE, lets the covered content take the space and receive touches.
    setVisibility(status == 3 ? GONE : VISIBLE);
    progressBar.setVisibility(status == 0 ? VISIBLE : GONE);
    // Any status other than 0 or 1 shows the error text, including 3, although the layout is
    // hidden then.
    textView.setText(status == 0 ? loadingHint
        : getContext().getString(status == 1 ? R.string.common_empty : R.string.common_error));
  }

  public void setLoadingHint(String hint) {
    loadingHint = hint;
    // Outside the loading state the new hint is only stored and appears on the next setStatus(0).
    if (status == 0) {
      textView.setText(hint);
    }
  }

  /**
   * Takes the drawable as the layout's own background, so it stays the same in every state.
   */
  public void setLoadingBackground(Drawable background) {
    setBackground(background);
  }
}
