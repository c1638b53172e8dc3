/*
 * Backs a multi-select list of books: each row shows name, author, reading progress, latest
 * chapter, a checkbox and a cover. The selection is kept as a set of book ids rather than
 * positions. Rows are always rebound in full. Each selection method changes the set and then
 * notifies the list so the checkboxes redraw. The hosting screen calls selectAll, toggleSelection
 * and clearSelection, and reads the count and the ids back.
 */
package com.evbetor.app.ui.bookshelf.manager;

import android.graphics.Bitmap;
import android.support.v4.util.ArraySet;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evbetor.app.R;
import com.evbetor.app.data.pojo.Book;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

class BookshelfManagerAdapter extends BaseQuickAdapter {
    /**
     * Keyed by book id, so a checked state follows the book even when the list contents are
     * replaced and rows move.
     */
    private Set<Integer> selectedIds = new ArraySet<>();

    BookshelfManagerAdapter() {
        super(R.layout.book_list_item_4, new ArrayList<Book>());
    }

    @Override
    public long getItemId(int position) {
        return ((Book) mData.get(position)).id;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        // Payloads are ignored, so a partial change such as the one toggleSelection sends still
        // rebinds the whole row, cover included.
        convertPayloads((BaseViewHolder) holder, position, payloads);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        convertBook(helper, (Book) item);
    }

    public void convertPayloads(final BaseViewHolder holder, int position, List payloads) {
        convertBook(holder, (Book) getItem(position));
    }

    protected void convertBook(BaseViewHolder holder, Book book) {
        holder.setVisible(R.id.book_item_checkbox, true)
                .setText(R.id.book_item_author, book.authorName)
                .setText(R.id.book_item_progress,
                        TextUtils.isEmpty(book.lastReadChapterTitle) ? "未读" : String.format("已读到: %s", book.lastReadChapterTitle))
                .setText(R.id.book_item_chapter,
                        TextUtils.isEmpty(book.lastChapterTitle) ? "" : String.format("最新: %s", book.lastChapterTitle))
                .setChecked(R.id.book_item_checkbox, selectedIds.contains(book.id))
                .setText(R.id.book_item_name, book.name);
        // The cover loads as a bitmap into a custom target so the decoded image can be wrapped
        // before display; if loading fails, the default cover is shown instead.
        vcokey.io.component.graphic.GlideApp.with(mContext)
                .asBitmap()
                .load(book.cover)
                .apply(new RequestOptions().error(R.drawable.default_cover))
                .into(new BitmapImageViewTarget((ImageView) holder.getView(R.id.book_item_cover)) {
                    @Override public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        ImageView imageView = holder.getView(R.id.book_item_cover);
                        // books with a new update get a marked cover drawable
                        if (book.newUpdate == 1) {
                            imageView.setImageDrawable(
                                    new vcokey.io.component.graphic.UpdateTagDrawable(holder.convertView.getResources(), resource));
                        } else {
                            imageView.setImageBitmap(resource);
                        }
                    }
                });
    }

    int getSelectedCount() {
        return selectedIds.size();
    }

    void selectAll() {
        // With no scheduler given, RxJava runs this chain on the calling thread, so every id is in
        // the set before notifyDataSetChanged below. An empty list adds nothing, and ids already
        // selected are kept once.
        Observable.fromIterable(getData())
                .map(book -> ((Book) book).id)
                .toList()
                .subscribe(ids -> selectedIds.addAll((List<Integer>) ids));
        this.notifyDataSetChanged();
    }

    void toggleSelection(int position) {
        Book book = (Book) getItem(position);
        if (selectedIds.contains(book.id)) {
            selectedIds.remove(book.id);
        } else {
            selectedIds.add(book.id);
        }
        // Passing a payload makes this a partial change, so the row rebinds without being
        // recreated. Example: if book 42 is selected, a tap removes 42 and the row rebinds
        // unchecked.
        this.notifyItemChanged(position, position);

    }

    Set<Integer> getSelectedIds() {
        // Returns the adapter's own set, not a copy, so a later clearSelection empties the same
        // object.
        return selectedIds;
    }

    void clearSelection() {
        selectedIds.clear();
        this.notifyDataSetChanged();
    }
}
