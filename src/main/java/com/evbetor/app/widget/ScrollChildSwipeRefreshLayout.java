package com.evbetor.app.widget;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.View;

/**
 * A SwipeRefreshLayout that asks a given child, which need not be its direct child, whether it can
 * still scroll up.
 */
public class ScrollChildSwipeRefreshLayout extends SwipeRefreshLayout {

  private View scrollUpChild;

  public ScrollChildSwipeRefreshLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public void setScollUpChild(View view) {
    scrollUpChild = view;
  }

  @Override
  public boolean canChildScrollUp() {
    return scrollUpChild != null ? scrollUpChild.canScrollVertically(-1) : super.canChildScrollUp();
  }
}
