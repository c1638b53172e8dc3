/*
 * Binds MainActivity's view fields to views found by id under a root view, and clears them again
 * on unbind. The one-argument constructor uses the window's decor view as that root, so the
 * content view must already be set when it runs. Each lookup throws if the id is absent or the
 * view is not of the requested type.
 */
package com.evbetor.app.ui;

import android.support.design.widget.TabLayout;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evbetor.app.R;
import com.evbetor.app.widget.ScrollableViewPager;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  public MainActivity_ViewBinding(MainActivity target) {
    // The decor view is the root of the whole window, so any view in the content layout can be
    // found from it.
    this(target, target.getWindow().getDecorView());
  }

  public MainActivity_ViewBinding(MainActivity target, View source) {
    this.target = target;

    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'mTabLayout'", TabLayout.class);
    target.mViewPager =
        Utils.findRequiredViewAsType(source, R.id.content_pager, "field 'mViewPager'", ScrollableViewPager.class);
    target.mDrawerLayout =
        Utils.findRequiredViewAsType(source, R.id.drawer_layout, "field 'mDrawerLayout'", DrawerLayout.class);
    target.mAppBarLayout =
        Utils.findRequiredViewAsType(source, R.id.edit_toolbar, "field 'mAppBarLayout'", Toolbar.class);
    target.mToolbar =
        Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
  }

  @Override
  public void unbind() {
    MainActivity target = this.target;
    if (target == null) return;
    // The target is cleared before its fields are nulled, so a second call to unbind returns at
    // the null check and does nothing.
    this.target = null;

    target.mTabLayout = null;
    target.mViewPager = null;
    target.mDrawerLayout = null;
    target.mAppBarLayout = null;
    target.mToolbar = null;
  }

}
