/*
 * Comment with an id; liked is always overwritten from local storage.
 */
package com.evbetor.app.data.pojo;

import com.google.gson.annotations.SerializedName;

public class Comment {
  @SerializedName("id") public String id;
  @SerializedName("liked") public boolean liked;
}
