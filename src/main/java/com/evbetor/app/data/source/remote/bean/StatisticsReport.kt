/*
 * One entry in the lists that ApiService.reportStatistics sends, written as time and duration
 * numbers.
 */
package com.evbetor.app.data.source.remote.bean

import com.google.gson.annotations.SerializedName

class StatisticsReport(
        @SerializedName("time")
        val time: Long = 0,
        @SerializedName("duration")
        val duration: Int = 0)
