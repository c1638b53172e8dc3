/*
 * A RelativeLayout subclass with the three standard view constructors and no added behaviour, so
 * it can be used by name as a tag in layouts.
 */
package com.evbetor.app.ui.account;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class UpdateView extends RelativeLayout {
    public UpdateView(Context context) {
        super(context);
    }

    public UpdateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UpdateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
