/*
 * Adds spacing around bookshelf items and, in linear lists, a light gray line under each row.
 * getItemOffsets gives the first row a 24dp top gap and the last item a 48dp bottom gap. onDraw
 * skips grids and draws one line per visible child for any other LinearLayoutManager.
 */
package com.evbetor.app.ui.bookshelf;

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

@Deprecated
public class BookshelfDividerDecoration extends RecyclerView.ItemDecoration {

    /**
     * Created white, but onDraw recolors it light gray each time before drawing.
     */
    private Paint dividerPaint;
    /**
     * Inset in pixels taken off both ends of each divider line, inside the parent's padding.
     */
    private float dividerMargin;

    public BookshelfDividerDecoration(float margin) {
        super();
        dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dividerPaint.setStyle(Paint.Style.FILL);
        dividerPaint.setColor(Color.WHITE);
        dividerMargin = margin;
    }

    @Override
    public void getItemOffsets(
            Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);

        int paddingTop = DimenUtil.dimen(TypedValue.COMPLEX_UNIT_DIP, 24);

        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof StaggeredGridLayoutManager) {
            if (parent.getChildAdapterPosition(view) <= 3) {
                outRect.top = paddingTop;
            } else {
                outRect.top = (int) (paddingTop * 1.25 + view.getTranslationY());
            }
        }
        int count = parent.getAdapter().getItemCount();

        // Holds the span count for grids, so with 3 spans positions 0, 1 and 2 form the first row
        // and each get the top gap; other layouts give the gap to position 0 alone.
        int firstCol = 0;
        if (layoutManager instanceof GridLayoutManager) {
            GridLayoutManager grid = (GridLayoutManager) layoutManager;
            firstCol = grid.getSpanCount();
        }

        if (layoutManager instanceof GridLayoutManager
                ? parent.getChildAdapterPosition(view) < firstCol
                : parent.getChildAdapterPosition(view) == 0) {
            outRect.top = paddingTop;
        } else {
            outRect.top = 0;
        }

        // Only the last adapter position gets the 48dp bottom gap; every other item keeps the
        // bottom set by super.
        if (parent.getChildAdapterPosition(view) == count - 1) {
            outRect.bottom = DimenUtil.dimen(TypedValue.COMPLEX_UNIT_DIP, 48);
        }
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(canvas, parent, state);

        // GridLayoutManager extends LinearLayoutManager, so this check must come first or grids
        // would also get divider lines.
        if (parent.getLayoutManager() instanceof GridLayoutManager) {
            return;
        } else if (parent.getLayoutManager() instanceof LinearLayoutManager) {
            final int left = (int) (parent.getPaddingLeft() + dividerMargin);
            final int right = (int) (parent.getWidth() - parent.getPaddingRight() - dividerMargin);
            dividerPaint.setColor(Color.LTGRAY);
            final int childCount = parent.getChildCount();
            for (int i = 0; i < childCount; i++) {
                final View child = parent.getChildAt(i);
                final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                // Adding the bottom margin and the rounded translationY keeps the line under the
                // child while it is offset or animating.
                final int bottom =
                        child.getBottom()
                                + params.bottomMargin
                                + Math.round(child.getTranslationY());
                canvas.drawLine(left, bottom, right, bottom + 1, dividerPaint);
            }
        }
    }
}
