/*
 * Data access layer over one SQLite database, opened through the framework helper and wrapped in a
 * SqlBrite BriteDatabase that is the only shared state. Reads either run once, opening, reading
 * and closing a cursor, or return an Observable from createQuery that re-runs and emits again
 * whenever the named table is written through this BriteDatabase. Writes that touch several rows
 * or tables run in a transaction, so SqlBrite holds their change notifications until the
 * transaction ends. Reading time flows through recordReadingStatistics, which stores per-day rows,
 * then getStatisticsReports, which totals unreported rows, then markStatisticsReported;
 * updateDailyDuration also reads those totals.
 */
package com.evbetor.app.data.source.local;

import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.db.framework.FrameworkSQLiteOpenHelperFactory;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.evbetor.app.data.pojo.ActivityEvent;
import com.evbetor.app.data.pojo.Authorization;
import com.evbetor.app.data.pojo.Avatar;
import com.evbetor.app.data.pojo.Book;
import com.evbetor.app.data.pojo.Cache;
import com.evbetor.app.data.pojo.ReadHistory;
import com.evbetor.app.data.pojo.Surplus;
import com.evbetor.app.data.pojo.User;
import com.evbetor.app.data.pojo.UserStatistics;
import com.evbetor.app.data.source.remote.bean.StatisticsReport;
import com.evbetor.app.util.DateUtil;
import com.orhanobut.logger.Logger;
import com.squareup.sqlbrite3.BriteDatabase;
import com.squareup.sqlbrite3.SqlBrite;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class LocalDataStore {

  /**
   * Every query and write goes through this wrapper; writes made outside it would not reach
   * createQuery observers.
   */
  private BriteDatabase database;
  private Context context;

  public LocalDataStore(Context context) {
    this.context = context;
    // SQL is sent to standard output through PrintStreamLogger, but only while setLoggingEnabled
    // is true, and it is turned off below.
    SqlBrite sqlBrite = new SqlBrite.Builder().logger(PrintStreamLogger.create(System.out)).build();

    SupportSQLiteOpenHelper.Configuration configuration =
        SupportSQLiteOpenHelper.Configuration.builder(context)
            .name(context.getPackageName())
            .callback(new AppDatabaseHelper())
            .build();

    SupportSQLiteOpenHelper supportSQLiteOpenHelper = new FrameworkSQLiteOpenHelperFactory().create(configuration);

    // Queries from createQuery are re-run and emitted on the io scheduler.
    database = sqlBrite.wrapDatabaseHelper(supportSQLiteOpenHelper, Schedulers.io());
    database.setLoggingEnabled(false);
  }

  /**
   * Returns null when no row has this id.
   */
  public Book getBook(int id) {
    Cursor cursor = database.query("SELECT * FROM BookStore WHERE id = ?", new Object[] { String.valueOf(id) });
    Book book = null;
    if (cursor.moveToFirst()) {
      book = BookMapper.fromCursor(cursor);
    }
    cursor.close();
    return book;
  }

  public Observable<List<Book>> getFavoriteBooks() {
    // Rows soft-deleted by deleteBooks keep favorite=1, so the deleted=0 test is what keeps them
    // out of this list.
    return database.createQuery("BookStore",
        "SELECT * FROM BookStore WHERE deleted=0  AND favorite=1  ORDER BY lastReadTime DESC",
        new Object[0])
        .mapToList(BookMapper::fromCursor);
  }

  /**
   * The loop runs only when the Observable is subscribed. Each book gets its own addFavorite
   * transaction, with lastReadTime left unchanged.
   */
  public Observable<Boolean> addFavoriteBooks(final List<Book> books) {

    return Observable.fromCallable(() -> {
      for (Book book : books) {
        addFavorite(book, false);
      }
      return true;
    });
  }

  /**
   * mapToOne emits nothing while the table is empty. With first set, the Observable waits for the
   * first row and then completes; without it, every later write to AuthorizationStore emits again.
   */
  public Observable<Authorization> getAuthorizations(boolean first) {
    if (first) {
      return database.createQuery("AuthorizationStore", "SELECT * FROM AuthorizationStore", new Object[0])
          .mapToOne(AuthorizationMapper::fromCursor)
          .firstElement()
          .toObservable();
    } else {
      return database.createQuery("AuthorizationStore", "SELECT * FROM AuthorizationStore", new Object[0])
          .mapToOne(AuthorizationMapper::fromCursor);
    }
  }

  /**
   * Upserts the book's ReadHistoryStore row and copies the same progress into BookStore in one
   * transaction, so observers of both tables see a single change. An existing row keeps its
   * sync_time while read_time becomes now; a new row gets sync_time 0. position is narrowed to int
   * for the history row but passed whole to BookMapper.progressValues.
   */
  public void updateReadHistory(int bookId, int chapterId, String chapterTitle, long position) {
    BriteDatabase.Transaction transaction = database.newTransaction();

    Cursor cursor = database.query("SELECT * FROM ReadHistoryStore WHERE book_id=?",
        new Object[] { String.valueOf(bookId) });
    if (cursor.moveToFirst()) {
      // The update below is keyed on the existing row's _id, not on book_id.
      int id = cursor.getInt(cursor.getColumnIndex("_id"));
      ReadHistory old = ReadHistoryMapper.Converter.fromCursor(cursor);
      ReadHistory history = new ReadHistory(bookId, chapterId, chapterTitle, (int) position,
          System.currentTimeMillis(), old.getSyncTime());
      database.update("ReadHistoryStore", SQLiteDatabase.CONFLICT_NONE, ReadHistoryMapper.Converter.toContentValues(history),
          "_id=?", new String[] { String.valueOf(id) });
    } else {
      ReadHistory history = new ReadHistory(bookId, chapterId, chapterTitle, (int) position,
          System.currentTimeMillis(), 0);
      database.insert("ReadHistoryStore", SQLiteDatabase.CONFLICT_NONE, ReadHistoryMapper.Converter.toContentValues(history));
    }
    cursor.close();

    ContentValues values =
        BookMapper.progressValues(chapterId, chapterTitle, position);
    // Reading the book clears the new_update flag that addFavorite or updateBook set.
    values.put("new_update", 0);
    database.update(
        "BookStore", SQLiteDatabase.CONFLICT_NONE, values, "id=?", String.valueOf(bookId));
    transaction.markSuccessful();
    transaction.end();
  }

  /**
   * With deviceDuration false, daily_duration is overwritten by duration plus today's unreported
   * minutes from reading_statistics, and the user's row is inserted if none exists. With it true,
   * duration is added to the stored value in SQL, and a missing row stays missing. Example: 25
   * unreported minutes today give a report of 1500 seconds, read back as 25, so duration 10 stores
   * 35.
   */
  public void updateDailyDuration(int uid, int duration, boolean deviceDuration) {
    BriteDatabase.Transaction transaction = database.newTransaction();
    try {
      if (!deviceDuration) {
        int dbDailyDuration = 0;
        for (StatisticsReport report : getStatisticsReports()) {
          // Report times are in seconds, so they are scaled to milliseconds before comparing with
          // now.
          if (DateUtil.isSameDay(report.getTime() * 1000, System.currentTimeMillis())) {
            dbDailyDuration = report.getDuration() / 60;
            break;
          }
        }
        ContentValues values = new ContentValues();
        values.put("daily_duration", duration + dbDailyDuration);
        // update returns the number of rows changed; 0 means the uid has no row yet.
        if (database.update("user_statistics", SQLiteDatabase.CONFLICT_NONE, values, "uid=?", new String[] { String.valueOf(uid) })
            == 0) {
          values.put("uid", uid);
          values.put("latest_use_app", System.currentTimeMillis());
          database.insert("user_statistics", SQLiteDatabase.CONFLICT_NONE, values);
        }
      } else {
        // executeAndTrigger, unlike a plain execute, notifies user_statistics observers.
        database.executeAndTrigger("user_statistics", "UPDATE user_statistics SET daily_duration=daily_duration+? WHERE uid=?", duration, uid);
      }
      transaction.markSuccessful();
    } finally {
      transaction.end();
    }
  }

  /**
   * Leaves AuthorizationStore holding just this one row. Inside the transaction, observers never
   * see the table empty between the delete and the insert.
   */
  public void saveAuthorization(int id, Authorization authorization) {
    BriteDatabase.Transaction transaction = database.newTransaction();
    // A null where clause deletes every row.
    database.delete("AuthorizationStore", null, new String[] {});
    database.insert("AuthorizationStore", SQLiteDatabase.CONFLICT_REPLACE,
        AuthorizationMapper.toValues(id, authorization));
    transaction.markSuccessful();
    transaction.end();
  }

  public void updateAvatar(int id, Avatar avatar) {
    database.update("UserStore", SQLiteDatabase.CONFLICT_NONE, DbMapper.avatarValues(avatar),
        "id=?", new String[] { String.valueOf(id) });
  }

  public void updateSurplus(int id, Surplus surplus) {
    Logger.d("更新余额数据库");
    database.update("UserStore", SQLiteDatabase.CONFLICT_NONE, DbMapper.surplusValues(surplus),
        "id=?", new String[] { String.valueOf(id) });
  }

  public void updateSignIn(int id, boolean signIn) {
    ContentValues values = new ContentValues();
    values.put("sign_in", signIn);
    values.put("sign_time", DateUtil.toTimestamp(System.currentTimeMillis()));
    database.update("UserStore", SQLiteDatabase.CONFLICT_NONE, values, "id=?",
        new String[] { String.valueOf(id) });
  }

  public void recordReadingStatistics(long startTime, long endTime) {
    // Duration is counted in whole minutes and truncated: 90 seconds gives 1, and anything under
    // 60 seconds is dropped.
    int duration = (int) ((endTime - startTime) / (60 * 1000));
    if (duration < 1) {
      return;
    }
    if (DateUtil.isSameDay(startTime, endTime)) {
      ContentValues values = new ContentValues();
      // date is the start of the day, the key that getStatisticsReports groups by.
      values.put("date", DateUtil.startOfDay(startTime));
      values.put("start_time", startTime);
      values.put("end_time", endTime);
      values.put("duration", duration);
      database.insert("reading_statistics", SQLiteDatabase.CONFLICT_NONE, values);
    } else {
      // 跨天时按天拆分记录
      long nextDayStart = DateUtil.startOfDay(endTime);
      // Each part is cut at the start of the end day and recursed on, so a span over several days
      // splits again. Example: 23:50 to 00:20 records 9 minutes for the first day, since 23:50 to
      // 23:59:59.999 truncates, and 20 minutes for the next.
      recordReadingStatistics(startTime, nextDayStart - 1);
      recordReadingStatistics(nextDayStart, endTime);
    }
  }

  /**
   * 添加一条书籍
   */
  public void saveBook(Book book) {
    // CONFLICT_IGNORE leaves a row with the same id untouched.
    database.insert("BookStore", SQLiteDatabase.CONFLICT_IGNORE,
        BookMapper.bookValues(book));
  }

  /**
   * 添加收藏
   * 1. 添加Book
   * 2. 设置deleted=0
   * 3. 设置favorite=1
   * 4. 设置book的lastReadTime字段（如果adjustUpdateScore=true）
   * 5. 设置new_update字段
   */
  public void addFavorite(Book book, boolean adjustUpdateScore) {
    BriteDatabase.Transaction transaction = database.newTransaction();
    try {
      // Set on the object before mapping, so both the insert values and the update values carry
      // favorite.
      book.favorite = true;
      long row = database.insert("BookStore", SQLiteDatabase.CONFLICT_IGNORE,
          BookMapper.bookValues(book));
      ContentValues values = BookMapper.bookValues(book);
      values.put("deleted", 0);
      values.put("favorite", 1);
      if (adjustUpdateScore) {
        values.put("lastReadTime", DateUtil.toTimestamp(System.currentTimeMillis()));
      }
      // insert returns -1 when CONFLICT_IGNORE skipped it because the book already exists; only
      // then is the stored updateTime compared with the incoming one.
      if (row == -1) {
        Cursor cursor =
            database.query("SELECT * FROM BookStore WHERE id = ?",
                new Object[] { String.valueOf(book.id) });
        if (cursor.moveToFirst()) {
          String newUpdateTime = cursor.getString(cursor.getColumnIndex("updateTime"));
          // Null-safe equality: both null, or equal strings, count as unchanged. Stored "A"
          // against incoming "B", or null against a value, sets new_update to 1. The read happens
          // before the update below overwrites updateTime.
          if (!(book.updateTime == newUpdateTime || newUpdateTime != null && newUpdateTime.equals(
              book.updateTime))) {
            values.put("new_update", 1);
          }
        }
        cursor.close();
      }
      // The update also runs for a newly inserted row, adding the deleted and favorite flags to
      // it.
      database.update("BookStore", SQLiteDatabase.CONFLICT_NONE, values,
          "id=?", String.valueOf(book.id));
      transaction.markSuccessful();
    } finally {
      transaction.end();
    }
  }

  /**
   * An insert-ignore followed by an update acts as an upsert. Unlike CONFLICT_REPLACE, which
   * deletes and reinserts, it keeps any column that userValues does not set.
   */
  public void saveUser(User user) {
    BriteDatabase.Transaction transaction = database.newTransaction();
    try {
      database.insert("UserStore", SQLiteDatabase.CONFLICT_IGNORE,
          DbMapper.userValues(user));
      database.update("UserStore", SQLiteDatabase.CONFLICT_NONE,
          DbMapper.userValues(user), "id=?", String.valueOf(user.id));
      transaction.markSuccessful();
    } finally {
      transaction.end();
    }
  }

  /**
   * Both parts of the composite key are needed to hit one row.
   */
  public void markEventTakenPart(String id, int uid) {
    ContentValues values = new ContentValues();
    values.put("take_part", 1);
    database.update("ActivityEventStore", SQLiteDatabase.CONFLICT_NONE, values,
        "event_id=? and user_id=?", id, String.valueOf(uid));
  }

  public void putCache(String key, String value) {
    ContentValues values = new ContentValues();
    values.put("key", key);
    values.put("value", value);
    values.put("expire", 0);
    database.insert("cache", SQLiteDatabase.CONFLICT_REPLACE, values);
  }

  /**
   * A boolean is stored as 1 or 0, matching the ==1 test in isCommentLiked; REPLACE overwrites an
   * earlier value for the same id.
   */
  public void updateCommentLike(String id, boolean like) {
    ContentValues values = CommentLikeMapper.toValues(id);
    values.put("like", like);
    database.insert("CommentLikeStore", SQLiteDatabase.CONFLICT_REPLACE, values);
  }

  /**
   * 保存活动事件
   */
  public void saveActivityEvents(List<ActivityEvent> events, String uid) {
    StringBuilder sb = new StringBuilder();
    List<String> params = new ArrayList<>();
    sb.append("event_id")
        .append(" not in (");
    // Ignored inserts keep take_part and hint on events already stored for this user.
    for (ActivityEvent event : events) {
      database.insert("ActivityEventStore", SQLiteDatabase.CONFLICT_IGNORE,
          ActivityEventMapper.toValues(event, uid));
      params.add(event.id);
      sb.append("?,");
    }
    // Removes the trailing comma; with no events, no comma was appended.
    if (!events.isEmpty()) {
      sb.deleteCharAt(sb.length() - 1);
    }
    sb.append(") AND ")
        .append("user_id")
        .append("=?");
    // Example: events e1 and e2 give "event_id not in (?,?) AND user_id=?" with arguments e1, e2,
    // uid. An empty list gives "not in ()", which SQLite accepts and which deletes every event of
    // the user.
    params.add(uid);
    // 删除该用户不在列表中的活动
    database.delete("ActivityEventStore",
        sb.toString(),
        params.toArray(new String[] {}));
  }

  /**
   * 删除
   * 1. 设置deleted=1
   * 2. 设置favorite=1
   *
   */
  public void deleteBooks(Set<Integer> bookIds) {
    BriteDatabase.Transaction transaction = database.newTransaction();
    for (int id : bookIds) {
      ContentValues values = new ContentValues();
      values.put("deleted", 1);
      // favorite stays 1, so getDeletedFavoriteBookIds can still find the book until
      // clearFavorites resets it.
      values.put("favorite", 1);
      database.update("BookStore", SQLiteDatabase.CONFLICT_NONE, values,
          "id=?", String.valueOf(id));
    }
    transaction.markSuccessful();
    transaction.end();
  }

  /**
   * Returns false when no row has this id.
   */
  public boolean isCommentLiked(String id) {
    Cursor cursor = database.query("SELECT * FROM CommentLikeStore WHERE id=?", new Object[] { id });
    boolean like = false;
    if (cursor.moveToFirst()) {
      like = cursor.getInt(cursor.getColumnIndex("like")) == 1;
    }
    cursor.close();
    return like;
  }

  /**
   * 最近阅读的书籍最大值50
   */
  public Observable<List<Book>> getRecentBooks() {
    // Books with an empty lastReadChapterTitle are filtered out, so fewer than 50 can be emitted.
    // The list is rebuilt on each BookStore change, and an error resubscribes up to 100 times.
    return database.createQuery("BookStore",
        "SELECT * FROM BookStore ORDER BY lastReadTime DESC LIMIT 50", new Object[0])
        .flatMap(query -> query.asRows(BookMapper::fromCursor)
            .filter(book -> !TextUtils.isEmpty(book.lastReadChapterTitle))
            .toList()
            .toObservable())
        .retry(100L);
  }

  /**
   * The update runs as soon as the method is called, not on subscription; the Observable only
   * echoes the value.
   */
  public Observable<Boolean> setAutoSubscribe(int bookId, boolean autoSubscribe) {
    ContentValues values = new ContentValues();
    values.put("auto_subscribe", autoSubscribe);
    database.update("BookStore", SQLiteDatabase.CONFLICT_NONE, values,
        "id=?", String.valueOf(bookId));
    return Observable.just(autoSubscribe);
  }

  public void markBookDirty(int bookId) {
    ContentValues values = new ContentValues(1);
    values.put("dirty", 1);
    database.update("BookStore", SQLiteDatabase.CONFLICT_NONE, values,
        "id=?", String.valueOf(bookId));
  }

  /**
   * Uses the same new_update check as addFavorite, but with no insert: when no row has the id, the
   * update changes nothing.
   */
  public void updateBook(Book book) {
    ContentValues values = BookMapper.bookValues(book);
    Cursor cursor = database.query("SELECT * FROM BookStore WHERE id = ?",
        new Object[] { String.valueOf(book.id) });
    if (cursor.moveToFirst()) {
      String newUpdateTime = cursor.getString(cursor.getColumnIndex("updateTime"));
      if (!(book.updateTime == newUpdateTime || newUpdateTime != null && newUpdateTime.equals(book.updateTime))) {
        values.put("new_update", 1);
      }
    }
    cursor.close();
    database.update("BookStore", SQLiteDatabase.CONFLICT_NONE, values,
        "id=?", String.valueOf(book.id));
  }

  public void saveSearchKeyword(String keyword) {
    ContentValues values = new ContentValues(1);
    values.put("keyword", keyword);
    database.insert("SearchHistoryStore", SQLiteDatabase.CONFLICT_REPLACE, values);
  }

  public ReadHistory getReadHistory(int bookId) {
    Cursor cursor = database.query("SELECT * FROM ReadHistoryStore WHERE book_id=?",
        new Object[] { String.valueOf(bookId) });
    ReadHistory history = null;
    if (cursor.moveToFirst()) {
      history = ReadHistoryMapper.Converter.fromCursor(cursor);
    }
    cursor.close();
    return history;
  }

  /**
   * Only UserStore is watched, so a write to AuthorizationStore alone does not re-run the join.
   */
  public Observable<User> getAuthorizedUsers() {
    return database
        .createQuery("UserStore",
            "select UserStore.* from UserStore join AuthorizationStore on UserStore.id = AuthorizationStore.id",
            new Object[0])
        .mapToOne(DbMapper::userFromCursor);
  }

  public void deleteSearchKeyword(String keyword) {
    database.delete("SearchHistoryStore", "keyword=?", keyword);
  }

  public Observable<Authorization> getAuthorizationsAll() {
    return getAuthorizations(false);
  }

  public void updateSyncTime(int bookId) {
    ContentValues values = new ContentValues();
    values.put("sync_time", DateUtil.currentTimestamp());
    database.update("ReadHistoryStore", SQLiteDatabase.CONFLICT_NONE, values,
        "book_id=?", String.valueOf(bookId));
  }

  /**
   * Marks the user's first pending event, one with take_part and hint both 0, as hinted with the
   * current time.
   */
  public void updateEventHint(String uId) {
    Cursor cursor =
        database.query("SELECT * FROM ActivityEventStore WHERE user_id=?  AND take_part=0  AND hint=0  limit 1",
            new Object[] { uId });
    String eId = "";
    if (cursor.moveToFirst()) {
      eId = cursor.getString(cursor.getColumnIndex("event_id"));
    }
    cursor.close();
    ContentValues values = new ContentValues();
    values.put("hint_time", DateUtil.toTimestamp(System.currentTimeMillis()));
    values.put("hint", 1);
    database.update("ActivityEventStore", SQLiteDatabase.CONFLICT_NONE, values,
        "user_id=? AND event_id=?",
        uId, eId);
  }

  /**
   * Returns 1 or 0 using the same pending test as updateEventHint.
   */
  public int hasPendingEvent(String uId) {
    Cursor cursor =
        database.query("SELECT * FROM ActivityEventStore WHERE user_id=?  AND take_part=0  AND hint=0  limit 1",
            new Object[] { uId });

    boolean hasPendingEvent = cursor.moveToFirst();
    cursor.close();

    return hasPendingEvent ? 1: 0;
  }

  public void clearAuthorizations() {
    database.delete("AuthorizationStore", null, new String[] {});
  }

  public void updateChapterUpdateTime(int bookId) {
    ContentValues values = new ContentValues();
    values.put("chapterUpdateTime", DateUtil.toTimestamp(System.currentTimeMillis()));
    database.update("BookStore", SQLiteDatabase.CONFLICT_NONE, values, "id=?",
        String.valueOf(bookId));
  }

  /**
   * 自动订阅列表
   */
  public Observable<List<Book>> getAutoSubscribeBooks() {
    return database.createQuery("BookStore",
        "SELECT * FROM BookStore WHERE auto_subscribe=1  ORDER BY lastReadTime DESC",
        new Object[0])
        .mapToList(BookMapper::fromCursor);
  }

  /**
   * Emits on every BookStore change, and nothing while the book has no row.
   */
  public Observable<Boolean> isAutoSubscribe(int bookId) {
    return database.createQuery("BookStore",
        "SELECT * FROM BookStore WHERE id = ?",
        new Object[] { String.valueOf(bookId) })
        .mapToOne(BookMapper::fromCursor)
        .map(book -> book.autoSubscribe);
  }

  public Observable<Cache> getCache(String key) {
    return database.createQuery("cache", "select * from cache where key=?", new Object[] { key })
        .mapToOne(CacheCursorMapper::fromCursor);
  }

  /**
   * The uid is bound as a string; the mapper reads only uid, daily_duration and latest_use_app.
   */
  public Observable<UserStatistics> getUserStatistics(int uid) {
    return database.createQuery("user_statistics", "SELECT * from user_statistics WHERE uid=?", new Object[] { "" + uid })
        .mapToOne(cursor -> {

          int columnUid = cursor.getColumnIndex("uid");
          int columnDailyDuration = cursor.getColumnIndex("daily_duration");
          int columnLatestUseApp = cursor.getColumnIndex("latest_use_app");

          return new UserStatistics(cursor.getInt(columnUid), cursor.getInt(columnDailyDuration), cursor.getLong(columnLatestUseApp));
        });
  }

  /**
   * 所有收藏书籍id
   */
  public List<Integer> getFavoriteBookIds() {
    Cursor cursor = database.query("SELECT * FROM BookStore WHERE favorite=1 ", new Object[0]);
    List<Integer> ids = new ArrayList<>();
    while (cursor.moveToNext()) {
      ids.add(BookMapper.fromCursor(cursor).id);
    }
    cursor.close();
    return ids;
  }

  /**
   * 删除过的收藏id
   */
  public List<Integer> getDeletedFavoriteBookIds() {
    Cursor cursor = database.query("SELECT * FROM BookStore WHERE deleted=1 AND favorite=1 ", new Object[0]);
    List<Integer> ids = new ArrayList<>();
    while (cursor.moveToNext()) {
      ids.add(BookMapper.fromCursor(cursor).id);
    }
    cursor.close();
    return ids;
  }

  /**
   * The check and the insert or update run in one transaction. A new row gets only uid and
   * latest_use_app, with the other columns taking their defaults.
   */
  public void updateLatestUseApp(int uid) {
    BriteDatabase.Transaction transaction = database.newTransaction();
    try {
      Cursor cursor = database.query("SELECT * from user_statistics WHERE uid=?", new Object[] { "" + uid });
      boolean notEmpty = cursor.moveToFirst();
      cursor.close();
      if (notEmpty) {
        ContentValues values = new ContentValues();
        values.put("latest_use_app", System.currentTimeMillis());
        database.update("user_statistics", SQLiteDatabase.CONFLICT_NONE, values, "uid=?", "" + uid);
      } else {
        ContentValues values = new ContentValues();
        values.put("uid", uid);
        values.put("latest_use_app", System.currentTimeMillis());
        database.insert("user_statistics", SQLiteDatabase.CONFLICT_NONE, values);
      }
      transaction.markSuccessful();
    } finally {
      transaction.end();
    }
  }

  /**
   * 清除已删除的收藏
   */
  public void clearFavorites() {
    ContentValues values = new ContentValues();
    // Ends the soft delete started by deleteBooks: deleted rows stay in the table but drop out of
    // the favorite queries.
    values.put("favorite", 0);
    database.update("BookStore", SQLiteDatabase.CONFLICT_NONE, values, "deleted=1");
  }

  /**
   * 所有书籍id
   */
  public List<Integer> getAllBookIds() {
    Cursor cursor = database.query("SELECT * FROM BookStore ORDER BY lastReadTime DESC", new Object[0]);
    List<Integer> ids = new ArrayList<>();
    while (cursor.moveToNext()) {
      ids.add(BookMapper.fromCursor(cursor).id);
    }
    cursor.close();
    return ids;
  }

  /**
   * Column 1 is keyword by table order; the five newest rows by _id come first.
   */
  public Observable<List<String>> getSearchHistory() {
    return database
        .createQuery("SearchHistoryStore", "SELECT * FROM SearchHistoryStore ORDER BY _id DESC LIMIT 5 ", new Object[0])
        .mapToList(cursor -> cursor.getString(1));
  }

  public void clearSearchHistory() {
    database.delete("SearchHistoryStore", null, new String[] {});
  }

  /**
   * 获取需要上报的统计数据
   */
  public List<StatisticsReport> getStatisticsReports() {
    // Example: rows of 9 and 20 minutes on one unreported date give one report with duration 1740
    // seconds and the date in seconds.
    Cursor cursor = database.query("SELECT date, SUM(duration) FROM reading_statistics " +
        " WHERE report=0 " +
        " GROUP BY date", new Object[0]);
    List<StatisticsReport> reports = new ArrayList<>();
    while (cursor.moveToNext()) {
      long date = cursor.getLong(0);
      int duration = cursor.getInt(1);
      // Converts the date from milliseconds to seconds and the duration from minutes to seconds.
      reports.add(new StatisticsReport(date / 1000, duration * 60));
    }
    cursor.close();
    return reports;
  }

  public void markStatisticsReported() {
    ContentValues values = new ContentValues();
    values.put("report", 1);
    database.update("reading_statistics", SQLiteDatabase.CONFLICT_NONE, values, "report=0");
    // Removes the row seeded by the migration; plain execute sends no change notification to
    // user_statistics queries.
    database.execute("DELETE FROM user_statistics WHERE uid=-1");
  }
}
