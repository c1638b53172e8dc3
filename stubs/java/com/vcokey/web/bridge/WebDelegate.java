package com.vcokey.web.bridge;

import android.annotation.SuppressLint;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Stand-in for the vcokey web-bridge library, which no registry serves: only the members this app
 * calls. It turns on JavaScript, adds the page bridge, and tells each finished page the app's name
 * and link scheme.
 */
public class WebDelegate {

  private final WebView webView;

  public WebDelegate(WebView webView) {
    this.webView = webView;
  }

  @SuppressLint("SetJavaScriptEnabled")
  public void setup() {
    webView.getSettings().setJavaScriptEnabled(true);
  }

  @SuppressLint({"JavascriptInterface", "AddJavascriptInterface"})
  public void setBridge(JsBridge.Adapter adapter) {
    webView.addJavascriptInterface(adapter, JsBridge.NAME);
  }

  public static class Client extends WebViewClient {

    /** Whether the page gets the app's name and scheme when it finishes. */
    public boolean hasScheme() {
      return !getScheme().isEmpty();
    }

    @Override public void onPageFinished(WebView view, String url) {
      view.loadUrl("javascript:window.app={name:'" + getAppName() + "',scheme:'" + getScheme() + "'}");
    }

    public String getAppName() {
      return "";
    }

    public String getScheme() {
      return "";
    }
  }
}
