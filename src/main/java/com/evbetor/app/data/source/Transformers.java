package com.evbetor.app.data.source;

import com.evbetor.app.data.pojo.Authorization;
import com.evbetor.app.data.pojo.Surplus;
import com.evbetor.app.data.source.remote.AuthManager;
import com.evbetor.app.exception.ApiErrorException;

import io.reactivex.Observable;
import io.reactivex.ObservableTransformer;

import retrofit2.HttpException;

final class Transformers {

  /**
   * On an HTTP 401 the token is refreshed through refresh and the request is sent once more.
   * Server errors then reach the caller as ApiErrorException.
   */
  static <T> ObservableTransformer<T, T> withAuthorization(Observable<Authorization> refresh) {
    return upstream -> upstream
        .onErrorResumeNext((Throwable e) -> e instanceof HttpException && ((HttpException) e).code() == 401
            ? refresh.doOnNext(authorization -> AuthManager.getInstance().setAccessToken(authorization.accessToken))
                .flatMap(authorization -> upstream)
            : Observable.error(e))
        .onErrorResumeNext((Throwable e) -> Observable.error(ApiErrorException.from(e)));
  }

  /**
   * After each successful spend the balance is refreshed before the result goes on.
   */
  static <T> ObservableTransformer<T, T> withSurplusRefresh(Observable<Surplus> refresh) {
    return upstream -> upstream
        .concatMap(item -> refresh.ignoreElements().onErrorComplete().andThen(Observable.just(item)));
  }
}
