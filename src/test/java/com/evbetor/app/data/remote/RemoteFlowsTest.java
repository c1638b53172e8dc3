/*
 * Exercises the repository's network paths against the stub server. It covers sign-in and
 * registration errors carrying the server's message, token refresh and forced logout, chapter
 * decoding and caching, priced chapters and coins, syncing offline shelf changes, reading-time
 * reporting, and the pushed-books rate limit. await(...) gives a test observer whose values and
 * errors are asserted. server().requests counts calls, so the cache tests can show that a second
 * read made no request.
 */
package com.evbetor.app.data.remote;

import static com.evbetor.app.testing.StubServerRule.await;
import static com.evbetor.app.testing.StubServerRule.server;
import static com.evbetor.app.testing.StubServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.evbetor.app.data.DataRepository;
import com.evbetor.app.data.pojo.Book;
import com.evbetor.app.data.pojo.Chapter;
import com.evbetor.app.exception.ApiErrorException;
import com.evbetor.app.exception.LoginExpiredException;
import com.evbetor.app.data.source.prefs.AnimatorRenderFactory;
import com.evbetor.app.testing.StubServerRule;
import com.evbetor.app.util.DateUtil;

import io.reactivex.plugins.RxJavaPlugins;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RemoteFlowsTest {

  private static final String PHONE = "13900000001";

  @Rule public final StubServerRule server = new StubServerRule();
  private DataRepository repository;

  @Before
  public void setUp() {
    repository = server.repository();
  }

  @Test
  public void signInWorksAndWrongPasswordGetsTheServersMessage() {
    // signIn returns the signed-in user, whose mobile must be the phone used.
    assertEquals(PHONE, server.signIn(PHONE, 0).mobile);
    assertTrue(repository.isLogin());
    Throwable error = await(repository.loginByPhone(PHONE, "wrong")).errors().get(0);
    // ApiErrorException.from yields the API error whose message is the server's text.
    assertEquals("手机号或密码错误", ApiErrorException.from(error).getMessage());
  }

  @Test
  public void registerTakesTheSmsCodeOnce() {
    await(repository.sendSmsCode(PHONE)).assertNoErrors();
    // The stub server exposes the code it issued. Reusing that code for a second number is
    // refused, so each code registers once.
    String code = server().smsCode(PHONE);
    assertEquals("书虫", await(repository.registerWithCode(PHONE, code, "书虫", "secret", "")).values().get(0).nick);
    Throwable error = await(repository.registerWithCode("13900000002", code, "b", "secret", "")).errors().get(0);
    assertEquals("验证码错误", ApiErrorException.from(error).getMessage());
  }

  @Test
  public void staleAccessTokenIsRefreshedAndTheCallSucceeds() {
    server.signIn(PHONE, 7);
    // With false, the access token goes stale but refresh is still allowed. The call then succeeds
    // with the 7 coins set at sign-in, after a refresh and retry.
    server().expireTokens(false);
    assertEquals(7, await(repository.getSurplus()).values().get(0).coin);
  }

  @Test
  public void refusedRefreshLogsOut() {
    server.signIn(PHONE, 7);
    // With true, the refresh is refused as well, so the call fails with LoginExpiredException and
    // the stored login is cleared.
    server().expireTokens(true);
    assertTrue(await(repository.getSurplus()).errors().get(0) instanceof LoginExpiredException);
    assertFalse(repository.isLogin());
  }

  @Test
  public void refusedStatisticsRefreshEndsWithNoUnhandledError() throws Exception {
    List<Throwable> unhandled = new CopyOnWriteArrayList<>();
    // Errors RxJava cannot deliver to a subscriber land in this list. The handler is reset in
    // finally so later tests keep the default behaviour.
    RxJavaPlugins.setErrorHandler(unhandled::add);
    try {
      server.signIn(PHONE, 0);
      server().expireTokens(true);
      // Nothing is returned to subscribe to, so the test waits for the logout and then half a
      // second more for a late error.
      repository.refreshBenefitStatistics();
      waitFor(() -> !repository.isLogin());
      Thread.sleep(500);
      assertEquals(Collections.emptyList(), unhandled);
    } finally {
      RxJavaPlugins.setErrorHandler(null);
    }
  }

  @Test
  public void chapterArrivesDecodedThenComesFromTheCache() {
    Chapter chapter = await(repository.getChapterContent(1, 101, false, false, 0)).values().get(0);
    assertTrue(chapter.content.startsWith("清晨的雾还没有散"));
    // The request count is snapshotted so the second identical read can be shown to come from the
    // cache.
    int requests = server().requests;
    assertEquals(chapter.content, await(repository.getChapterContent(1, 101, false, false, 0)).values().get(0).content);
    assertEquals(requests, server().requests);
  }

  @Test
  public void downloadFetchesTheReadableChaptersDecodedIntoTheCache() {
    server.signIn(PHONE, 0);
    // Downloading book 1 yields chapters 101 and 102, and reading 102 afterwards makes no request.
    List<Chapter> chapters = await(repository.getChapter(1, 0)).assertNoErrors().values();
    assertEquals(Arrays.asList(101, 102), Arrays.asList(chapters.get(0).chapterId, chapters.get(1).chapterId));
    int requests = server().requests;
    assertTrue(await(repository.getChapterContent(1, 102, false, false, 0)).values().get(0).content.startsWith("镇上"));
    assertEquals(requests, server().requests);
  }

  @Test
  public void pricedChapterIsRefusedWithoutCoinsThenSpendsThem() {
    server.signIn(PHONE, 0);
    // Chapter 103 is priced. With 0 coins the server refuses it with code 4022 and the balance
    // stays at 0.
    Throwable error = await(repository.getChapterContent(1, 103, true, false, 0)).errors().get(0);
    assertEquals(4022, ((ApiErrorException) error).getCode());
    assertEquals(0, await(repository.getSurplus()).values().get(0).coin);
    // With 12 coins the read succeeds, and the chapter's cost of 6 leaves 6.
    server().addUser(PHONE, StubServerRule.PASSWORD, 12);
    assertTrue(await(repository.getChapterContent(1, 103, true, false, 0)).values().get(0).content.contains("古卷"));
    assertEquals(6, server().coins(PHONE));
  }

  @Test
  public void offlineShelfChangesReachTheServerOnSync() {
    server.signIn(PHONE, 0);
    // Trace: book 3 is added, books 1 and 2 are fetched in detail, and 2 is deleted locally. After
    // syncData the server holds 3 and 1, and the local shelf lists two books.
    await(repository.addToBookshelf(3).toObservable()).assertNoErrors();
    await(repository.getBookDetail(1)).assertNoErrors();
    await(repository.getBookDetail(2)).assertNoErrors();
    repository.deleteBooks(Collections.singleton(2));
    await(repository.syncData().toObservable()).assertNoErrors();
    assertEquals(new HashSet<>(Arrays.asList(3, 1)), new HashSet<>(server().shelf(PHONE)));
    List<Book> shelf = await(repository.getBooks().take(1)).values().get(0);
    assertEquals(2, shelf.size());
  }

  @Test
  public void readingTimeIsClearedOnlyAfterTheServerAcceptsIt() {
    server.signIn(PHONE, 0);
    // One hour past midnight keeps the session in today; 15 minutes are the 900 seconds checked
    // below.
    long start = DateUtil.startOfDay(System.currentTimeMillis()) + 3_600_000;
    repository.saveReadingTime(start, start + 15 * 60_000);
    server().expireTokens(true);
    // With refresh refused, the report returns false, and the recorded time must survive for the
    // next attempt.
    assertFalse(await(repository.reportReadingStatistics()).values().get(0));
    server.signIn(PHONE, 0);
    assertTrue(await(repository.reportReadingStatistics()).values().get(0));
    // The repeat call also returns true, yet the server total stays at 900, so the session is
    // counted once.
    assertTrue(await(repository.reportReadingStatistics()).values().get(0));
    assertEquals(900, server().readSecondsToday(PHONE));
    assertEquals(900, await(repository.getBenefitStatistics().take(1)).values().get(0).dailyAccumulatedDuration);
  }

  @Test
  public void pushedBooksShowAtMostOncePerTwoDays() {
    // The first call returns two books, and a second call straight after returns none.
    assertEquals(2, await(repository.getPushBooks().toObservable()).values().get(0).size());
    assertTrue(await(repository.getPushBooks().toObservable()).values().isEmpty());
    // Moving the stored last push date back three days, past the two-day gap, makes the books come
    // back.
    new AnimatorRenderFactory(RuntimeEnvironment.getApplication())
        .setLastPushDate(DateUtil.formatDate(System.currentTimeMillis() - 3 * 86_400_000L));
    assertEquals(2, await(repository.getPushBooks().toObservable()).values().get(0).size());
  }
}
