/*
 * Gson model of the splash ad; an empty type clears its cache.
 */
package com.evbetor.app.data.pojo;

import com.google.gson.annotations.SerializedName;

public class Advertising {
  @SerializedName("type") public String type;
}
