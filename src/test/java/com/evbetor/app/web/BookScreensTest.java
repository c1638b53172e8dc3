/*
 * Robolectric screen tests against the stub server. The book detail screen is opened on a book
 * page URL and must fill its header from the server's data, then add the book to the local shelf.
 * The search screen must turn typed text into a search URL loaded in its WebView. The rule resets
 * the server and the app's singletons before each test, so the shelf starts empty.
 */
package com.evbetor.app.web;

import static com.evbetor.app.testing.StubServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.evbetor.app.R;
import com.evbetor.app.common.config.AppConfig;
import com.evbetor.app.testing.StubServerRule;
import com.evbetor.app.ui.bookdetail.BookDetailActivity;
import com.evbetor.app.ui.common.SearchActivity;

import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BookScreensTest {

  /**
   * JUnit runs the rule's before step only for a public rule field; that reset is what lets the
   * isEmpty check below pass on every run.
   */
  @Rule public final StubServerRule server = new StubServerRule();

  @Test
  public void bookDetailShowsTheServersBookAndAddPutsItOnTheShelf() {
    // The detail screen takes its book from the data URI; book 1 here is the id the shelf check at
    // the end expects.
    Intent intent = new Intent(RuntimeEnvironment.getApplication(), BookDetailActivity.class)
        .setData(Uri.parse(AppConfig.baseUrl + "book/1.html"));
    Activity activity = Robolectric.buildActivity(BookDetailActivity.class, intent).setup().get();
    TextView author = activity.findViewById(R.id.book_detail_author);
    TextView words = activity.findViewById(R.id.book_detail_words);
    // The header fills only after an asynchronous load, so the main looper is idled until both
    // fields have text before anything is asserted.
    waitFor(() -> author.getText().length() > 0 && words.getText().length() > 0);
    // The word count must be a positive number with no leading zero, followed by 字: 12000字 passes,
    // while 0字 and an empty count fail.
    assertTrue(words.getText().toString().matches("[1-9][0-9]*字"));
    assertEquals("林岚", author.getText().toString());
    TextView rating = activity.findViewById(R.id.book_detail_rating_number);
    assertEquals("8.6", rating.getText().toString());
    assertEquals(author.getCurrentTextColor(), rating.getCurrentTextColor()); // readable on the header
    assertEquals("连载中", ((TextView) activity.findViewById(R.id.book_detail_status)).getText().toString());
    // Read through the app's repository, not the server, so this checks the local shelf before the
    // tap.
    assertTrue(server.repository().getBooks().blockingFirst().isEmpty());
    activity.findViewById(R.id.book_detail_add).performClick();
    // The toast marks the end of the add. String.valueOf turns a missing toast into "null", so the
    // comparison never throws while waiting.
    waitFor(() -> "已加入书架收藏".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
    assertEquals(1, server.repository().getBooks().blockingFirst().get(0).id);
  }

  @Test
  public void typedQueryLoadsTheSearchResults() {
    Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class)
        .putExtra("url", AppConfig.baseUrl + "book/search.html");
    Activity activity = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
    WebView webView = activity.findViewById(R.id.web_view);
    assertEquals(AppConfig.baseUrl + "book/search.html", shadowOf(webView).getLastLoadedUrl());
    ((EditText) activity.findViewById(R.id.search_view)).setText("山海");
    // Moving the looper clock 300 ms forward lets any posted or delayed work run. The expected URL
    // carries the query percent-encoded as UTF-8 in the s parameter.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    assertEquals(AppConfig.baseUrl + "book/all?s=%E5%B1%B1%E6%B5%B7", shadowOf(webView).getLastLoadedUrl());
  }
}
