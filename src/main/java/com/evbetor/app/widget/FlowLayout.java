/*
 * Positions children row by row from their measured sizes. It wraps when a child would cross the
 * right padding, and each row is as tall as its tallest child.
 */
package com.evbetor.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its children out left to right, starting a new row when the next child would cross the
 * right padding; subclasses measure.
 */
public class FlowLayout extends ViewGroup {
    /**
     * Both spacings start at 0 and are read only during layout.
     */
    protected int horizontalSpacing;
    protected int verticalSpacing;

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int width = child.getMeasuredWidth();
            int height = child.getMeasuredHeight();
            // A wrap happens only when the row already holds a child, so a child wider than the
            // row still gets its own row. Example: with width 300, no padding, spacing 10 and
            // children 120 wide, the third child at x=260 needs 380 > 300, so it moves down.
            if (x > getPaddingLeft() && x + width + getPaddingRight() > r - l) {
                x = getPaddingLeft();
                // The next row starts below the tallest child of the row just ended, plus the
                // vertical spacing.
                y += rowHeight + verticalSpacing;
                rowHeight = 0;
            }
            child.layout(x, y, x + width, y + height);
            x += width + horizontalSpacing;
            rowHeight = Math.max(rowHeight, height);
        }
    }
}
