package com.evbetor.app.common.bus;

import com.squareup.otto.Bus;

/**
 * The app's one Otto bus; events are posted and received on the main thread.
 */
public class EventBus {

  private static final Bus BUS = new Bus();

  public static Bus getInstance() {
    return BUS;
  }

  /**
   * An event told apart by its type, carrying a value.
   */
  public static class Event<T> {
    public final int type;
    public final T data;

    public Event(int type, T data) {
      this.type = type;
      this.data = data;
    }
  }
}
