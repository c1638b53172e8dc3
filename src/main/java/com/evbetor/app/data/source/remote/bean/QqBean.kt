/*
 * Body for ApiService.loginWithQq; the three strings go out as open_id, nick and access_token.
 */
package com.evbetor.app.data.source.remote.bean

import com.google.gson.annotations.SerializedName

class QqBean(
        @SerializedName("open_id")
        val openId: String = "",
        @SerializedName("nick")
        val nick: String = "",
        @SerializedName("access_token")
        val accessToken: String = "")
