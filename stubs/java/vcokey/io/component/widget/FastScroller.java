package vcokey.io.component.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Stand-in for the vcokey widget component, which no registry serves: only the members this app
 * calls. A thumb that follows a RecyclerView's scroll position; dragging it scrolls the list.
 */
public class FastScroller extends View {

  private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
  private RecyclerView recyclerView;
  private float fraction;
  private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
    @Override
    public void onScrolled(RecyclerView rv, int dx, int dy) {
      int range = rv.computeVerticalScrollRange() - rv.computeVerticalScrollExtent();
      fraction = range > 0 ? rv.computeVerticalScrollOffset() / (float) range : 0;
      invalidate();
    }
  };

  public FastScroller(Context context, AttributeSet attrs) {
    super(context, attrs);
    paint.setColor(0x88888888);
  }

  public void setRecyclerView(RecyclerView recyclerView) {
    if (this.recyclerView != null) {
      this.recyclerView.removeOnScrollListener(scrollListener);
    }
    this.recyclerView = recyclerView;
    recyclerView.addOnScrollListener(scrollListener);
  }

  @Override
  protected void onDraw(Canvas canvas) {
    float thumb = getHeight() / 8f;
    float top = fraction * (getHeight() - thumb);
    canvas.drawRect(0, top, getWidth(), top + thumb, paint);
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    if (recyclerView == null || recyclerView.getAdapter() == null) {
      return false;
    }
    int action = event.getActionMasked();
    if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
      getParent().requestDisallowInterceptTouchEvent(true);
      fraction = Math.max(0f, Math.min(1f, event.getY() / getHeight()));
      int count = recyclerView.getAdapter().getItemCount();
      if (count > 0) {
        recyclerView.scrollToPosition(Math.round(fraction * (count - 1)));
      }
      invalidate();
    }
    return true;
  }
}
