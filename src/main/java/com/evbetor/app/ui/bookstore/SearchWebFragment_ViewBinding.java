/*
 * Fills the fragment's four bound view fields from a root view by id, and clears them again in
 * unbind.
 */
package com.evbetor.app.ui.bookstore;

import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evbetor.app.R;
import com.evbetor.app.widget.IconTextView;
import com.evbetor.app.widget.ScrollChildSwipeRefreshLayout;

public class SearchWebFragment_ViewBinding implements Unbinder {
  private SearchWebFragment target;

  public SearchWebFragment_ViewBinding(SearchWebFragment target, View source) {
    this.target = target;

    // Each lookup must find a view of the given type under source; when it does not, the quoted
    // field name is used in the error.
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.web_refresh_layout, "field 'mRefreshLayout'", ScrollChildSwipeRefreshLayout.class);
    target.mWebView = Utils.findRequiredViewAsType(source, R.id.web_view, "field 'mWebView'", WebView.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.web_progress, "field 'mProgressBar'", ProgressBar.class);
    target.mSearchBox = Utils.findRequiredViewAsType(source, R.id.search_web_search_box, "field 'mSearchBox'", IconTextView.class);
  }

  @Override
  public void unbind() {
    SearchWebFragment target = this.target;
    // A second unbind throws, since target is cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls the fields so the fragment holds no views after unbinding.
    target.mRefreshLayout = null;
    target.mWebView = null;
    target.mProgressBar = null;
    target.mSearchBox = null;
  }
}
