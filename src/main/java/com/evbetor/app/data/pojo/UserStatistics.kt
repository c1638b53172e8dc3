/*
 * Local reading statistics per user: daily duration and the last app use time.
 */
package com.evbetor.app.data.pojo

import com.google.gson.annotations.SerializedName

class UserStatistics(
        @SerializedName("uid")
        val uid: Int = 0,
        @SerializedName("daily_duration")
        val dailyDuration: Int = 0,
        @SerializedName("latest_use_app")
        val latestUseApp: Long = 0)
