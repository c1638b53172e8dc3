/*
 * Body for ApiService.vote; token, type and id are sent, with empty-string and 0 defaults.
 */
package com.evbetor.app.data.source.remote.bean

import com.google.gson.annotations.SerializedName

class VoteBean(
        @SerializedName("token")
        val token: String = "",
        @SerializedName("type")
        val type: Int = 0,
        @SerializedName("id")
        val id: Int = 0)
