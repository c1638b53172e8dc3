/*
 * Renders the user's books either as a grid of covers or as a list of rows; layoutMode decides the
 * view type, the layout inflated and the binding branch together. Item lookups subtract the header
 * count so that positions map onto the backing list. Grid cells show the name, cover, an update
 * badge and read progress. List rows add a status word and a relative time, both chosen from the
 * book's update and reading state.
 */
package com.evbetor.app.ui.bookshelf.shelf;

import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evbetor.app.R;
import com.evbetor.app.data.pojo.Book;
import com.evbetor.app.ui.bookstore.widget.TextColorSpan;
import com.evbetor.app.util.DateUtil;

import java.util.ArrayList;
import java.util.List;

public class ShelfAdapter extends BaseQuickAdapter {
    // 2 = grid layout, 1 = list layout
    private int layoutMode = 2;

    public ShelfAdapter() {
        super(new ArrayList<Book>());
    }

    @Override
    public void setNewData(List data) {
        // Stores a copy, or an empty list for null, and sends no notification itself, so the
        // caller has to refresh the view.
        this.mData = data == null ? new ArrayList() : new ArrayList(data);
    }

    @Override public long getItemId(int position) {
        return ((Book) mData.get(position)).id;
    }

    public void bindItem(BaseViewHolder holder, int position, List<Object> payloads) {
        // Only view types 0 to 2 are book rows; any other view type is left unbound here.
        switch (getItemViewType(position)) {
            case 0:
            case 1:
            case 2:
                convertBook(holder, getBook(position));
                break;
        }
    }

    @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        bindItem((BaseViewHolder) holder, position, payloads);
    }

    @Override protected void convert(BaseViewHolder helper, Object item) {
        convertBook(helper, (Book) item);
    }

    private int getLayoutRes(int viewType) {
        // viewType is not consulted, and any mode other than 1 falls back to the grid layout.
        if (layoutMode == 1) {
            return R.layout.book_list_item;
        } else if (layoutMode == 2) {
            return R.layout.book_grid_item;
        } else {
            return R.layout.book_grid_item;
        }
    }

    @Override protected BaseViewHolder onCreateDefViewHolder(ViewGroup viewGroup, int viewType) {
        return createBaseViewHolder(viewGroup, getLayoutRes(viewType));
    }

    @Override protected int getDefItemViewType(int position) {
        // Returning the mode as the view type keeps grid and list holders in separate recycle
        // pools.
        return layoutMode;
    }

    @Override
    public Object getItem(int position) {
        return getBook(position);
    }

    public Book getBook(int position) {
        // Example: with one header, adapter position 1 reads mData index 0.
        return (Book) mData.get(position - getHeaderLayoutCount());
    }

    protected void convertBook(BaseViewHolder holder, Book book) {
        switch (layoutMode) {
            case 2:
                // setGone shows the update badge only when newUpdate is 1, and the checkbox is
                // always hidden in this mode.
                holder.setText(R.id.book_item_name, book.name)
                        .setGone(R.id.book_item_update, book.newUpdate == 1)
                        .setGone(R.id.book_item_checkbox, false);
                ImageView imageView = holder.getView(R.id.book_item_cover);
                vcokey.io.component.graphic.GlideApp.with(mContext).load(book.cover)
                        .apply(new RequestOptions().placeholder(R.drawable.default_cover).error(R.drawable.default_cover))
                        .transition(com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade())
                        .into(imageView);
                holder.setText(R.id.book_item_chapter,
                        TextUtils.isEmpty(book.lastReadChapterTitle) ? "未读" : String.format("已读: %s", book.lastReadChapterTitle));
                break;
            default:
                // The chapter text set here is overwritten by each branch below.
                holder.setText(R.id.book_item_name, book.name)
                        .setText(R.id.book_item_chapter,
                                TextUtils.isEmpty(book.lastChapterTitle) ? "" : String.format("最新: %s", book.lastChapterTitle));
                ImageView coverView = holder.getView(R.id.book_item_cover);
                vcokey.io.component.graphic.GlideApp.with(mContext).load(book.cover)
                        .apply(new RequestOptions().placeholder(R.drawable.default_cover).error(R.drawable.default_cover))
                        .transition(com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade())
                        .into(coverView);
                long timestamp;
                BaseViewHolder rowHolder;
                CharSequence time;
                // Three states are checked in order. A new update shows a colored status word and
                // the time since updateTime. A book never read shows a plain status and no time.
                // Otherwise the status marks the book as read, and the time comes from
                // lastReadTime.
                if (book.newUpdate == 1) {
                    timestamp = DateUtil.toMillis(book.updateTime, "yyyy-MM-dd HH:mm:ss");
                    SpannableString originStatus = new SpannableString("更新");
                    originStatus.setSpan(new TextColorSpan(0xffee382f), 0, originStatus.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    rowHolder = holder
                            .setText(R.id.book_item_chapter, String.format("最新: %s", book.lastChapterTitle))
                            .setText(R.id.book_item_status, originStatus);
                    // The time is measured against the current clock, with minutes as the smallest
                    // unit shown; the framework localizes the string.
                    time = DateUtils.getRelativeTimeSpanString(timestamp, System.currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS);
                } else if (TextUtils.isEmpty(book.lastReadChapterTitle)) {
                    rowHolder = holder
                            .setText(R.id.book_item_chapter, String.format("最新: %s", book.lastChapterTitle))
                            .setText(R.id.book_item_status, "加入");
                    time = "";
                } else {
                    timestamp = DateUtil.toMillis(book.lastReadTime, "yyyy-MM-dd HH:mm:ss");
                    rowHolder = holder
                            .setText(R.id.book_item_chapter, String.format("读到: %s", book.lastReadChapterTitle))
                            .setText(R.id.book_item_status, "读过");
                    time = DateUtils.getRelativeTimeSpanString(timestamp, System.currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS);
                }
                // rowHolder is the same holder returned by the chained setters, so this sets the
                // time on the row being bound.
                rowHolder.setText(R.id.book_item_time, time);
                break;
        }
    }
}
