/*
 * Binds each book to a read log row: its name, last chapter read, author, last read time and
 * cover. The item id is the book's id, so code that holds only a position can get the book id.
 */
package com.evbetor.app.ui.bookshelf.readlog

import android.widget.ImageView
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.evbetor.app.R
import com.evbetor.app.data.pojo.Book
import vcokey.io.component.graphic.GlideApp

/**
 * Read log rows: cover, name, author and the last chapter read; the item id is the book id.
 */
class ReadLogAdapter : BaseQuickAdapter<Book, BaseViewHolder>(R.layout.book_list_item, ArrayList()) {

    /**
     * The book id is returned as the row id, widened from int to long.
     */
    override fun getItemId(position: Int): Long = mData[position].id.toLong()

    override fun convert(helper: BaseViewHolder, item: Book) {
        // The author's name goes into the status view, and the last read time into the time view.
        helper.setText(R.id.book_item_name, item.name)
            .setText(R.id.book_item_chapter, String.format("读到: %s", item.lastReadChapterTitle))
            .setText(R.id.book_item_status, item.authorName)
            .setText(R.id.book_item_time, item.lastReadTime)
        // The default cover shows while the image loads and also when loading fails, so a missing
        // cover never leaves the slot empty.
        GlideApp.with(mContext).load(item.cover)
            .apply(RequestOptions().placeholder(R.drawable.default_cover).error(R.drawable.default_cover))
            .into(helper.getView<ImageView>(R.id.book_item_cover))
    }
}
