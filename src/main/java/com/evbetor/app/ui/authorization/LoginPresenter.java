/*
 * Runs phone-and-password sign-in. The constructor registers itself with the view. login
 * subscribes to loginByPhone. On success it sends the login broadcast and then notifies the view;
 * on failure it passes the ApiErrorException message. subscribe does nothing, and unsubscribe
 * clears any pending login. RegisterPresenter reuses sendLoginBroadcast.
 */
package com.evbetor.app.ui.authorization;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.evbetor.app.data.DataRepository;
import com.evbetor.app.exception.ApiErrorException;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

/**
 * Signs in with phone and password; the view always hears notifyLoginSuccess or
 * notifyLoginFailure.
 */
public class LoginPresenter {
  private final DataRepository repository;
  private final LoginView view;
  private final CompositeDisposable disposables = new CompositeDisposable();

  public LoginPresenter(DataRepository repository, LoginView view) {
    this.repository = repository;
    this.view = view;
    // The view holds the presenter before the constructor has returned.
    view.setPresenter(this);
  }

  public void subscribe() {
  }

  public void unsubscribe() {
    disposables.clear();
  }

  public void login(String phone, String password) {
    disposables.add(repository.loginByPhone(phone, password)
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(user -> {
          // The broadcast goes out before the view is notified, so receivers hear of the login
          // before the view reacts.
          sendLoginBroadcast(view.getContext());
          view.notifyLoginSuccess(user);
        }, e -> view.notifyLoginFailure(ApiErrorException.from(e).getMessage())));
  }

  /** Tells the shelf and the session receiver that a user has signed in. */
  static void sendLoginBroadcast(Context context) {
    Intent intent = new Intent("vcokey.intent.action.USER_LOGIN");
    LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    // The same intent goes out twice: once in-process through LocalBroadcastManager, then as a
    // system broadcast that setPackage limits to this app's own package. setPackage changes the
    // intent only after the local send.
    context.sendBroadcast(intent.setPackage(context.getPackageName()));
  }
}
