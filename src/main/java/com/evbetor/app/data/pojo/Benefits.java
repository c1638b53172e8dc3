/*
 * Gson model of the benefits screen: gained and remaining counts, a task title, and the list of
 * tasks.
 */
package com.evbetor.app.data.pojo;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Benefits {
  @SerializedName("gained") public int gained;
  @SerializedName("remainder") public int remainder;
  @SerializedName("task_title") public String taskTitle;
  @SerializedName("benefits") public List<BenefitDetail> benefits;
}
