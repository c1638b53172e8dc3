package com.evbetor.app.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A frame that draws a soft shadow behind each child, as under the book cover on the detail screen;
 * its padding leaves room for the shadow.
 */
public class ShadowLayout extends FrameLayout {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ShadowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        float radius = 6 * getResources().getDisplayMetrics().density;
        paint.setColor(Color.WHITE);
        paint.setShadowLayer(radius, 0, radius / 3, 0x66000000);
    }

    @Override protected void dispatchDraw(Canvas canvas) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            canvas.drawRect(child.getLeft(), child.getTop(), child.getRight(), child.getBottom(), paint);
        }
        super.dispatchDraw(canvas);
    }
}
