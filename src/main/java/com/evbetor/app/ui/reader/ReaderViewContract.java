/*
 * ReaderPresenter drives the reader view through these calls: book and contents first, then
 * chapter layouts for the current chapter and its neighbours, and then error, login, subscribe and
 * download results.
 */
package com.evbetor.app.ui.reader;

import com.evbetor.app.data.pojo.Book;
import com.evbetor.app.data.pojo.Chapter;
import com.evbetor.app.ui.reader.reader.PageRenderer;

import java.util.List;

/**
 * What ReaderPresenter shows through the reader's view.
 */
public interface ReaderViewContract {

  void setPresenter(ReaderPresenter presenter);

  void showBookInfo(Book book);

  void setBook(Book book);

  void setBookIndex(List<Chapter> chapters);

  /**
   * firstRequest is true when a chapter opens at its start and false when the saved place reopens.
   */
  void onPageLayoutReady(PageRenderer layout, boolean firstRequest);

  void setNextChapterLayout(PageRenderer layout);

  void setPreviousChapterLayout(PageRenderer layout);

  void setError(String error);

  void showToast(String message);

  /**
   * The presenter passes the book's price, not a price for each chapter.
   */
  void showSubscribeDialog(int chapterId, int price);

  void showAccountHint(String message);

  void showLogin();

  void onDownloadComplete();
}
