/*
 * Creates and upgrades the app's SQLite schema through the support SQLite open-helper callback,
 * which declares schema version 11. A new database gets every table in its current shape directly
 * in onCreate. An existing database is brought forward by onUpgrade, which walks each version from
 * the old one up to, but not including, the new one. For each version it runs the matching
 * single-step migration from DatabaseMigrations.
 */
package com.evbetor.app.data.source.local

import android.arch.persistence.db.SupportSQLiteDatabase
import android.arch.persistence.db.SupportSQLiteOpenHelper
import com.evbetor.app.data.source.local.DatabaseMigrations.*

class AppDatabaseHelper : SupportSQLiteOpenHelper.Callback(11) {

  // 从某个版本升级到下一版本时执行的迁移
  private fun applyMigrationStep(db: SupportSQLiteDatabase, targetVersion: Int) {
    // onUpgrade passes the version being left, so branch n moves the schema from n to n+1. Any
    // other value, such as 0 or 11, matches no branch and runs nothing.
    when (targetVersion) {
      1 -> addVipExpiredTimeColumn(db)
      2 -> addBookMetadataColumns(db)
      3 -> addNewUpdateColumn(db)
      4 -> createCommentLikeAndSearchTables(db)
      5 -> createActivityEventTable(db)
      6 -> addBookTagsColumn(db)
      7 -> createReadHistoryTable(db)
      8 -> createReadingStatisticsTables(db)
      9 -> createCacheTable(db)
      10 -> addBookScoreColumn(db)
    }
  }

  override fun onUpgrade(db: SupportSQLiteDatabase, oldVersion: Int, newVersion: Int) {
    // Steps run in ascending order, one per version. For example, old 8 and new 11 run steps 8, 9
    // and 10: the reading statistics tables, then the cache table, then the book score column.
    for (version in oldVersion until newVersion) {
      applyMigrationStep(db, version)
    }
  }

  override fun onCreate(db: SupportSQLiteDatabase) {
    // These statements already include every column and table that the migrations add, such as
    // tags, score and the cache table, so a fresh install needs no upgrade steps.
    db.execSQL("CREATE TABLE BookStore(id INTEGER PRIMARY KEY,name TEXT,updateTime TEXT,lastReadTime TEXT,lastReadChapter INTEGER DEFAULT 0,lastReadPosition INTEGER DEFAULT 0,chapterUpdateTime TEXT,chapterCount INTEGER,book_price INTEGER,authorName TEXT,lastReadTitle TEXT,authorId INTEGER,cover TEXT,description TEXT default '',category TEXT default '',subcategory TEXT,deleted INTEGER DEFAULT 0,subscribe INTEGER,lastChapterId INTEGER,lastChapterTitle TEXT,favorite INTEGER, vote_number INTEGER default 0, status INTEGER default 1, auto_subscribe INTEGER, words_count INTEGER, new_update INTEGER default 0, dirty INTEGER default 0, tags TEXT, score REAL default 0)")
    db.execSQL("CREATE TABLE AuthorizationStore(id INTEGER PRIMARY KEY AUTOINCREMENT, token TEXT,refreshToken TEXT)")
    db.execSQL("CREATE TABLE UserStore(id INTEGER PRIMARY KEY AUTOINCREMENT,nick TEXT,mobile TEXT,mobile_verify INTEGER,level INTEGER,coin INTEGER,premium INTEGER,vip_level INTEGER,avatar TEXT,sign_time TEXT,vip_expired_time TEXT,sign_in INTEGER,ticket INTEGER,point INTEGER,complete_info INTEGER,lastLoginTime TEXT)")
    db.execSQL("CREATE TABLE CommentLikeStore(id INTEGER PRIMARY KEY AUTOINCREMENT, like INTEGER DEFAULT 0)")
    db.execSQL("CREATE TABLE SearchHistoryStore(_id INTEGER PRIMARY KEY AUTOINCREMENT, keyword TEXT UNIQUE)")
    db.execSQL("CREATE TABLE ActivityEventStore(event_id TEXT, user_id INTEGER, expired_time TEXT, take_part INTEGER DEFAULT 0 , hint_time TEXT,hint INTEGER DEFAULT 0, PRIMARY KEY(event_id,user_id))")
    db.execSQL("CREATE TABLE ReadHistoryStore (_id INTEGER PRIMARY KEY AUTOINCREMENT, book_id INTEGER, chapter_id INTEGER, chapter_title TEXT NOT NULL, position INTEGER, read_time INTEGER NOT NULL, sync_time INTEGER NOT NULL)")
    db.execSQL("CREATE TABLE reading_statistics (_id INTEGER PRIMARY KEY AUTOINCREMENT,date INTEGER NOT NULL,start_time INTEGER DEFAULT 0,end_time INTEGER DEFAULT 0,duration INTEGER DEFAULT 0,report INTEGER DEFAULT 0)")
    db.execSQL("CREATE TABLE user_statistics (_id INTEGER PRIMARY KEY AUTOINCREMENT,uid INTEGER NOT NULL UNIQUE,latest_use_app INTEGER DEFAULT 0,daily_duration INTEGER DEFAULT 0,accumulated_duration INTEGER DEFAULT 0 )")
    // Seeds one statistics row with uid -1; the UNIQUE constraint on uid allows only one such row.
    db.execSQL("INSERT INTO user_statistics (uid) VALUES (-1)")
    // Because key is the primary key, each key has at most one cached row. CacheCursorMapper reads
    // this table's three columns.
    db.execSQL("CREATE TABLE cache (key TEXT not null PRIMARY KEY ,value text default '',expire long default 0)")
  }
}
