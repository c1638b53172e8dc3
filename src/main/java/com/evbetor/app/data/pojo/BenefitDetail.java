/*
 * Gson model of one reward task: name, status code, and reward value with unit.
 */
package com.evbetor.app.data.pojo;

import com.google.gson.annotations.SerializedName;

public class BenefitDetail {
  @SerializedName("id") public int id;
  @SerializedName("status_code") public String statusCode;
  @SerializedName("task_name") public String taskName;
  @SerializedName("reward_value") public int rewardValue;
  @SerializedName("unit") public String unit;
}
