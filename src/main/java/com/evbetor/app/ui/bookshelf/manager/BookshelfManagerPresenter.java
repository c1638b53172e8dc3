package com.evbetor.app.ui.bookshelf.manager;

import com.evbetor.app.data.DataRepository;
import com.evbetor.app.data.pojo.Book;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

import java.util.List;
import java.util.Set;

/**
 * Loads the shelf for the manager and deletes the chosen books from it (the repository then syncs the
 * shelf with the server).
 */
public class BookshelfManagerPresenter {

  interface BookshelfManagerView {
    void showBooks(List<Book> books);

    void showMessage(String msg);
  }

  private final DataRepository repository;
  private BookshelfManagerView view;
  private final CompositeDisposable disposables = new CompositeDisposable();

  public BookshelfManagerPresenter(DataRepository repository, BookshelfManagerView view) {
    this.repository = repository;
    this.view = view;
  }

  void loadBooks() {
    disposables.add(repository.getBooks()
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(books -> view.showBooks(books), error -> view.showMessage(error.getMessage())));
  }

  /** Deletes at once, while the caller's set still holds the ids. */
  void deleteBooks(Set<Integer> ids) {
    repository.deleteBooks(ids);
  }

  void detach() {
    disposables.clear();
    view = null;
  }
}
