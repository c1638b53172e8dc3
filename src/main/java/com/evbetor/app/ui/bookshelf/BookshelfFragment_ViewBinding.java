/*
 * Binds BookshelfFragment's toolbar, shelf list, title, latest-read views and daily tips from an
 * inflated layout; unbind clears them once and throws on a second call.
 */
package com.evbetor.app.ui.bookshelf;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evbetor.app.R;

public class BookshelfFragment_ViewBinding implements Unbinder {
    private BookshelfFragment target;

    @UiThread
    public BookshelfFragment_ViewBinding(BookshelfFragment target, View source) {
        this.target = target;

        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'",
                Toolbar.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.bookshelf_shelf_list,
                "field 'mRecyclerView'", RecyclerView.class);
        target.mTitleView = Utils.findRequiredViewAsType(source, R.id.book_shelf_title,
                "field 'mTitleView'", TextView.class);
        // Looked up without a class cast, unlike the other fields, so it receives the view as a
        // plain View.
        target.mLatestReadView = Utils.findRequiredView(source, R.id.bookshelf_latest_read,
                "field 'mLatestReadView'");
        target.mLatestBookView = Utils.findRequiredViewAsType(source, R.id.bookshelf_latest_read_title,
                "field 'mLatestBookView'", TextView.class);
        target.mDailyTips = Utils.findRequiredViewAsType(source, R.id.bookshelf_daily_tips,
                "field 'mDailyTips'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        BookshelfFragment target = this.target;
        // A null target means unbind already ran, so a repeated call fails instead of silently
        // succeeding.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        // Nulls exactly the six fields assigned in the constructor, so no views stay referenced by
        // the fragment.
        target.mToolbar = null;
        target.mRecyclerView = null;
        target.mTitleView = null;
        target.mLatestReadView = null;
        target.mLatestBookView = null;
        target.mDailyTips = null;
    }
}
