/*
 * Connects fourteen view fields of BookDetailActivity to their layout ids and clears them again on
 * unbind. The fields range from the toolbar and cover images to the rating, buttons, list and text
 * views. Each lookup goes through findRequiredViewAsType, so a missing id or a view of the wrong
 * class fails at binding time rather than later as a null field.
 */
package com.evbetor.app.ui.bookdetail;

import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evbetor.app.R;
import com.evbetor.app.widget.ShadowLayout;

public class BookDetailActivity_ViewBinding implements Unbinder {
  /**
   * Held only between binding and unbind; a null value afterwards marks the bindings as cleared.
   */
  private BookDetailActivity target;

  /**
   * Uses the window's decor view as the search root, so ids anywhere in the activity's content are
   * found; the layout must already be set on the window, or the required lookups throw.
   */
  public BookDetailActivity_ViewBinding(BookDetailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public BookDetailActivity_ViewBinding(BookDetailActivity target, View source) {
    this.target = target;

    // The description string names the field in the exception message if this view cannot be
    // bound.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mAuthorView = Utils.findRequiredViewAsType(source, R.id.book_detail_author, "field 'mAuthorView'", TextView.class);
    target.mCategoryView = Utils.findRequiredViewAsType(source, R.id.book_detail_category, "field 'mCategoryView'", TextView.class);
    target.mCoverView = Utils.findRequiredViewAsType(source, R.id.book_detail_cover, "field 'mCoverView'", ImageView.class);
    target.mShadowLayout = Utils.findRequiredViewAsType(source, R.id.book_detail_cover_shadow, "field 'mShadowLayout'", ShadowLayout.class);
    target.mCoverBackgroundView = Utils.findRequiredViewAsType(source, R.id.book_detail_cover_bg, "field 'mCoverBackgroundView'", ImageView.class);
    target.mRatingView = Utils.findRequiredViewAsType(source, R.id.book_detail_rating, "field 'mRatingView'", RatingBar.class);
    target.mRatingNumberView = Utils.findRequiredViewAsType(source, R.id.book_detail_rating_number, "field 'mRatingNumberView'", TextView.class);
    target.mButtonRead = Utils.findRequiredViewAsType(source, R.id.book_detail_read, "field 'mButtonRead'", Button.class);
    target.mButtonAdd = Utils.findRequiredViewAsType(source, R.id.book_detail_add, "field 'mButtonAdd'", Button.class);
    target.mListView = Utils.findRequiredViewAsType(source, R.id.book_detail_list, "field 'mListView'", RecyclerView.class);
    target.mStatusView = Utils.findRequiredViewAsType(source, R.id.book_detail_status, "field 'mStatusView'", TextView.class);
    target.mWordsView = Utils.findRequiredViewAsType(source, R.id.book_detail_words, "field 'mWordsView'", TextView.class);
    target.mCollapsingLayout = Utils.findRequiredViewAsType(source, R.id.collapsingLayout, "field 'mCollapsingLayout'", CollapsingToolbarLayout.class);
  }

  @Override public void unbind() {
    BookDetailActivity target = this.target;
    // Calling unbind a second time throws, because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every field drops the activity's references to its views, so none of them can be
    // used after this point until they are bound again.
    target.mToolbar = null;
    target.mAuthorView = null;
    target.mCategoryView = null;
    target.mCoverView = null;
    target.mShadowLayout = null;
    target.mCoverBackgroundView = null;
    target.mRatingView = null;
    target.mRatingNumberView = null;
    target.mButtonRead = null;
    target.mButtonAdd = null;
    target.mListView = null;
    target.mStatusView = null;
    target.mWordsView = null;
    target.mCollapsingLayout = null;
  }
}
