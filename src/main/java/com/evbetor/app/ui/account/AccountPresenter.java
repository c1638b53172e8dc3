/*
 * Keeps the account card in step with the stored user. subscribe adds one subscription to the
 * repository's current-user stream and hands each user to the view on the main thread, and
 * unsubscribe clears it. Calling subscribe twice without unsubscribe in between leaves two
 * subscriptions feeding the view.
 */
package com.evbetor.app.ui.account;

import com.evbetor.app.data.DataRepository;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

/**
 * Shows the signed-in user on the account card.
 */
public class AccountPresenter {
  private final DataRepository repository;
  private final AccountView view;
  private final CompositeDisposable disposables = new CompositeDisposable();

  public AccountPresenter(DataRepository repository, AccountView view) {
    this.repository = repository;
    this.view = view;
  }

  public void subscribe() {
    disposables.add(repository.getCurrentUser()
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(view::setUser, Throwable::printStackTrace));
  }

  public void unsubscribe() {
    // clear disposes the held subscriptions but leaves the composite usable, so subscribe can run
    // again later.
    disposables.clear();
  }
}
