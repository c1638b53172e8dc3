package com.chad.library.adapter.base.listener;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;

/**
 * Stand-in for BaseRecyclerViewAdapterHelper (support-library form), which no registry serves: only
 * the members this app calls. Row long presses.
 */
public abstract class OnItemLongClickListener extends SimpleClickListener {

  public abstract void onSimpleItemLongClick(BaseQuickAdapter adapter, View view, int position);

  @Override
  public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
  }

  @Override
  public void onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
    onSimpleItemLongClick(adapter, view, position);
  }
}
