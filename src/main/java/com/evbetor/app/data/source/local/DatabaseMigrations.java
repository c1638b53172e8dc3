/*
 * Static schema steps for the local SQLite database, each taking a SupportSQLiteDatabase and
 * running DDL that adds BookStore or UserStore columns or creates a new table. Most steps are
 * single statements. createReadHistoryTable also copies the reading progress of up to 50 books out
 * of BookStore into the new table, and createReadingStatisticsTables seeds one user_statistics
 * row. A step that alters a table needs that table to exist already. SQLite rejects ADD COLUMN for
 * a column name that is already present, so each step can run only once per database.
 */
package com.evbetor.app.data.source.local;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.evbetor.app.data.pojo.ReadHistory;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds no state; every method works only on the database handed to it.
 */
class DatabaseMigrations {

  @Deprecated
  static void addVipExpiredTimeColumn(SupportSQLiteDatabase database) {
    database.execSQL("ALTER TABLE UserStore ADD COLUMN vip_expired_time TEXT");
  }

  @Deprecated
  static void addBookMetadataColumns(SupportSQLiteDatabase database) {
    // SQLite adds one column per ALTER TABLE statement, and existing rows take each column's
    // default.
    database.execSQL("ALTER TABLE BookStore ADD COLUMN description TEXT default ''");
    database.execSQL("ALTER TABLE BookStore ADD COLUMN category TEXT default ''");
    database.execSQL("ALTER TABLE BookStore ADD COLUMN subcategory TEXT default ''");
    database.execSQL("ALTER TABLE BookStore ADD COLUMN vote_number INTEGER default 0");
    database.execSQL("ALTER TABLE BookStore ADD COLUMN status INTEGER default 0");
    database.execSQL("ALTER TABLE BookStore ADD COLUMN dirty INTEGER default 0");
    database.execSQL("ALTER TABLE BookStore ADD COLUMN words_count INTEGER default 0");
  }

  @Deprecated
  static void addNewUpdateColumn(SupportSQLiteDatabase database) {
    database.execSQL("ALTER TABLE BookStore ADD COLUMN new_update INTEGER default 0");
  }

  @Deprecated
  static void createCommentLikeAndSearchTables(SupportSQLiteDatabase database) {
    database.execSQL("CREATE TABLE CommentLikeStore("
        + "id INTEGER PRIMARY KEY AUTOINCREMENT, "
        + "like INTEGER DEFAULT 0"
        + ")");
    // Because keyword is UNIQUE, saveSearchKeyword's CONFLICT_REPLACE drops the old row and
    // inserts a new one with a higher _id, which moves that keyword to the front of
    // getSearchHistory.
    database.execSQL("CREATE TABLE SearchHistoryStore("
        + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
        + "keyword TEXT UNIQUE"
        + ")");
  }

  static void createActivityEventTable(SupportSQLiteDatabase database) {
    // The composite key stores one row per event and user. saveActivityEvents relies on this when
    // its ignored inserts keep the take_part and hint flags of rows already present.
    database.execSQL("CREATE TABLE ActivityEventStore("
        + "event_id TEXT, "
        + "user_id INTEGER, "
        + "expired_time TEXT, "
        + "take_part INTEGER DEFAULT 0 ,"
        + " hint_time TEXT,"
        + "hint INTEGER DEFAULT 0, "
        + "PRIMARY KEY(event_id,user_id)"
        + ")");
  }

  static void addBookTagsColumn(SupportSQLiteDatabase database) {
    database.execSQL("ALTER TABLE BookStore Add COLUMN tags TEXT");
  }

  /**
   * 创建阅读历史表，并迁移最近阅读的50本书的阅读进度
   */
  static void createReadHistoryTable(SupportSQLiteDatabase database) {
    // chapter_title, read_time and sync_time are NOT NULL, so the copy below must supply all
    // three.
    database.execSQL("CREATE TABLE ReadHistoryStore ("
        + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
        + "book_id INTEGER, "
        + "chapter_id INTEGER, "
        + "chapter_title TEXT NOT NULL, "
        + "position INTEGER, "
        + "read_time INTEGER NOT NULL, "
        + "sync_time INTEGER NOT NULL)");
    List<ReadHistory> histories = new ArrayList<>();

    // Uses the same ordering and 50-row limit as getRecentBooks.
    Cursor cursor = database.query("SELECT * FROM BookStore ORDER BY lastReadTime DESC LIMIT 50", null);
    try {
      while (cursor.moveToNext()) {
        int bookId = cursor.getInt(cursor.getColumnIndex("id"));
        int chapterId = cursor.getInt(cursor.getColumnIndex("lastReadChapter"));
        String chapterTitle =
            cursor.getString(cursor.getColumnIndex("lastReadTitle"));
        // A book with no lastReadTitle would break the NOT NULL rule on chapter_title, so it is
        // skipped.
        if (chapterTitle == null) {
          continue;
        }
        int position = cursor.getInt(cursor.getColumnIndex("lastReadPosition"));
        Long readTime = cursor.getLong(cursor.getColumnIndex("lastReadTime"));

        // sync_time starts at 0 for every copied row.
        histories.add(new ReadHistory(bookId, chapterId, chapterTitle, position, readTime, 0));
      }
    } finally {
      cursor.close();
    }
    // The cursor is closed before these inserts run, so reading and writing never overlap on the
    // same table.
    for (ReadHistory history : histories) {
      database.insert("ReadHistoryStore", SQLiteDatabase.CONFLICT_REPLACE,
          ReadHistoryMapper.Converter.toContentValues(history));
    }
  }

  static void createReadingStatisticsTables(SupportSQLiteDatabase database) {
    database.execSQL("CREATE TABLE reading_statistics ("
        + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
        + "date INTEGER NOT NULL,"
        + "start_time INTEGER DEFAULT 0,"
        + "end_time INTEGER DEFAULT 0,"
        + "duration INTEGER DEFAULT 0,"
        + "report INTEGER DEFAULT 0"
        + ")");
    database.execSQL("CREATE TABLE user_statistics ("
        + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
        + "uid INTEGER NOT NULL UNIQUE,"
        + "latest_use_app INTEGER DEFAULT 0,"
        + "daily_duration INTEGER DEFAULT 0,"
        + "accumulated_duration INTEGER DEFAULT 0 "
        + ")");
    // Seeds one row with uid -1; markStatisticsReported deletes it later.
    database.execSQL("INSERT INTO user_statistics (uid) VALUES (-1)");
  }

  public static void createCacheTable(SupportSQLiteDatabase database) {
    // key is the primary key, which putCache's CONFLICT_REPLACE uses to overwrite an earlier
    // value.
    database.execSQL("CREATE TABLE cache ("
        + "key TEXT not null PRIMARY KEY ,"
        + "value text default '',"
        + "expire long default 0"
        + ")");
  }

  static void addBookScoreColumn(SupportSQLiteDatabase database) {
    database.execSQL("ALTER TABLE BookStore ADD COLUMN score REAL default 0");
  }
}
