/*
 * Body for ApiService.getProxyData; body is a string, so any JSON inside it travels escaped.
 */
package com.evbetor.app.data.source.remote.bean

import com.google.gson.annotations.SerializedName

class ProxyBean(
        @SerializedName("url")
        val url: String = "",
        @SerializedName("body")
        val body: String = "")
