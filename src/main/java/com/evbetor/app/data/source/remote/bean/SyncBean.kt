/*
 * Body for ApiService.syncBooks; a list left unset is sent as an empty array, not null.
 */
package com.evbetor.app.data.source.remote.bean

import com.google.gson.annotations.SerializedName

class SyncBean(
        @SerializedName("add_ids")
        val addIds: List<Int> = emptyList(),
        @SerializedName("remove_ids")
        val removeIds: List<Int> = emptyList())
