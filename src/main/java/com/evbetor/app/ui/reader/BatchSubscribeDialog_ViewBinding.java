/*
 * Fills the dialog's eight bound fields from its view tree and clears them in unbind.
 */
package com.evbetor.app.ui.reader;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evbetor.app.R;

public class BatchSubscribeDialog_ViewBinding implements Unbinder {
  private BatchSubscribeDialog target;

  public BatchSubscribeDialog_ViewBinding(BatchSubscribeDialog target) {
    // With no root given, lookups run under the dialog window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  public BatchSubscribeDialog_ViewBinding(BatchSubscribeDialog target, View source) {
    this.target = target;

    // Each required lookup fails with the quoted field name when the id is absent; typed lookups
    // also check the view's class.
    target.mSubSum = Utils.findRequiredViewAsType(source, R.id.batch_subscribe_sum, "field 'mSubSum'", RadioGroup.class);
    target.mConfirm = Utils.findRequiredViewAsType(source, R.id.batch_subscribe_confirm, "field 'mConfirm'", Button.class);
    // The three layout fields are plain Views, so no type is checked.
    target.mSubmitLayout = Utils.findRequiredView(source, R.id.batch_subscribe_submit, "field 'mSubmitLayout'");
    target.mLoadingLayout = Utils.findRequiredView(source, R.id.batch_subscribe_loading, "field 'mLoadingLayout'");
    target.mResultLayout = Utils.findRequiredView(source, R.id.batch_subscribe_result, "field 'mResultLayout'");
    target.mDisplay = Utils.findRequiredViewAsType(source, R.id.batch_subscribe_display, "field 'mDisplay'", TextView.class);
    target.mButton = Utils.findRequiredViewAsType(source, R.id.batch_subscribe_button, "field 'mButton'", Button.class);
    target.mIcon = Utils.findRequiredViewAsType(source, R.id.batch_subscribe_icon, "field 'mIcon'", ImageView.class);
  }

  @Override
  public void unbind() {
    BatchSubscribeDialog target = this.target;
    // Unbinding twice throws, since target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clears every field, so any dialog method that touches these views would then find null.
    target.mSubSum = null;
    target.mConfirm = null;
    target.mSubmitLayout = null;
    target.mLoadingLayout = null;
    target.mResultLayout = null;
    target.mDisplay = null;
    target.mButton = null;
    target.mIcon = null;
  }
}
