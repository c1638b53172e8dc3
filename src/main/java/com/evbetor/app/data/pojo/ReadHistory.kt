/*
 * Gson model of a book's reading position. getReadHistory compares the remote readTime with the
 * local syncTime, where 0 or less means never synced.
 */
package com.evbetor.app.data.pojo

import com.google.gson.annotations.SerializedName

class ReadHistory(
        @SerializedName("book_id")
        val bookId: Int = 0,
        @SerializedName("chapter_id")
        val chapterId: Int = 0,
        @SerializedName("chapter_title")
        val chapterTitle: String? = null,
        @SerializedName("position")
        val position: Int = 0,
        @SerializedName("read_time")
        val readTime: Long = 0,
        @SerializedName("sync_time")
        val syncTime: Long = 0)
