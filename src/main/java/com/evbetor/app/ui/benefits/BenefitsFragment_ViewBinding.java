/*
 * Binds BenefitsFragment's four annotated view fields to views inside the given layout, and clears
 * them again on unbind. The constructor looks up each id with findRequiredViewAsType, which fails
 * when the view is absent or of another type. unbind nulls the same fields and can run only once.
 */
package com.evbetor.app.ui.benefits;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evbetor.app.widget.ScrollChildSwipeRefreshLayout;
import com.evbetor.app.widget.StatusLayout;
import com.evbetor.app.R;

public class BenefitsFragment_ViewBinding implements Unbinder {
  private BenefitsFragment target;

  public BenefitsFragment_ViewBinding(BenefitsFragment target, View source) {
    // The target is kept so that unbind can later null its fields.
    this.target = target;
    target.mViewToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mViewToolbar'", Toolbar.class);
    target.mViewRefresh = Utils.findRequiredViewAsType(source, R.id.benefits_list_refresh, "field 'mViewRefresh'", ScrollChildSwipeRefreshLayout.class);
    target.mViewList = Utils.findRequiredViewAsType(source, R.id.benefits_list_view, "field 'mViewList'", RecyclerView.class);
    target.mViewStatus = Utils.findRequiredViewAsType(source, R.id.benefits_list_status, "field 'mViewStatus'", StatusLayout.class);
  }

  @Override
  public void unbind() {
    BenefitsFragment target = this.target;
    // A second unbind throws, because the first one has already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mViewToolbar = null;
    target.mViewRefresh = null;
    target.mViewList = null;
    target.mViewStatus = null;
  }
}
