/*
 * Each constant holds three ARGB colours: page background, body text and header text. Every theme
 * is a plain colour, so isColorBackground is always true.
 */
package com.evbetor.app.ui.reader.reader;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

/**
 * Page colours of the reader. ReaderSettingsStore stores the ordinal: keep the order.
 */
public enum ReaderTheme {
  /**
   * Colours are 0xAARRGGBB ints, and all are fully opaque.
   */
  DEFAULT(0xFFF5EFDC, 0xFF333333, 0xFF8A8170),
  NIGHT_DEFAULT(0xFF1C1C1C, 0xFF8C8C8C, 0xFF5A5A5A),
  THEME_1(0xFFDCEDD5, 0xFF2E3B28, 0xFF6F8266),
  THEME_2(0xFFD9E6F2, 0xFF26313D, 0xFF687888),
  THEME_3(0xFFF6DFE3, 0xFF3D2A2E, 0xFF8A6E73),
  THEME_4(0xFFFFFFFF, 0xFF222222, 0xFF888888),
  THEME_5(0xFF3A3128, 0xFFBFB29E, 0xFF7D7262);

  private final int background;
  private final int textColor;
  private final int headerTextColor;

  ReaderTheme(int background, int textColor, int headerTextColor) {
    this.background = background;
    this.textColor = textColor;
    this.headerTextColor = headerTextColor;
  }

  public int getBackground() {
    return background;
  }

  public int getTextColor() {
    return textColor;
  }

  public int getHeaderTextColor() {
    return headerTextColor;
  }

  public boolean isColorBackground() {
    return true;
  }

  /**
   * Returns a new drawable on each call, so each swatch view gets its own instance.
   */
  public Drawable generatorDrawable() {
    return new ColorDrawable(background);
  }

  /**
   * Colour themes hold no bitmap, so there is nothing to free.
   */
  public void recycle() {
  }
}
