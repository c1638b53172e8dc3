/*
 * Maps ReadHistory objects to and from rows with six columns: book_id, chapter_id, chapter_title,
 * position, read_time and sync_time. Both directions use the same column names, so a row written
 * from toContentValues can be read back by fromCursor.
 */
package com.evbetor.app.data.source.local;

import android.content.ContentValues;
import android.database.Cursor;

import com.evbetor.app.data.pojo.ReadHistory;

public class ReadHistoryMapper {

  static class Converter {
    static ContentValues toContentValues(ReadHistory history) {
      ContentValues values = new ContentValues();
      values.put("book_id", history.getBookId());
      values.put("chapter_id", history.getChapterId());
      values.put("chapter_title", history.getChapterTitle());
      values.put("position", history.getPosition());
      values.put("read_time", history.getReadTime());
      values.put("sync_time", history.getSyncTime());
      return values;
    }

    /**
     * Reads whatever row the cursor is on without checking its position or whether it is open, so
     * the caller must move it onto a row first. The two times are read as longs and boxed into
     * Long.
     */
    static ReadHistory fromCursor(Cursor cursor) {
      int bookColumnIndex = cursor.getColumnIndex("book_id");
      int chapterIdColumnIndex = cursor.getColumnIndex("chapter_id");
      int chapterTitleColumnIndex = cursor.getColumnIndex("chapter_title");
      int positionColumnIndex = cursor.getColumnIndex("position");
      int readTimeColumnIndex = cursor.getColumnIndex("read_time");
      int syncTimeColumnIndex = cursor.getColumnIndex("sync_time");

      int bookId = cursor.getInt(bookColumnIndex);
      int chapterId = cursor.getInt(chapterIdColumnIndex);
      String chapterTitle = cursor.getString(chapterTitleColumnIndex);
      int position = cursor.getInt(positionColumnIndex);
      Long readTime = cursor.getLong(readTimeColumnIndex);
      Long syncTime = cursor.getLong(syncTimeColumnIndex);

      return new ReadHistory(bookId, chapterId, chapterTitle, position, readTime, syncTime);
    }
  }
}
