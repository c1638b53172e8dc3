/*
 * Flow layout that gives every child the same column width, so spanCount children fit across a
 * row, and reports taps on children. onMeasure divides the free width into columns and places
 * children left to right. It wraps to a new row when the next child would pass the right padding,
 * and it adds up the row heights and vertical spacing to get the total height. Every touch goes to
 * a gesture detector. Its show-press callback finds the child under the touch point and hands it,
 * with its child index, to the ItemClickListener.
 */
package com.evbetor.app.widget;

import android.content.Context;
import android.support.v4.view.GestureDetectorCompat;
import android.support.v7.widget.TintTypedArray;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.evbetor.app.R;

public class GridFlowLayout extends FlowLayout {
    private int spanCount = 1;
    private ItemClickListener itemClickListener;
    private GestureDetectorCompat gestureDetector;

    public GridFlowLayout(Context context) {
        this(context, null);
    }

    public GridFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        final TintTypedArray a = TintTypedArray.obtainStyledAttributes(context, attrs, R.styleable.GridFlowLayout);
        // The attribute defaults to 4 columns and overrides the field's initial 1.
        spanCount = a.getInt(R.styleable.GridFlowLayout_spanCount, 4);
        a.recycle();

        gestureDetector = new GestureDetectorCompat(context, new GestureDetector.SimpleOnGestureListener() {
            // Taking the press keeps the rest of the gesture coming, so a move cancels the click.
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public void onShowPress(MotionEvent e) {
                final int x = (int) e.getX();
                final int y = (int) e.getY();
                View child = ViewGroupUtils.findChildViewUnder(GridFlowLayout.this, x, y);
                if (child != null && itemClickListener != null) {
                    // The position passed on is the child's index in this layout, counted in the
                    // same order onMeasure places them.
                    int index = indexOfChild(child);
                    itemClickListener.onItemClick(GridFlowLayout.this, child, index);
                }
            }
        });
        // With long press off, a held press does not produce a long-press callback.
        gestureDetector.setIsLongpressEnabled(false);
    }

    @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxWidth = resolveSize(0, widthMeasureSpec);
        int paddingLeft = getPaddingLeft();
        int paddingTop = getPaddingTop();
        int paddingRight = getPaddingRight();
        int paddingBottom = getPaddingBottom();

        int height = 0;
        int childCount = getChildCount();

        final int freeWidth = maxWidth - paddingLeft - paddingRight;
        final int horizontalGaps = (spanCount - 1);
        // spanCount must be at least 1 or this divides by zero. For example, a width of 1080 with
        // no padding, 4 columns and a spacing of 16 has 3 gaps, so each column is (1080 - 48) / 4
        // = 258.
        final int subChildWidth = (freeWidth - horizontalGaps * horizontalSpacing) / spanCount;
        int subChildWidthMeasureSpec = View.MeasureSpec.makeMeasureSpec(subChildWidth, View.MeasureSpec.EXACTLY);
        int subChildHeightMeasureSpec = View.MeasureSpec.makeMeasureSpec(subChildWidth, View.MeasureSpec.AT_MOST);

        int y = paddingTop;
        int x = paddingLeft;

        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            // Width is forced to exactly the column width, while height is measured against this
            // layout's own height spec.
            child.measure(subChildWidthMeasureSpec, heightMeasureSpec);
            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();
            // With the example numbers, x runs 0, 274, 532, 790, 1064; the fifth child needs 1064
            // + 258 > 1080, so it starts a new row.
            if (x + childWidth + paddingRight > maxWidth) {
                // start a new row below the tallest child of the current one
                y = height + verticalSpacing + y;
                x = paddingLeft + childWidth;
                // The new row's height starts from its first child and grows in the else branch.
                height = childHeight;
            } else {
                height = Math.max(childHeight, height);
                x = x + childWidth + horizontalSpacing;
            }
        }
        // The last row is not closed inside the loop, so its height is added here; with no
        // children the height is just the top and bottom padding.
        setMeasuredDimension(maxWidth, resolveSize(
                y + height + paddingBottom, heightMeasureSpec));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every event goes to the detector, and because onDown returns true the layout keeps
        // getting the rest of the gesture.
        return gestureDetector.onTouchEvent(event);
    }

    public void setItemClickListener(ItemClickListener clickListener) {
        this.itemClickListener = clickListener;
    }

    public void setSpanCount(int spanCount) {
        this.spanCount = spanCount;
        // Remeasures so the new column width applies.
        requestLayout();
    }

    public interface ItemClickListener {
        void onItemClick(View parent, View child, int position);
    }
}
