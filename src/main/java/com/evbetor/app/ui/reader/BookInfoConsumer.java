/*
 * Adapts the reader view to an RxJava Consumer: each emitted value is cast to a Book and handed to
 * showBookInfo.
 */
package com.evbetor.app.ui.reader;

import com.evbetor.app.data.pojo.Book;

import io.reactivex.functions.Consumer;

final class BookInfoConsumer implements Consumer {
  private final ReaderViewContract view;

  private BookInfoConsumer(ReaderViewContract view) {
    this.view = view;
  }

  static Consumer create(ReaderViewContract view) {
    return new BookInfoConsumer(view);
  }

  @Override
  public void accept(Object value) {
    this.view.showBookInfo((Book) value);
  }
}
