/*
 * Gson model of a book, serving both server copies and stored shelf entries, so catalogue fields
 * sit beside local reading state.
 */
package com.evbetor.app.data.pojo;

import com.google.gson.annotations.SerializedName;

public class Book {
  @SerializedName("id") public int id;
  @SerializedName("name") public String name;
  @SerializedName("cover") public String cover;
  @SerializedName("author_name") public String authorName;
  @SerializedName("category") public String category;
  @SerializedName("subcategory") public String subcategory;
  @SerializedName("status") public int status;
  /**
   * getBook serves the stored copy only while this is under two hours old.
   */
  @SerializedName("update_time") public String updateTime;
  @SerializedName("last_chapter_title") public String lastChapterTitle;
  /**
   * Read as yyyy-MM-dd HH:mm:ss; the stored chapter index is reused for one hour after it.
   */
  @SerializedName("chapter_update_time") public String chapterUpdateTime;
  @SerializedName("new_update") public int newUpdate;
  /**
   * Nonzero makes getBook refetch and pass fetch errors to the caller instead of returning this
   * copy.
   */
  @SerializedName("dirty") public int dirty;
  @SerializedName("auto_subscribe") public boolean autoSubscribe;
  @SerializedName("favorite") public boolean favorite;
  @SerializedName("deleted") public boolean deleted;
  @SerializedName("last_read_time") public String lastReadTime;
  @SerializedName("last_read_chapter") public int lastReadChapter;
  @SerializedName("last_read_chapter_title") public String lastReadChapterTitle;
  @SerializedName("last_read_position") public int lastReaderPosition;
  @SerializedName("score") public float score;
  /** Coins per thousand words of a priced chapter. */
  @SerializedName("price") public int price;
}
