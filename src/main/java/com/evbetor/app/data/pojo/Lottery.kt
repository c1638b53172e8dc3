/*
 * Gson model of a lottery reward: a value and its unit.
 */
package com.evbetor.app.data.pojo

import com.google.gson.annotations.SerializedName

class Lottery {
    @SerializedName("reward_value") var rewardValue = 0
    @SerializedName("unit") var unit: String? = null
}
