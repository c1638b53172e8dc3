/*
 * Converts between Book objects and ContentValues or Cursor rows. Several columns are named
 * differently from their fields, such as new_update, auto_subscribe, book_price, lastReadTitle and
 * lastReadPosition, so bookValues and fromCursor must be changed together. progressValues fills
 * only the reading columns, so an update made with it changes progress without overwriting the
 * rest of the stored book.
 */
package com.evbetor.app.data.source.local;

import android.content.ContentValues;
import android.database.Cursor;

import com.evbetor.app.data.pojo.Book;
import com.evbetor.app.util.DateUtil;

/**
 * Book to and from BookStore rows.
 */
class BookMapper {

  /**
   * Writes every mapped field, the id included; the three flags go in as Boolean values, which
   * SQLite keeps as 1 or 0 and fromCursor turns back into booleans.
   */
  static ContentValues bookValues(Book book) {
    ContentValues values = new ContentValues();
    values.put("id", book.id);
    values.put("name", book.name);
    values.put("cover", book.cover);
    values.put("authorName", book.authorName);
    values.put("category", book.category);
    values.put("subcategory", book.subcategory);
    values.put("status", book.status);
    values.put("updateTime", book.updateTime);
    values.put("lastChapterTitle", book.lastChapterTitle);
    values.put("chapterUpdateTime", book.chapterUpdateTime);
    values.put("new_update", book.newUpdate);
    values.put("dirty", book.dirty);
    values.put("auto_subscribe", book.autoSubscribe);
    values.put("favorite", book.favorite);
    values.put("deleted", book.deleted);
    values.put("lastReadTime", book.lastReadTime);
    values.put("lastReadChapter", book.lastReadChapter);
    values.put("lastReadTitle", book.lastReadChapterTitle);
    values.put("lastReadPosition", book.lastReaderPosition);
    values.put("score", book.score);
    values.put("book_price", book.price);
    return values;
  }

  /**
   * Reading progress; reading also makes the book the most recently read one.
   */
  static ContentValues progressValues(int chapterId, String chapterTitle, long position) {
    // The read time comes from the clock when these values are built, not when they are written,
    // passed through DateUtil.toTimestamp.
    ContentValues values = new ContentValues();
    values.put("lastReadChapter", chapterId);
    values.put("lastReadTitle", chapterTitle);
    values.put("lastReadPosition", position);
    values.put("lastReadTime", DateUtil.toTimestamp(System.currentTimeMillis()));
    return values;
  }

  /**
   * Every column must be in the cursor's projection, since getColumnIndex gives -1 for a missing
   * one and reading index -1 fails. A flag is true only when its column holds exactly 1, so 0 or 2
   * both read as false.
   */
  static Book fromCursor(Cursor cursor) {
    Book book = new Book();
    book.id = cursor.getInt(cursor.getColumnIndex("id"));
    book.name = cursor.getString(cursor.getColumnIndex("name"));
    book.cover = cursor.getString(cursor.getColumnIndex("cover"));
    book.authorName = cursor.getString(cursor.getColumnIndex("authorName"));
    book.category = cursor.getString(cursor.getColumnIndex("category"));
    book.subcategory = cursor.getString(cursor.getColumnIndex("subcategory"));
    book.status = cursor.getInt(cursor.getColumnIndex("status"));
    book.updateTime = cursor.getString(cursor.getColumnIndex("updateTime"));
    book.lastChapterTitle = cursor.getString(cursor.getColumnIndex("lastChapterTitle"));
    book.chapterUpdateTime = cursor.getString(cursor.getColumnIndex("chapterUpdateTime"));
    book.newUpdate = cursor.getInt(cursor.getColumnIndex("new_update"));
    book.dirty = cursor.getInt(cursor.getColumnIndex("dirty"));
    book.autoSubscribe = cursor.getInt(cursor.getColumnIndex("auto_subscribe")) == 1;
    book.favorite = cursor.getInt(cursor.getColumnIndex("favorite")) == 1;
    book.deleted = cursor.getInt(cursor.getColumnIndex("deleted")) == 1;
    book.lastReadTime = cursor.getString(cursor.getColumnIndex("lastReadTime"));
    book.lastReadChapter = cursor.getInt(cursor.getColumnIndex("lastReadChapter"));
    book.lastReadChapterTitle = cursor.getString(cursor.getColumnIndex("lastReadTitle"));
    book.lastReaderPosition = cursor.getInt(cursor.getColumnIndex("lastReadPosition"));
    book.score = cursor.getFloat(cursor.getColumnIndex("score"));
    book.price = cursor.getInt(cursor.getColumnIndex("book_price"));
    return book;
  }
}
