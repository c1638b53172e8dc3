package com.evbetor.app.util;

import android.annotation.SuppressLint;
import android.webkit.WebSettings;
import android.webkit.WebView;

public class WebViewUtils {

  /** The settings the app's pages need: scripts, DOM storage, pages fitted to the screen width. */
  @SuppressLint("SetJavaScriptEnabled")
  public static void setupWebView(WebView webView) {
    WebSettings settings = webView.getSettings();
    settings.setJavaScriptEnabled(true);
    settings.setDomStorageEnabled(true);
    settings.setUseWideViewPort(true);
    settings.setLoadWithOverviewMode(true);
  }
}
