package com.evbetor.app.widget;

import android.view.View;
import android.view.ViewGroup;

public class ViewGroupUtils {

    /** The topmost visible child whose bounds hold the point (in the parent's coordinates), or null. */
    public static View findChildViewUnder(ViewGroup parent, int x, int y) {
        for (int i = parent.getChildCount() - 1; i >= 0; i--) {
            View child = parent.getChildAt(i);
            if (child.getVisibility() == View.VISIBLE && x >= child.getLeft() && x < child.getRight()
                    && y >= child.getTop() && y < child.getBottom()) {
                return child;
            }
        }
        return null;
    }
}
