/*
 * Bottom navigation view that watches window insets and sets its own bottom padding. Insets arrive
 * through the listener that the attribute constructor registers. applyInsets keeps them only while
 * the view fits system windows, and it requests a layout when the kept value changes. onMeasure
 * then pads the bottom by windowBottomInset, which callers set through setWindowBottomInset,
 * before the normal measure. The kept insets feed only the debug log.
 */
package com.evbetor.app.widget;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.WindowInsetsCompat;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowInsets;

import com.orhanobut.logger.Logger;

public class ExtraBottomNavigationView extends android.support.design.widget.BottomNavigationView {
    private WindowInsetsCompat lastInsets;
    private int windowBottomInset;

    public ExtraBottomNavigationView(Context context) {
        super(context);
    }

    public ExtraBottomNavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only this constructor registers the listener, so a view built from code with just a
        // context gets no inset callbacks.
        ViewCompat.setOnApplyWindowInsetsListener(this, this::onApplyInsets);
    }

    /**
     * Null-safe equality, in which two nulls count as equal.
     */
    static boolean objectsEqual(Object a, Object b) {
        return a == b || (a != null && a.equals(b));
    }

    WindowInsetsCompat applyInsets(WindowInsetsCompat in) {
        // Stays null when the view does not fit system windows, so lastInsets becomes null and
        // onMeasure logs an inset of 0.
        WindowInsetsCompat out = null;
        if (ViewCompat.getFitsSystemWindows(this)) {
            out = in;
        }

        if (!objectsEqual(lastInsets, out)) {
            if (!isInEditMode()) {
                Logger.d("bottom view inset changed: %s", in.getSystemWindowInsetBottom());
            }
            this.lastInsets = out;
            requestLayout();
        }

        // The incoming insets go back unchanged and are not consumed.
        return in;
    }

    WindowInsetsCompat onApplyInsets(View v, WindowInsetsCompat insets) {
        return applyInsets(insets);
    }

    @Override
    public WindowInsets onApplyWindowInsets(WindowInsets insets) {
        return super.onApplyWindowInsets(insets);
    }

    @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int inset = lastInsets == null ? 0 : lastInsets.getSystemWindowInsetBottom();
        // The bottom padding is rewritten on every measure, so bottom padding set any other way is
        // replaced by windowBottomInset.
        setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), windowBottomInset);
        if (!isInEditMode()) {
            Logger.d("bottom view inset:%s", inset);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setWindowBottomInset(int inset) {
        this.windowBottomInset = inset;
        // The layout request makes onMeasure run again and apply the new padding.
        requestLayout();
        invalidate();
    }
}
