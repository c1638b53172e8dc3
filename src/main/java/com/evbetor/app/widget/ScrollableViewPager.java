/*
 * ViewPager whose paging can be switched off. While scrollable is false it ignores scrollTo and
 * neither intercepts nor handles touch events.
 */
package com.evbetor.app.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class ScrollableViewPager extends ViewPager {
    private boolean scrollable = true;

    public ScrollableViewPager(Context context) {
        super(context);
    }

    public ScrollableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only this constructor turns off the horizontal fading edge.
        setHorizontalFadingEdgeEnabled(false);
    }

    public boolean isScrollable() {
        return scrollable;
    }

    @Override
    public void scrollTo(int x, int y) {
        if (scrollable) super.scrollTo(x, y);
    }

    public void setScrollable(boolean scrollable) {
        // No redraw is requested, so the flag takes effect at the next scroll or touch event.
        this.scrollable = scrollable;
    }

    /**
     * When scrolling is off, swipes are left to the pages, so the current item stays.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return scrollable && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returns false while disabled, so the touch is not consumed here.
        return scrollable && super.onTouchEvent(ev);
    }
}
