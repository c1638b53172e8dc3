/*
 * Gson model of the user's benefit progress, cached as JSON per user.
 */
package com.evbetor.app.data.pojo;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BenefitStatistics {
  @SerializedName("state_details") public List<BenefitDetail> stateDetails;
  @SerializedName("accomplish_count") public int accomplishCount;
  @SerializedName("total_count") public int totalCount;
  @SerializedName("available_count") public int availableCount;
  @SerializedName("next_milestone_time") public int nextMilestoneTime;
  /**
   * loadBenefitStatistics divides this by 60 before writing it as the daily duration, which
   * saveReadingTime counts in minutes.
   */
  @SerializedName("daily_accumulated_duration") public int dailyAccumulatedDuration;
}
