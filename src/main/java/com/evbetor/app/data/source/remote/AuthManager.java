/*
 * Keeps one lazily built ApiService whose OkHttp client runs each request through a
 * HeaderInterceptor. The token set here is stored in that interceptor, so it applies to requests
 * made after the call.
 */
package com.evbetor.app.data.source.remote;

import com.evbetor.app.common.config.AppConfig;

import io.reactivex.schedulers.Schedulers;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Holds the API client, built once against AppConfig.baseUrl, and the access token its requests
 * carry.
 */
public class AuthManager {

  private static AuthManager instance;

  private final HeaderInterceptor headerInterceptor = new HeaderInterceptor();
  private final ApiService apiService;

  private AuthManager() {
    OkHttpClient client = new OkHttpClient.Builder().addInterceptor(headerInterceptor).build();
    // Retrofit needs baseUrl to end with a slash for relative routes like user/login. The RxJava
    // adapter subscribes each call on Schedulers.io, so results arrive off the main thread.
    apiService = new Retrofit.Builder()
        .baseUrl(AppConfig.baseUrl)
        .client(client)
        .addConverterFactory(GsonConverterFactory.create())
        .addCallAdapterFactory(RxJava2CallAdapterFactory.createWithScheduler(Schedulers.io()))
        .build()
        .create(ApiService.class);
  }

  /**
   * synchronized so that concurrent first calls still build only one client.
   */
  public static synchronized AuthManager getInstance() {
    if (instance == null) {
      instance = new AuthManager();
    }
    return instance;
  }

  public ApiService getApiService() {
    return apiService;
  }

  public void setAccessToken(String token) {
    headerInterceptor.setToken(token);
  }

  /**
   * The Authorization header value, "Bearer " and the token.
   */
  public String getToken() {
    return headerInterceptor.getToken();
  }
}
