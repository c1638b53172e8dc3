/*
 * Body for ApiService.subscribe. whole is a JvmField var outside the constructor, so callers set
 * it after construction; it defaults to 0.
 */
package com.evbetor.app.data.source.remote.bean

import com.google.gson.annotations.SerializedName

class SubscribeBean(
        @SerializedName("book_id")
        val bookId: Int = 0,
        @SerializedName("chapter_id")
        val chapterId: Int = 0,
        @SerializedName("chapter_index")
        val chapterIndex: Int = 0) {
    @SerializedName("whole")
    @JvmField
    var whole: Int = 0
}
