/*
 * Gson model of an event, known only by its string id.
 */
package com.evbetor.app.data.pojo;

import com.google.gson.annotations.SerializedName;

public class ActivityEvent {
  @SerializedName("id") public String id;
}
