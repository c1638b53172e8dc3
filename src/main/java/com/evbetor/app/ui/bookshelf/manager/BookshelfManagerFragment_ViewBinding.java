/*
 * Wires the fragment's four view fields to views found by id in the inflated layout. Each lookup
 * fails with the field name if the view is absent or of another type. unbind nulls those fields
 * and the stored target, so a second call throws instead of passing silently.
 */
package com.evbetor.app.ui.bookshelf.manager;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evbetor.app.R;

import vcokey.io.component.widget.FastScroller;

public class BookshelfManagerFragment_ViewBinding implements Unbinder {
  private BookshelfManagerFragment target;

  public BookshelfManagerFragment_ViewBinding(BookshelfManagerFragment target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.bookshelf_manager_list, "field 'mRecyclerView'", RecyclerView.class);
    target.mDelete = Utils.findRequiredViewAsType(source, R.id.bookshelf_manager_delete, "field 'mDelete'", TextView.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mFastScroller = Utils.findRequiredViewAsType(source, R.id.fastscroller, "field 'mFastScroller'", FastScroller.class);
  }

  @Override
  public void unbind() {
    BookshelfManagerFragment target = this.target;
    // A null target means unbind has already run.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mDelete = null;
    target.mToolbar = null;
    target.mFastScroller = null;
  }
}
