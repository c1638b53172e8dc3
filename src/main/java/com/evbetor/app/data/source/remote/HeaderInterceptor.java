/*
 * Adds fixed app headers, the device time in milliseconds and the current Authorization value to
 * every request it intercepts, then passes the rebuilt request down the OkHttp chain.
 */
package com.evbetor.app.data.source.remote;

import android.os.Build;

import com.evbetor.app.common.config.AppConfig;

import java.io.IOException;
import java.net.URLEncoder;

import okhttp3.Interceptor;
import okhttp3.Response;

public class HeaderInterceptor implements Interceptor {

  /**
   * Read at each intercept, so a setToken call affects only requests intercepted after it.
   */
  private String token = "";

  @Override
  public Response intercept(Interceptor.Chain chain)
      throws IOException {
    // Existing Accept and User-Agent headers are removed before being set again
    return chain.proceed(chain.request()
        .newBuilder()
        .removeHeader("Accept")
        .addHeader("Accept", "application/vnd.api.v1.0+json; charset: utf-8")
        .removeHeader("User-Agent")
        .addHeader("User-Agent",
            "WenDingApp/Android " + URLEncoder.encode(Build.MODEL, "utf-8"))
        .addHeader("X-App-Version", AppConfig.appVersion)
        .addHeader("X-App-Fc", AppConfig.appFc)
        .addHeader("X-App-Fc2", AppConfig.appFc2)
        .addHeader("X-Device-Time", String.valueOf(System.currentTimeMillis()))
        .addHeader("Authorization", token)
        .build());
  }

  /**
   * Stores the token with a Bearer prefix, so setToken("abc") makes getToken return "Bearer abc"
   * and sends that as the Authorization header.
   */
  public void setToken(String token) {
    this.token = String.format("Bearer %s", token);
  }

  public String getToken() {
    return this.token;
  }
}
