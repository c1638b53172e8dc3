package com.evbetor.app.web;

import static com.evbetor.app.testing.StubServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evbetor.app.R;
import com.evbetor.app.common.config.AppConfig;
import com.evbetor.app.data.source.remote.AuthManager;
import com.evbetor.app.testing.StubServerRule;
import com.evbetor.app.ui.authorization.LoginActivity;
import com.evbetor.app.ui.bookdetail.BookDetailActivity;
import com.evbetor.app.ui.common.ActWebActivity;
import com.evbetor.app.ui.common.HelperWebActivity;
import com.evbetor.app.ui.common.SearchableWebActivity;

import java.net.URLEncoder;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * WebFragment in a helper page, driven as a page would drive it: links go to its WebViewClient,
 * and the page's answers are the javascript: URLs the bridge loads.
 */
@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {

  @Rule public final StubServerRule server = new StubServerRule();
  /**
   * Activities started by the screens are recorded on this application, and getNextStartedActivity
   * reads them from it.
   */
  private final Application app = RuntimeEnvironment.getApplication();
  private WebView webView;

  /** The store's index in a helper page, signed in or not. */
  private void openIndex(boolean signedIn) {
    if (signedIn) {
      // Signing in before the screen opens means the token already exists when the page request
      // and its headers are built.
      server.signIn("13900000101", 100);
    }
    webView = open(HelperWebActivity.class, AppConfig.baseUrl + "main/index?platform=android");
  }

  @Test
  public void pageLoadsWithTheAppHeadersAndTheToken() {
    openIndex(true);
    assertEquals(AppConfig.baseUrl + "main/index?platform=android", shadowOf(webView).getLastLoadedUrl());
    Map<String, String> headers = shadowOf(webView).getLastAdditionalHttpHeaders();
    assertFalse(headers.get("Authorization").isEmpty());
    // The header must be non-empty and equal to the token the sign-in stored, not just present.
    assertEquals(AuthManager.getInstance().getToken(), headers.get("Authorization"));
    assertEquals("WenDingApp/Android", headers.get("User-Agent"));
  }

  @Test
  public void failedLoadsShowTheOfflinePageOrTheFailedPage() {
    openIndex(false);
    WebViewClient client = shadowOf(webView).getWebViewClient();
    // Calls the client as the WebView would after a failed load. A connect error must give the
    // offline page and a missing file the generic failure page, both loaded as data.
    client.onReceivedError(webView, WebViewClient.ERROR_CONNECT, "", AppConfig.baseUrl);
    assertTrue(shadowOf(webView).getLastLoadDataWithBaseURL().data.contains("网络不可用"));
    client.onReceivedError(webView, WebViewClient.ERROR_FILE_NOT_FOUND, "", AppConfig.baseUrl);
    assertTrue(shadowOf(webView).getLastLoadDataWithBaseURL().data.contains("页面加载失败"));
  }

  @Test
  public void bookLinkOpensTheBookDetailForThatBook() {
    openIndex(false);
    // A book page link must not load in the WebView; it opens the detail screen with the same URL
    // as its data.
    route(AppConfig.baseUrl + "book/2.html");
    Intent next = shadowOf(app).getNextStartedActivity();
    assertEquals(BookDetailActivity.class.getName(), next.getComponent().getClassName());
    assertEquals(AppConfig.baseUrl + "book/2.html", next.getDataString());
  }

  @Test
  public void navigatorLinkOpensItsPageInActWebActivity() throws Exception {
    openIndex(false);
    String link = AppConfig.baseUrl + "new_user_task/index";
    // A Navigator link carries its target page URL-encoded in the link parameter.
    route("wending://Navigator/act?link=" + URLEncoder.encode(link, "UTF-8"));
    Intent next = shadowOf(app).getNextStartedActivity();
    // The class is found by resolving the intent, so the test passes whether or not the intent
    // names its component.
    assertEquals(ActWebActivity.class.getName(),
        app.getPackageManager().resolveActivity(next, 0).activityInfo.name);
    // Building the activity from that same intent checks that the link reaches the new WebView
    // unchanged.
    WebView page = Robolectric.buildActivity(ActWebActivity.class, next).setup().get().findViewById(R.id.web_view);
    assertEquals(link, shadowOf(page).getLastLoadedUrl());
  }

  @Test
  public void siteLinksOpenInTheAppAndAskForLoginWhenThePageSaysSo() {
    openIndex(false);
    // Each getNextStartedActivity call takes one started intent, so each route is checked before
    // the next one is sent.
    route(AppConfig.baseUrl + "pay");
    assertEquals(SearchableWebActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    // The auth=1 query alone turns the same link into a login request.
    route(AppConfig.baseUrl + "pay?auth=1");
    assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    // Registers a viewer first; the tel test below shows that a link nothing can take starts no
    // activity.
    installAppFor("https://example.org/");
    route("https://example.org/");
    assertEquals(Intent.ACTION_VIEW, shadowOf(app).getNextStartedActivity().getAction());
  }

  @Test
  public void otherLinksOpenOnlyWhereAnAppTakesThem() {
    openIndex(false);
    // The client still takes the link (route asserts true), but with no app for tel: nothing is
    // started.
    route("tel:10086");
    assertNull(shadowOf(app).getNextStartedActivity());
    installAppFor("tel:10086");
    route("tel:10086");
    assertEquals("tel:10086", shadowOf(app).getNextStartedActivity().getDataString());
  }

  /** Another app on the device that views links like this one. */
  private void installAppFor(String link) {
    // Robolectric matches this ResolveInfo only against an ACTION_VIEW intent with exactly this
    // URI, so the screen must build its intent with that action and data.
    ResolveInfo viewer = new ResolveInfo();
    viewer.activityInfo = new ActivityInfo();
    viewer.activityInfo.packageName = "org.example.viewer";
    viewer.activityInfo.name = "org.example.viewer.ViewActivity";
    shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(link)), viewer);
  }

  @Test
  public void addToBookshelfPutsTheBookOnTheShelfAndAnswersThePage() throws Exception {
    openIndex(false);
    // The callback name "added" is the JavaScript function the answer is sent to. No sign-in is
    // needed to add a book to the local shelf.
    call("addToBookshelf", "added", new JSONObject().put("book_id", 1));
    // The status JSON is compared as exact text, so any change in the key order or spacing of the
    // answer fails the test.
    waitFor(() -> "javascript:added({\"status\":\"success\"})".equals(shadowOf(webView).getLastLoadedUrl()));
    assertEquals(1, server.repository().getBooks().blockingFirst().get(0).id);
  }

  @Test
  public void interactProxyAnswersSuccessOrFailureWithTheServersWord() throws Exception {
    openIndex(true);
    // authorization 1 asks the proxy to send the token; success and failed name the page
    // callbacks. The same object is reused, and its action is replaced before each call.
    JSONObject params = new JSONObject().put("params", "").put("authorization", 1)
        .put("success", "ok").put("failed", "no");
    call("interactProxy", "", params.put("action", "user/surplus"));
    waitFor(() -> shadowOf(webView).getLastLoadedUrl().startsWith("javascript:ok({"));
    // The sign-in gave this account 100 coins, so the surplus answer must contain that number.
    assertTrue(shadowOf(webView).getLastLoadedUrl().contains("100"));
    call("interactProxy", "", params.put("action", "no/such/action"));
    // An unknown action must reach the failed callback, with the server's 404 code sent as a
    // string.
    waitFor(() -> shadowOf(webView).getLastLoadedUrl().startsWith("javascript:no({\"code\":\"404\""));
  }

  @Test
  public void payOnWechatReachesTheStandInWhichAnswersUnpaidAndUnknownChannelsAreRefused()
      throws Exception {
    openIndex(true);
    JSONObject params = new JSONObject().put("type", 1).put("order_fee", "6");
    call("pay", "", params.put("channel_id", "17"));
    waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).endsWith("未支付"));
    call("pay", "", params.put("channel_id", "18"));
    // There is no wait here, so the refusal toast must be shown during route itself.
    assertEquals("当前版本不支持该支付方式", ShadowToast.getTextOfLatestToast());
  }

  private WebView open(Class<? extends HelperWebActivity> screen, String url) {
    // The screen reads its start URL from the url extra. setup() takes the activity through
    // create, start and resume before the WebView is returned.
    return Robolectric.buildActivity(screen, new Intent(app, screen).putExtra("url", url))
        .setup().get().findViewById(R.id.web_view);
  }

  private void route(String url) {
    // Every routed link must be taken by the client; a false here means the WebView would load the
    // link itself.
    assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, url));
  }

  /** A page's bridge call; the first waits until the bridge, registered in the background, shows a message. */
  private void call(String method, String callback, JSONObject params) throws Exception {
    // The ready message is routed again until some toast exists, which shows the bridge is
    // registered. After that the latest toast stays set, so later calls in the same test go
    // straight through.
    String showMessage = "wending://MethodCall/showMessage#" + URLEncoder.encode("{\"message\":\"ready\"}", "UTF-8");
    waitFor(() -> {
      route(showMessage);
      return ShadowToast.getTextOfLatestToast() != null;
    });
    // The callback name is the whole query, so an empty name leaves a bare "?". The params JSON is
    // URL-encoded into the fragment.
    route("wending://MethodCall/" + method + "?" + callback + "#" + URLEncoder.encode(params.toString(), "UTF-8"));
  }
}
