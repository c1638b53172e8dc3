/*
 * Body for ApiService.updateNick, carrying just the nick key.
 */
package com.evbetor.app.data.source.remote.bean

import com.google.gson.annotations.SerializedName

class UpdateNick(
        @SerializedName("nick")
        val nick: String = "")
