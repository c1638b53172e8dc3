/*
 * Holds one cache entry, with Gson field names matching the key, value and expire columns.
 */
package com.evbetor.app.data.pojo

import com.google.gson.annotations.SerializedName

class Cache(
        @SerializedName("key")
        val key: String,
        @SerializedName("value")
        val value: String,
        @SerializedName("expire")
        val expire: Long)
