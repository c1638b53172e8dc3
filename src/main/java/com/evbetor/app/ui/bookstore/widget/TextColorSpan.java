package com.evbetor.app.ui.bookstore.widget;

import android.text.style.ForegroundColorSpan;

/**
 * Colours the text it spans (an ARGB colour).
 */
public class TextColorSpan extends ForegroundColorSpan {

  public TextColorSpan(int color) {
    super(color);
  }
}
