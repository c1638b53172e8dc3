package com.evbetor.app.exception;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Observer that hands each result to onSuccess and any error, as a code and a message, to
 * onError. Server errors carry the server's code; other errors carry -1.
 */
public abstract class ApiCallback<T> implements Observer<T> {

  public abstract void onSuccess(T data);

  public abstract void onError(int code, String message);

  @Override
  public void onSubscribe(Disposable d) {
  }

  @Override
  public void onNext(T data) {
    onSuccess(data);
  }

  @Override
  public void onError(Throwable e) {
    Throwable error = ApiErrorException.from(e);
    onError(error instanceof ApiErrorException ? ((ApiErrorException) error).getCode() : -1,
        error.getMessage());
  }

  @Override
  public void onComplete() {
  }
}
