/*
 * Gson model holding one url field, defaulting to an empty string.
 */
package com.evbetor.app.data.pojo

import com.google.gson.annotations.SerializedName

class Avatar(
        @SerializedName("url")
        val url: String = "")
