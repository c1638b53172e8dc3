/*
 * Body for ApiService.favoriteBook carrying only book_id, 0 by default.
 */
package com.evbetor.app.data.source.remote.bean

import com.google.gson.annotations.SerializedName

class FavoriteBean(
        @SerializedName("book_id")
        val bookId: Int = 0)
