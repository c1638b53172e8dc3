package com.evbetor.app.common.bus;

/**
 * An RxBus event: a value and the type that tells what it is for (1: edit-mode lock, Boolean).
 */
public class BusEvent {
  public final Object data;
  public final int type;

  public BusEvent(Object data, int type) {
    this.data = data;
    this.type = type;
  }
}
