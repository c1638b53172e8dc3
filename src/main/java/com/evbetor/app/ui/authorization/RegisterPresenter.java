package com.evbetor.app.ui.authorization;

import com.evbetor.app.data.DataRepository;
import com.evbetor.app.exception.ApiErrorException;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

/**
 * Sends the SMS code and registers with it; a registered user is signed in.
 */
public class RegisterPresenter {
  private final DataRepository repository;
  private final RegisterView view;
  private final CompositeDisposable disposables = new CompositeDisposable();

  public RegisterPresenter(DataRepository repository, RegisterView view) {
    this.repository = repository;
    this.view = view;
    view.setPresenter(this);
  }

  public void subscribe() {
  }

  public void unsubscribe() {
    disposables.clear();
  }

  public void register(String phone, String password, String nickname, String code) {
    disposables.add(repository.registerWithCode(phone, code, nickname, password, "")
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(user -> {
          LoginPresenter.sendLoginBroadcast(view.getContext());
          view.notifyRegisterSuccess();
        }, this::fail));
  }

  public void sendCode(String phone) {
    disposables.add(io.reactivex.Observable.empty() // TODO sms
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(o -> { }, this::fail));
  }

  private void fail(Throwable e) {
    view.notifyRegisterFailure(ApiErrorException.from(e).getMessage());
  }
}
