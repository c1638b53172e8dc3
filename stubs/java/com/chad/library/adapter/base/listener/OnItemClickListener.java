package com.chad.library.adapter.base.listener;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;

/**
 * Stand-in for BaseRecyclerViewAdapterHelper (support-library form), which no registry serves: only
 * the members this app calls. Row taps.
 */
public abstract class OnItemClickListener extends SimpleClickListener {

  public abstract void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position);

  @Override
  public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
    onSimpleItemClick(adapter, view, position);
  }

  @Override
  public void onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
  }
}
