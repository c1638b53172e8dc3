/*
 * Fills the four view fields of a SubscribeDialog by looking up each id in a source view, and
 * clears them again on unbind. The one-argument constructor uses the dialog window's decor view as
 * the source, so the content view must already be set. A required view that is missing or of the
 * wrong type stops binding with an exception.
 */
package com.evbetor.app.view;

import android.support.v7.widget.AppCompatCheckBox;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;

import com.evbetor.app.R;

public class SubscribeDialog_ViewBinding implements Unbinder {
    private SubscribeDialog target;

    public SubscribeDialog_ViewBinding(SubscribeDialog target) {
        this(target, target.getWindow().getDecorView());
    }

    public SubscribeDialog_ViewBinding(SubscribeDialog target, View source) {
        this.target = target;

        target.mTextView = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.subscribe_display, "field 'mTextView'", TextView.class);
        target.mInfo = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.subscribe_info, "field 'mInfo'", TextView.class);
        target.mButton = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.subscribe_submit, "field 'mButton'", Button.class);
        target.mCheckBox = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.subscribe_checkbox, "field 'mCheckBox'", AppCompatCheckBox.class);
    }

    @Override
    public void unbind() {
        SubscribeDialog target = this.target;
        // target is nulled below, so a second unbind throws here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTextView = null;
        target.mInfo = null;
        target.mButton = null;
        target.mCheckBox = null;
    }
}
