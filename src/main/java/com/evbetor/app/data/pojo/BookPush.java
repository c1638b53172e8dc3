/*
 * A pushed batch of books; batchTime decides whether getPushBooks accepts it.
 */
package com.evbetor.app.data.pojo;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BookPush {
  @SerializedName("batch_time") public String batchTime;
  @SerializedName("books") public List<Book> books;
}
