/*
 * Decides what happens to URLs a WebView is about to load and sets up the JavaScript bridge.
 * registerBridge hands BridgeImpl to JsBridgeHelper on a computation thread, and loadWithHeaders
 * loads a page carrying app identity headers and the current auth token. For each navigation,
 * shouldOverrideUrl chooses one action: calling a bridge method, firing an in-app navigation
 * intent, opening book detail, opening an in-app web screen, or handing the url to an outside app.
 */
package com.evbetor.app.common.jsbridge;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.webkit.WebView;

import com.evbetor.app.common.config.AppConfig;
import com.evbetor.app.data.DataRepository;
import com.evbetor.app.data.RepositoryProvider;
import com.evbetor.app.data.source.remote.AuthManager;
import com.evbetor.app.ui.authorization.LoginActivity;
import com.evbetor.app.ui.bookdetail.BookDetailActivity;
import com.evbetor.app.ui.common.SearchableWebActivity;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UrlRouter {

  /**
   * Registration runs off the main thread and its outcome is not observed; the stream completes
   * without emitting anything.
   */
  public static void registerBridge() {
    Observable.create(emitter -> {
      JsBridgeHelper.register(BridgeImpl.class);
      emitter.onComplete();
    }).subscribeOn(Schedulers.computation()).subscribe();
  }

  /**
   * The headers are rebuilt on each call, so Authorization carries whatever token AuthManager
   * holds at that moment.
   */
  public static void loadWithHeaders(WebView webView, String url) {
    Map<String, String> extraHeaders = new ArrayMap<>();
    extraHeaders.put("User-Agent", "WenDingApp/Android");
    extraHeaders.put("X-App-Channel", AppConfig.channel);
    extraHeaders.put("X-App-Version", AppConfig.appVersion);
    extraHeaders.put("Authorization", AuthManager.getInstance().getToken());
    webView.loadUrl(url, extraHeaders);
  }

  /**
   * Returns true on every path that returns, so the WebView never loads the url itself and each
   * url is either handled here or dropped. A JSONException from bad parameters escapes unchecked.
   */
  public static boolean shouldOverrideUrl(WebView webView, String url)
      throws UnsupportedEncodingException {

    Uri uri = Uri.parse(url);

    // Urls with the wending scheme are never loaded as pages; hosts other than MethodCall and
    // Navigator fall through to the final return and are ignored.
    if (uri.getScheme().equals("wending")) {
      if (uri.getHost().equals("MethodCall")) {
        // A MethodCall url carries the bridge method name as its last path segment, the callback
        // name as its query and URL-encoded JSON parameters in its fragment. An empty fragment
        // becomes an empty JSONObject.
        String encodedParams = uri.getEncodedFragment();
        JSONObject jsonParams;
        if (TextUtils.isEmpty(encodedParams)) {
          jsonParams = new JSONObject();
        } else {
          String params = URLDecoder.decode(encodedParams, "utf-8");
          try {
            jsonParams = new JSONObject(params);
          } catch (JSONException e) {
            // malformed parameters propagate to the caller without being declared
            throw UrlRouter.<RuntimeException>sneakyThrow(e);
          }
        }
        JsBridgeHelper.invoke(uri.getLastPathSegment(), webView, jsonParams, uri.getQuery());

        return true;
      } else if (uri.getHost().equals("Navigator")) {
        // Navigator urls are re-sent as an implicit NAVIGATION intent. It starts only if some
        // activity resolves it; otherwise the url is dropped without notice.
        PackageManager packageManager = webView.getContext().getPackageManager();
        Intent navigationIntent = new Intent("vcokey.intent.action.NAVIGATION");
        navigationIntent.setData(uri);
        navigationIntent.addCategory(Intent.CATEGORY_DEFAULT);
        List<ResolveInfo> activities = packageManager.queryIntentActivities(navigationIntent,
            PackageManager.MATCH_DEFAULT_ONLY);
        if (!activities.isEmpty()) {
          webView.getContext().startActivity(navigationIntent);
        }

        return true;
      }

      return true;
    } else {
      // The whole url must match: it must end in /book/ followed by one to six digits and .html,
      // as in /book/123.html. Both /book/1234567.html and a url with a trailing query string fail
      // to match.
      if (uri.toString().matches(".*/book/[0-9]{1,6}\\.html")) {
        PackageManager packageManager = webView.getContext().getPackageManager();
        Intent navigationIntent = new Intent("vcokey.intent.action.NAVIGATION");
        // setClass makes the intent explicit, targeting BookDetailActivity with the book url as
        // its data.
        navigationIntent.setClass(webView.getContext(), BookDetailActivity.class);
        navigationIntent.setData(uri);
        navigationIntent.addCategory(Intent.CATEGORY_DEFAULT);
        navigationIntent.addCategory(Intent.CATEGORY_BROWSABLE);
        List<ResolveInfo> activities = packageManager.queryIntentActivities(navigationIntent,
            PackageManager.MATCH_DEFAULT_ONLY);
        if (!activities.isEmpty()) {
          webView.getContext().startActivity(navigationIntent);
        }

        return true;
      }

      // Urls on the app's own host open in SearchableWebActivity. With auth=1 in the query, they
      // open only for a logged-in user; otherwise the login screen opens and the url is not shown.
      if (BridgeConstants.AUTH_HOST.equals(uri.getHost())) {
        String authParameter = uri.getQueryParameter("auth");
        if (!TextUtils.isEmpty(authParameter) && "1".equals(authParameter)) {
          DataRepository repository =
              RepositoryProvider.get(webView.getContext().getApplicationContext());
          if (repository.isLogin()) {
            SearchableWebActivity.start(webView.getContext(), url);
          } else {
            LoginActivity.start(webView.getContext());
          }
        } else {
          SearchableWebActivity.start(webView.getContext(), url);
        }
        return true;
      }

      // Any other url leaves the app through an ACTION_VIEW intent.
      openInBrowser(webView, url);
      return true;
    }
  }

  private static void openInBrowser(WebView webView, String url) {
    Intent intent = new Intent(Intent.ACTION_VIEW);
    intent.setData(Uri.parse(url));
    // resolveActivity returns null when no app can view the url, so startActivity is skipped
    // instead of throwing ActivityNotFoundException.
    if (intent.resolveActivity(webView.getContext().getPackageManager()) != null) {
      webView.getContext().startActivity(intent);
    }
  }

  /**
   * Generic erasure makes the cast to T unchecked at runtime, so any Throwable is thrown as is
   * while the compiler sees only an unchecked type. The declared RuntimeException return value is
   * never produced.
   */
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
