/*
 * Body for ApiService.loginWithWechat, sending code and client_id.
 */
package com.evbetor.app.data.source.remote.bean

import com.google.gson.annotations.SerializedName

class WechatBean(
        @SerializedName("code")
        val code: String = "",
        @SerializedName("client_id")
        val clientId: String = "")
