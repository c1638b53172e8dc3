/*
 * Shifts each position DiffUtil reports by the adapter's header count, so data index 0 becomes the
 * first row after the headers. For example, with one header, inserting 3 items at 2 notifies rows
 * 3 to 5.
 */
package com.evbetor.app.util;

import android.support.v7.util.ListUpdateCallback;

import com.chad.library.adapter.base.BaseQuickAdapter;

/**
 * Hands DiffUtil's updates of the data list to a BaseQuickAdapter, past its header row.
 */
public class AdapterListUpdateCallback implements ListUpdateCallback {

  private final BaseQuickAdapter adapter;

  public AdapterListUpdateCallback(BaseQuickAdapter adapter) {
    this.adapter = adapter;
  }

  @Override
  public void onInserted(int position, int count) {
    adapter.notifyItemRangeInserted(position + adapter.getHeaderLayoutCount(), count);
  }

  @Override
  public void onRemoved(int position, int count) {
    adapter.notifyItemRangeRemoved(position + adapter.getHeaderLayoutCount(), count);
  }

  @Override
  public void onMoved(int fromPosition, int toPosition) {
    int header = adapter.getHeaderLayoutCount();
    // Both ends move by the same offset, since every header sits before the data rows.
    adapter.notifyItemMoved(fromPosition + header, toPosition + header);
  }

  @Override
  public void onChanged(int position, int count, Object payload) {
    // The payload passes through unchanged so partial rebinds still work.
    adapter.notifyItemRangeChanged(position + adapter.getHeaderLayoutCount(), count, payload);
  }
}
