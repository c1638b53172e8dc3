package com.evbetor.app.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;

/**
 * A button that counts down, once a second, to an end instant given in epoch milliseconds,
 * showing the seconds left.
 */
public class CountDownChronometer extends AppCompatButton {

  private long endTime;
  private OnChronometerTickListener listener;
  private final Runnable tick = new Runnable() {
    @Override public void run() {
      long left = getTime();
      if (left > 0) {
        setText(left + "s");
        postDelayed(this, 1000);
      }
      if (listener != null) {
        listener.onTick(CountDownChronometer.this);
        if (left == 0) {
          listener.onFinish(CountDownChronometer.this);
        }
      }
    }
  };

  public CountDownChronometer(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  /** Seconds left, 0 once the end is reached. */
  public long getTime() {
    return Math.max(0, (endTime - System.currentTimeMillis() + 999) / 1000);
  }

  public void setTime(long endTime) {
    this.endTime = endTime;
  }

  public void startCountDown() {
    removeCallbacks(tick);
    tick.run();
  }

  public void setOnChronometerTickListener(OnChronometerTickListener listener) {
    this.listener = listener;
  }

  public interface OnChronometerTickListener {
    void onTick(CountDownChronometer chronometer);

    void onFinish(CountDownChronometer chronometer);
  }
}
