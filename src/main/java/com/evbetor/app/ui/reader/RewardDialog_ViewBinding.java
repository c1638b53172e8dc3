/*
 * Fills the dialog's five bound view fields from its view tree and clears them in unbind.
 */
package com.evbetor.app.ui.reader;

import android.support.v4.widget.ContentLoadingProgressBar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evbetor.app.R;
import com.evbetor.app.widget.GridFlowLayout;

public class RewardDialog_ViewBinding implements Unbinder {
  private RewardDialog target;

  public RewardDialog_ViewBinding(RewardDialog target) {
    // With no root given, views are looked up under the window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  public RewardDialog_ViewBinding(RewardDialog target, View source) {
    this.target = target;

    // Each lookup needs a view of the given class under this id, and fails with the quoted field
    // name otherwise.
    target.mCover = Utils.findRequiredViewAsType(source, R.id.reward_book_cover, "field 'mCover'", ImageView.class);
    target.mSubject = Utils.findRequiredViewAsType(source, R.id.reward_subject, "field 'mSubject'", TextView.class);
    target.mSummery = Utils.findRequiredViewAsType(source, R.id.reward_summery, "field 'mSummery'", TextView.class);
    target.mValueView = Utils.findRequiredViewAsType(source, R.id.reward_value, "field 'mValueView'", GridFlowLayout.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.reward_progress, "field 'mProgressBar'", ContentLoadingProgressBar.class);
  }

  @Override
  public void unbind() {
    RewardDialog target = this.target;
    // A second unbind throws because the first cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields leaves the dialog with no references to its views.
    target.mCover = null;
    target.mSubject = null;
    target.mSummery = null;
    target.mValueView = null;
    target.mProgressBar = null;
  }
}
