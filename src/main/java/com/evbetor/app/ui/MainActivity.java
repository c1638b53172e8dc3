package com.evbetor.app.ui;

import android.support.v7.app.AppCompatActivity;

import com.evbetor.app.common.bus.EventBus;

public class MainActivity extends AppCompatActivity {

  public interface DRAWER {
    EventBus.Event<Boolean> CLOSE_EVENT = new EventBus.Event<>(1, true);
  }

  public interface ScrollToTopListener {
    void scrollToTop();
  }
}
