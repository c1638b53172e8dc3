/*
 * Adds vertical spacing between bookshelf items and draws row dividers, choosing the rules by the
 * RecyclerView's layout manager. Offsets treat staggered grids, plain grids and other layouts
 * differently, and the last item loses its bottom offset. Dividers are drawn only for linear
 * layouts that are not grids, inset by the padding given to the constructor.
 */
package com.evbetor.app.ui.bookshelf.shelf;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.TypedValue;
import android.view.View;

import com.evbetor.app.util.DimenUtil;

public class ShelfItemDecoration extends RecyclerView.ItemDecoration {
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float padding;

    public ShelfItemDecoration(float padding) {
        super();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
        this.padding = padding;
    }

    @Override public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // This is 24 in dip units, converted by DimenUtil; only the staggered branch uses it.
        int topMargin = DimenUtil.dimen(TypedValue.COMPLEX_UNIT_DIP, 24);
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof StaggeredGridLayoutManager) {
            // Items after adapter position 3 get 1.25 times the margin plus their current Y
            // translation. For example, with a 24-pixel margin and no translation, the top offset
            // is 30.
            if (parent.getChildAdapterPosition(view) > 3) {
                outRect.top = (int) (topMargin * 1.25 + view.getTranslationY());
            } else {
                outRect.top = topMargin;
            }
        }
        int total = parent.getAdapter().getItemCount();
        // GridLayoutManager is checked before the general case. The first row gets a 13dp top
        // offset, and every other layout but the staggered grid gets none.
        if (layoutManager instanceof GridLayoutManager) {
            // only the first row of the grid gets a top offset
            int spanCount = ((GridLayoutManager) layoutManager).getSpanCount();
            if (parent.getChildAdapterPosition(view) < spanCount) {
                outRect.top = DimenUtil.dimen(TypedValue.COMPLEX_UNIT_DIP, 13);
            } else {
                outRect.top = 0;
            }
        } else if (!(layoutManager instanceof StaggeredGridLayoutManager)) {
            outRect.top = 0;

        }
        // The last item gets no bottom space, and total is read from the adapter on every call.
        if (parent.getChildAdapterPosition(view) == total - 1) {
            outRect.bottom = 0;
        }

    }

    @Override public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
        // GridLayoutManager extends LinearLayoutManager, so grids must be rejected first or they
        // would get dividers too.
        if (parent.getLayoutManager() instanceof GridLayoutManager) {
            return;
        } else if (parent.getLayoutManager() instanceof LinearLayoutManager) {
            // draws a one-pixel divider below each child in list mode
            int left = (int) (parent.getPaddingLeft() + padding);
            int right = (int) (parent.getWidth() - parent.getPaddingRight() - padding);
            // The color set in the constructor is replaced here on every draw.
            paint.setColor(Color.LTGRAY);
            int childCount = parent.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View child = parent.getChildAt(i);
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                // The line follows the child's translation, so it moves with animated rows.
                int top = child.getBottom() + params.bottomMargin + Math.round(child.getTranslationY());
                int bottom = top + 1;
                c.drawLine(left, top, right, bottom, paint);
            }
        }
    }
}
