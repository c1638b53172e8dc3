/*
 * Checks rules the repository applies to local data: soft deletion of shelf books, keeping a
 * history row's sync time across upserts, splitting reading time into per-day totals, capping
 * recent search keywords, and deriving login state from the stored user id. The local store is
 * reached through reflection on the private localSource field of the repository that
 * StubServerRule supplies.
 */
package com.evbetor.app.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.evbetor.app.data.pojo.Book;
import com.evbetor.app.data.pojo.ReadHistory;
import com.evbetor.app.data.source.DataRepositoryImpl;
import com.evbetor.app.data.source.local.LocalDataStore;
import com.evbetor.app.data.source.prefs.AnimatorRenderFactory;
import com.evbetor.app.data.source.remote.bean.StatisticsReport;
import com.evbetor.app.testing.StubServerRule;
import com.evbetor.app.util.DateUtil;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RepositoryLocalRulesTest {

  private Context context;
  private DataRepository repository;
  private LocalDataStore store;

  @Rule public final StubServerRule server = new StubServerRule();

  @Before
  public void setUp() throws Exception {
    context = RuntimeEnvironment.getApplication();
    repository = server.repository();
    Field localSource = DataRepositoryImpl.class.getDeclaredField("localSource");
    localSource.setAccessible(true);
    store = (LocalDataStore) localSource.get(repository);
  }

  @Test
  public void shelfBookIsSoftDeletedUntilCleared() {
    Book book = new Book();
    book.id = 7;
    book.updateTime = DateUtil.toTimestamp(System.currentTimeMillis());
    store.saveBook(book);

    // As in the shelf tests, the detail fetch after saveBook is what the test expects to list book
    // 7.
    repository.getBookDetail(7).blockingFirst();
    assertEquals(7, repository.getBooks().blockingFirst().get(0).id);

    // deleteBooks hides the book from getBooks but keeps its id in the deleted list until
    // clearFavorites empties that list.
    repository.deleteBooks(Collections.singleton(7));
    assertTrue(repository.getBooks().blockingFirst().isEmpty());
    assertEquals(Collections.singletonList(7), store.getDeletedFavoriteBookIds());
    store.clearFavorites();
    assertTrue(store.getDeletedFavoriteBookIds().isEmpty());
  }

  @Test
  public void readHistoryUpsertKeepsSyncTime() {
    repository.saveHistory(3, 10, "第一章", 5);
    // Marks the row synced, so there is a positive sync time to compare against after the second
    // save.
    store.updateSyncTime(3);
    long synced = store.getReadHistory(3).getSyncTime();

    // A second save for the same book replaces the chapter in place, and the assertions require
    // the sync time to stay as it was.
    repository.saveHistory(3, 11, "第二章", 0);
    ReadHistory history = store.getReadHistory(3);
    assertEquals(11, history.getChapterId());
    assertTrue(synced > 0);
    assertEquals(synced, history.getSyncTime());
  }

  @Test
  public void readingTimeIsRecordedPerDay() {
    Calendar calendar = Calendar.getInstance();
    // A start at 23:40 local time makes the longer session below cross midnight.
    calendar.set(2024, Calendar.JANUARY, 1, 23, 40, 0);
    calendar.set(Calendar.MILLISECOND, 0);
    long start = calendar.getTimeInMillis();
    long minute = 60_000;

    // The test expects no report for a session shorter than a minute.
    repository.saveReadingTime(start, start + 59_000);
    assertTrue(store.getStatisticsReports().isEmpty());

    repository.saveReadingTime(start, start + 50 * minute);
    // The 50-minute session crosses midnight after 20 minutes, leaving 30 for the next day. Adding
    // the 10 minutes from 01:00 gives the next day 40 minutes.
    repository.saveReadingTime(start + 80 * minute, start + 90 * minute);
    Map<Long, Integer> seconds = new HashMap<>();
    for (StatisticsReport report : store.getStatisticsReports()) {
      seconds.put(report.getTime(), report.getDuration());
    }
    // Reports are keyed by the day's start in seconds, with durations in seconds, so the next
    // day's key is 86400 larger.
    long day = DateUtil.startOfDay(start) / 1000;
    Map<Long, Integer> expected = new HashMap<>();
    expected.put(day, 19 * 60);
    expected.put(day + 24 * 3600, 40 * 60);
    assertEquals(expected, seconds);
  }

  @Test
  public void searchKeywordsComeBackNewestFirstFiveAtMost() {
    // Trace: "c" is saved again last, so it moves to the front without appearing twice. The five
    // newest are c, f, e, d, b, and "a" drops out.
    for (String keyword : Arrays.asList("a", "b", "c", "d", "e", "f", "c")) {
      repository.saveSearchKeyword(keyword);
    }
    assertEquals(Arrays.asList("c", "f", "e", "d", "b"), repository.getSearchKeywords().blockingFirst());
  }

  @Test
  public void loginStateFollowsStoredUserId() {
    // A stored id of 42 counts as logged in, and -1 counts as logged out.
    AnimatorRenderFactory preferences = new AnimatorRenderFactory(context);
    preferences.setUserId(42);
    assertTrue(repository.isLogin());
    preferences.setUserId(-1);
    assertFalse(repository.isLogin());
  }
}
