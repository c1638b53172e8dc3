/*
 * Body for ApiService.downloadChapters; Gson leaves out ids while null, and start_chapter_id is
 * always sent.
 */
package com.evbetor.app.data.source.remote.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DownloadBean {
  @SerializedName("book_id") public int bookId;
  @SerializedName("ids") public List<Integer> ids;
  @SerializedName("start_chapter_id") public int startChapterId;
}
