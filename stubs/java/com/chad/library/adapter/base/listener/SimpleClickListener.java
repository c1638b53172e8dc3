package com.chad.library.adapter.base.listener;

import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;

/**
 * Stand-in for BaseRecyclerViewAdapterHelper (support-library form), which no registry serves: only
 * the members this app calls. Added with RecyclerView.addOnItemTouchListener, it turns taps and long
 * presses on a row into calls with the row's data position (header rows are not counted).
 */
public abstract class SimpleClickListener implements RecyclerView.OnItemTouchListener {

  private GestureDetector gestureDetector;
  private RecyclerView recyclerView;

  public abstract void onItemClick(BaseQuickAdapter adapter, View view, int position);

  public abstract void onItemLongClick(BaseQuickAdapter adapter, View view, int position);

  /**
   * Unlike the library's listener, this stub gives the row no pressed state while it is touched
   * and offers no child-view click callbacks.
   */
  @Override
  public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
    if (gestureDetector == null) {
      recyclerView = rv;
      gestureDetector = new GestureDetector(rv.getContext(),
          new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
              return dispatch(e, false);
            }

            @Override
            public void onLongPress(MotionEvent e) {
              dispatch(e, true);
            }
          });
    }
    gestureDetector.onTouchEvent(e);
    return false;
  }

  private boolean dispatch(MotionEvent e, boolean longPress) {
    View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
    if (child == null) {
      return false;
    }
    RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(child);
    int type = holder.getItemViewType();
    if (type == BaseQuickAdapter.HEADER_VIEW || type == BaseQuickAdapter.EMPTY_VIEW) {
      return false;
    }
    BaseQuickAdapter adapter = (BaseQuickAdapter) recyclerView.getAdapter();
    int position = holder.getLayoutPosition() - adapter.getHeaderLayoutCount();
    if (longPress) {
      onItemLongClick(adapter, child, position);
    } else {
      onItemClick(adapter, child, position);
    }
    return true;
  }

  @Override
  public void onTouchEvent(RecyclerView rv, MotionEvent e) {
  }

  @Override
  public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
  }
}
