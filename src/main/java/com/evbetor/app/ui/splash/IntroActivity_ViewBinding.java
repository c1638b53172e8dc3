/*
 * Finds the two views that IntroActivity marks with @BindView, casts them and stores them in its
 * fields, then sets those fields to null again on unbind.
 */
package com.evbetor.app.ui.splash;

import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evbetor.app.R;

import me.relex.circleindicator.CircleIndicator;

public class IntroActivity_ViewBinding implements Unbinder {
  private IntroActivity target;

  public IntroActivity_ViewBinding(IntroActivity target) {
    // The activity form uses the window's decor view as the root to search.
    this(target, target.getWindow().getDecorView());
  }

  public IntroActivity_ViewBinding(IntroActivity target, View source) {
    this.target = target;

    // A view that is missing or of the wrong type makes this throw, and the quoted field name goes
    // into that error message.
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.splash_guider, "field 'mViewPager'", ViewPager.class);
    target.mIndicator = Utils.findRequiredViewAsType(source, R.id.splash_indicator, "field 'mIndicator'", CircleIndicator.class);
  }

  @Override
  public void unbind() {
    IntroActivity target = this.target;
    // Unbinding is allowed only once, because target is cleared here and a second call finds null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mViewPager = null;
    target.mIndicator = null;
  }
}
