/*
 * Body for ApiService.createOrder; all four fields are strings that default to empty, and
 * productId goes out as product_id.
 */
package com.evbetor.app.data.source.remote.bean

import com.google.gson.annotations.SerializedName

class OrderBean(
        @SerializedName("channel")
        val channel: String = "",
        @SerializedName("token")
        val token: String = "",
        @SerializedName("type")
        val type: String = "",
        @SerializedName("product_id")
        val productId: String = "")
