/*
 * Body for ApiService.postComment; unset ints send 0, and Gson leaves out content while it is
 * null.
 */
package com.evbetor.app.data.source.remote.bean;

import com.google.gson.annotations.SerializedName;

public class CommentBean {
  @SerializedName("book_id") public int bookId;
  @SerializedName("chapter_id") public int chapterId;
  @SerializedName("type") public int type;
  @SerializedName("content") public String content;
}
