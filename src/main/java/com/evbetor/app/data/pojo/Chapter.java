/*
 * Gson model of a chapter; content arrives encoded and is decoded before the chapter is cached
 * under its id.
 */
package com.evbetor.app.data.pojo;

import com.google.gson.annotations.SerializedName;

public class Chapter {
  @SerializedName("chapter_id") public int chapterId;
  @SerializedName("title") public String title;
  @SerializedName("content") public String content;
  @SerializedName("note") public String note;
  @SerializedName("vip") public int vip;
  @SerializedName("word_count") public int wordCount;
}
