/*
 * Compares an old and a new list of Book for DiffUtil, so a RecyclerView adapter can apply only
 * the changes between them. Items are matched by id, and a matched pair counts as unchanged only
 * when its id, text fields, newUpdate flag and cover all compare equal.
 */
package com.evbetor.app.ui.bookshelf;

import android.support.annotation.Nullable;
import android.support.v7.util.DiffUtil;

import com.evbetor.app.data.pojo.Book;
import com.evbetor.app.util.HashVerifier;

import java.util.List;

public class BookshelfDiffCallback extends DiffUtil.Callback {

    private List<Book> oldList;
    private List<Book> newList;

    public BookshelfDiffCallback(List<Book> oldList, List<Book> newList) {
        this.oldList = oldList;
        this.newList = newList;
    }

    @Override
    public int getOldListSize() {
        return oldList.size();
    }

    @Override
    public int getNewListSize() {
        return newList.size();
    }

    @Override
    public boolean areItemsTheSame(final int oldItemPosition, final int newItemPosition) {
        final Book oldBook = oldList.get(oldItemPosition);
        final Book newBook = newList.get(newItemPosition);

        // Identity is the id alone, compared with ==, so a book whose fields changed but whose id
        // stayed the same is the same item and is then checked by areContentsTheSame.
        return oldBook.id == newBook.id;
    }

    @Override
    public boolean areContentsTheSame(final int oldItemPosition, final int newItemPosition) {
        final Book oldBook = oldList.get(oldItemPosition);
        final Book newBook = newList.get(newItemPosition);

        // Uses non-short-circuit &, so every field comparison runs even after one fails; the
        // result is true only if all eight are true.
        return (oldBook.id == newBook.id)
                & (HashVerifier.isEqual(oldBook.name, newBook.name))
                & (HashVerifier.isEqual(oldBook.lastReadChapterTitle, newBook.lastReadChapterTitle))
                & (HashVerifier.isEqual(oldBook.authorName, newBook.authorName))
                & (HashVerifier.isEqual(oldBook.category, newBook.category))
                & (HashVerifier.isEqual(oldBook.subcategory, newBook.subcategory))
                & (oldBook.newUpdate == newBook.newUpdate)
                & (HashVerifier.isEqual(oldBook.cover, newBook.cover));
    }

    @Nullable
    @Override
    public Object getChangePayload(int oldItemPosition, int newItemPosition) {
        // Returning a non-null value makes each changed item be reported with a payload, so it
        // reaches the adapter's payload-taking bind.
        return "";
    }
}
