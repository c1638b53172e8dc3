/*
 * Drives a UserView from the DataRepository. subscribe shows the login state or loads the current
 * user, and refreshSurplus loads the balance, each landing on the main thread. All requests share
 * one CompositeDisposable.
 */
package com.evbetor.app.ui.user;

import com.evbetor.app.data.DataRepository;
import com.evbetor.app.exception.ApiErrorException;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

/**
 * Feeds the drawer's user panel: the signed-in user, or the login button, and the balance.
 */
public class UserPresenter {
  private final DataRepository repository;
  private final UserView view;
  private final CompositeDisposable disposables = new CompositeDisposable();

  public UserPresenter(DataRepository repository, UserView view) {
    this.repository = repository;
    this.view = view;
    view.setPresenter(this);
  }

  public void subscribe() {
    // When signed out, the view only switches to the login state and no request starts.
    if (!repository.isLogin()) {
      view.setLoginStatus(false);
      return;
    }
    disposables.add(repository.getCurrentUser()
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(view::setUser, Throwable::printStackTrace));
  }

  public void unsubscribe() {
    // clear, unlike dispose, lets later subscribe or refreshSurplus calls add new requests, so the
    // presenter can be reused.
    disposables.clear();
  }

  public void refreshSurplus() {
    disposables.add(repository.getSurplus()
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(view::setSurplus,
            e -> view.showToast(ApiErrorException.from(e).getMessage())));
  }

  public boolean isLoggedIn() {
    return repository.isLogin();
  }
}
