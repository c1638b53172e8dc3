/*
 * Adapts the reader view to an RxJava Consumer: each emitted value is cast to a Book and handed to
 * setBook.
 */
package com.evbetor.app.ui.reader;

import com.evbetor.app.data.pojo.Book;

import io.reactivex.functions.Consumer;

final class BookSetConsumer implements Consumer {
  private final ReaderViewContract view;

  private BookSetConsumer(ReaderViewContract view) {
    this.view = view;
  }

  static Consumer create(ReaderViewContract view) {
    return new BookSetConsumer(view);
  }

  @Override
  public void accept(Object value) {
    this.view.setBook((Book) value);
  }
}
