/*
 * Builds the reader's menu panel from one layout and wires each control to the shared
 * ReaderSettings.Builder and the ReaderPageCallback. Font size, theme and brightness write into
 * the builder before reporting, so the host sees settings that already hold the change. Chapter,
 * contents, seek and switch controls only report. setSettingBuilder and setCallback must come
 * before any control is used, and setAnchorView before the menu is closed. Values pushed in from
 * outside raise the updating flag so their change listeners do not report them back.
 */
package com.evbetor.app.ui.reader.reader;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.evbetor.app.R;
import com.evbetor.app.common.config.FlipAnimation;
import com.evbetor.app.util.ActivityUtils;
import com.evbetor.app.util.DimenUtil;

/**
 * The reader's menu over the page: page progress, chapter steps, font size, brightness, theme,
 * flip animation, contents and auto-subscribe. It edits the Builder the reader shares with it and
 * reports each change to its ReaderPageCallback. A tap outside the panel closes it.
 */
public class PageControllerView extends FrameLayout {

  /**
   * setFlipAnimation indexes this array by FlipAnimation ordinal, and the listener reports the
   * position found here, so the order must follow FlipAnimation's.
   */
  private static final int[] FLIP_IDS = {
      R.id.controller_flip_overlay, R.id.controller_flip_translation, R.id.controller_flip_vertical};

  private ReaderSettings.Builder builder;
  private ReaderPageCallback callback;
  private View anchorView;
  private final TextView indicator;
  private final SeekBar progress;
  private final CompoundButton autoSubscribe;
  private final RadioGroup flip;
  /** True while the code, not the user, sets a switch. */
  private boolean updating;

  public PageControllerView(Context context, AttributeSet attrs) {
    super(context, attrs);
    LayoutInflater.from(context).inflate(R.layout.view_page_controller, this);
    indicator = findViewById(R.id.controller_indicator);
    progress = findViewById(R.id.controller_progress);
    autoSubscribe = findViewById(R.id.controller_auto_subscribe);
    flip = findViewById(R.id.controller_flip);
    // A click that reaches the frame itself closes the menu and restores full screen.
    setOnClickListener(v -> hide());
    findViewById(R.id.controller_previous).setOnClickListener(v -> callback.onPreviousChapter());
    findViewById(R.id.controller_next).setOnClickListener(v -> callback.onNextChapter());
    findViewById(R.id.controller_index).setOnClickListener(v -> callback.onIndexClick(this));
    findViewById(R.id.controller_font_smaller).setOnClickListener(v -> changeTextSize(-2));
    findViewById(R.id.controller_font_larger).setOnClickListener(v -> changeTextSize(2));
    progress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
      @Override
      public void onProgressChanged(SeekBar seekBar, int value, boolean fromUser) {
        // The bar runs from 0 to pageSize - 1 (see setProgress), so max + 1 gives the page count
        // back. Only drags by the user are reported here, not setProgress calls.
        if (fromUser) callback.onSeekChanged(value, seekBar.getMax() + 1);
      }

      @Override
      public void onStartTrackingTouch(SeekBar seekBar) {
      }

      @Override
      public void onStopTrackingTouch(SeekBar seekBar) {
        // Reported on release even when the value did not move.
        callback.onSeekFinished(seekBar.getProgress(), seekBar.getMax() + 1);
      }
    });
    ((SeekBar) findViewById(R.id.controller_brightness)).setOnSeekBarChangeListener(
        new SeekBar.OnSeekBarChangeListener() {
          @Override
          public void onProgressChanged(SeekBar seekBar, int value, boolean fromUser) {
            // Skips the setProgress made in setSettingBuilder, so restoring the stored value
            // reports nothing.
            if (!fromUser) return;
            builder.setBrightness(value);
            callback.onBrightnessChanged(value);
          }

          @Override
          public void onStartTrackingTouch(SeekBar seekBar) {
          }

          @Override
          public void onStopTrackingTouch(SeekBar seekBar) {
          }
        });
    LinearLayout themes = findViewById(R.id.controller_themes);
    // 32dp in pixels. Each swatch is a square of that size with a quarter of it, 8dp, as right
    // margin.
    int size = DimenUtil.dimen(TypedValue.COMPLEX_UNIT_DIP, 32);
    for (ReaderTheme theme : ReaderTheme.values()) {
      View swatch = new View(context);
      swatch.setBackground(theme.generatorDrawable());
      swatch.setOnClickListener(v -> {
        // The theme goes into the shared builder first, so the settings built and reported carry
        // it. relayout is false, unlike a font size change.
        ReaderSettingsStore.applyTheme(builder, theme);
        callback.onStyleChanged(builder.build(), false);
      });
      LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
      params.rightMargin = size / 4;
      themes.addView(swatch, params);
    }
    flip.setOnCheckedChangeListener((group, id) -> {
      for (int i = 0; i < FLIP_IDS.length; i++) {
        // The updating flag blocks the check() call in setFlipAnimation. A check by the user
        // reports that button's index in FLIP_IDS.
        if (FLIP_IDS[i] == id && !updating) callback.onFlipAnimationChanged(i);
      }
    });
    autoSubscribe.setOnCheckedChangeListener((button, checked) -> {
      if (!updating) callback.onAutoSubscribeChanged(checked);
    });
  }

  /**
   * Font size steps of 2sp; re-lays out the page.
   */
  private void changeTextSize(int sp) {
    // Adds DimenUtil.dimen's value for the sp step to the current size. A sum of zero or less is
    // refused and nothing is reported. The builder changes before the second build(), so the
    // reported settings carry the new size, with relayout true.
    int textSize = builder.build().getTextSize() + DimenUtil.dimen(TypedValue.COMPLEX_UNIT_SP, sp);
    if (textSize <= 0) return;
    builder.setTextSize(textSize);
    callback.onStyleChanged(builder.build(), true);
  }

  public void setSettingBuilder(ReaderSettings.Builder builder) {
    // Also moves the brightness bar to the builder's stored value. That change is not from the
    // user, so the bar's listener reports nothing.
    this.builder = builder;
    ((SeekBar) findViewById(R.id.controller_brightness)).setProgress(builder.build().getBrightness());
  }

  public void setCallback(ReaderPageCallback callback) {
    this.callback = callback;
  }

  /**
   * The page the menu lies over; it goes back to full screen when the menu closes.
   */
  public void setAnchorView(View anchorView) {
    this.anchorView = anchorView;
  }

  public void show() {
    setVisibility(VISIBLE);
    bringToFront();
  }

  public void hide() {
    setVisibility(GONE);
    // anchorView must already be set here, including on the outside-click path wired in the
    // constructor.
    ActivityUtils.enterFullScreen(anchorView);
  }

  public void setProgress(int position, int pageSize) {
    // Pages count from 0, so the max is pageSize - 1, floored at 0 when there are no pages. For
    // example, 12 pages give the range 0 to 11.
    progress.setMax(Math.max(0, pageSize - 1));
    progress.setProgress(position);
  }

  public void setPageIndicator(String text) {
    indicator.setText(text);
  }

  public void setFlipAnimation(FlipAnimation animation) {
    updating = true;
    // The flag stays true across check(), which calls the change listener before returning, so the
    // change is not reported back to the callback.
    flip.check(FLIP_IDS[animation.ordinal()]);
    updating = false;
  }

  public void setAutoSubscribe(boolean auto) {
    // setChecked calls its listener before returning, and the flag keeps that call from reporting
    // this value to the callback.
    updating = true;
    autoSubscribe.setChecked(auto);
    updating = false;
  }

  public void setAutoSubscribeShow(boolean show) {
    autoSubscribe.setVisibility(show ? VISIBLE : GONE);
  }
}
