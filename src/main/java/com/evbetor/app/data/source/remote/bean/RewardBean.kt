/*
 * Body for ApiService.rewardBook: book_id and premium, each 0 when not given.
 */
package com.evbetor.app.data.source.remote.bean

import com.google.gson.annotations.SerializedName

class RewardBean(
        @SerializedName("book_id")
        val bookId: Int = 0,
        @SerializedName("premium")
        val premium: Int = 0)
