/*
 * Gson model of a subscription result: last chapter name and coins.
 */
package com.evbetor.app.data.pojo;

import com.google.gson.annotations.SerializedName;

public class SubscribeResult {
  @SerializedName("end_chapter_name") public String endChapterName;
  @SerializedName("coin") public int coin;
}
