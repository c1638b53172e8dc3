/*
 * Adapts the reader view to an RxJava Consumer: each emitted value is cast to a List and handed to
 * setBookIndex.
 */
package com.evbetor.app.ui.reader;

import io.reactivex.functions.Consumer;

import java.util.List;

final class BookIndexConsumer implements Consumer {
  private final ReaderViewContract view;

  private BookIndexConsumer(ReaderViewContract view) {
    this.view = view;
  }

  static Consumer create(ReaderViewContract view) {
    return new BookIndexConsumer(view);
  }

  @Override
  public void accept(Object value) {
    this.view.setBookIndex((List) value);
  }
}
