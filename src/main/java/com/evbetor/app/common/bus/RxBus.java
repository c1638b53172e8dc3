/*
 * One process-wide subject relays posted BusEvents to current subscribers only, with no replay,
 * and the serialized wrapper allows posting from several threads.
 */
package com.evbetor.app.common.bus;

import rx.Observable;
import rx.subjects.PublishSubject;
import rx.subjects.SerializedSubject;
import rx.subjects.Subject;

/**
 * The app's RxJava bus of BusEvents.
 */
public class RxBus {

  private static final RxBus INSTANCE = new RxBus();

  private final Subject<BusEvent, BusEvent> bus = new SerializedSubject<>(PublishSubject.create());

  public static RxBus getInstance() {
    return INSTANCE;
  }

  public void post(BusEvent event) {
    bus.onNext(event);
  }

  public Observable<BusEvent> toObservable() {
    return bus;
  }
}
